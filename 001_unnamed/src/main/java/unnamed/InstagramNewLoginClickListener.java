/*
 * Click listener that forwards each click to the activity's static back-button handler, passing
 * the activity held since creation along with the clicked view; instances are made only through
 * create.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.instagramhelper.InstagramNewLoginActivity;

public final class InstagramNewLoginClickListener implements View.OnClickListener {
    private final InstagramNewLoginActivity activity;

    private InstagramNewLoginClickListener(InstagramNewLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(InstagramNewLoginActivity activity) {
        return new InstagramNewLoginClickListener(activity);
    }

    @Override public void onClick(View view) {
        InstagramNewLoginActivity.onBackButtonClick(activity, view);
    }
}
