/*
 * Listener for the first stage of playIntroAnimation. As that stage starts, it makes the top and
 * bottom halves visible. It then plays the vs sound 300 ms later through the activity's handler. A
 * failing view call is printed and skipped.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.view.View;

import ir.talbetro.boom.R;

import unnamed.AnimatorEndListener;
import unnamed.SoundPlayer;

public class SearchUserActivity$10 extends AnimatorEndListener {

    final SearchUserActivity activity;

    SearchUserActivity$10(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            this.activity.topLayout.setVisibility(View.VISIBLE);
            this.activity.bottomLayout.setVisibility(View.VISIBLE);
            this.activity.handler.postDelayed(() -> playVsSound(), 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void playVsSound() {
        SoundPlayer.getInstance().loadSound(R.raw.vs, false);
    }
}
