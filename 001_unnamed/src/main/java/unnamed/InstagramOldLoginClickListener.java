/*
 * Click listener that forwards each click to the activity's static back-button handler, passing
 * the activity held since creation along with the clicked view; instances are made only through
 * create.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.instagramhelper.InstagramOldLoginActivity;

public final class InstagramOldLoginClickListener implements View.OnClickListener {
    private final InstagramOldLoginActivity activity;

    private InstagramOldLoginClickListener(InstagramOldLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(InstagramOldLoginActivity activity) {
        return new InstagramOldLoginClickListener(activity);
    }

    @Override public void onClick(View view) {
        InstagramOldLoginActivity.onBackButtonClick(activity, view);
    }
}
