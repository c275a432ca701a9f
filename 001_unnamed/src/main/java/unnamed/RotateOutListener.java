/*
 * Listens to one left-burst star's RotateOut animation. It reveals the star when the rotation
 * begins. When the star with index 11 finishes, it waits 100 ms on the dialog's handler and then
 * starts the big-star chain on the dialog's root view.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

class RotateOutListener extends AnimatorEndListener {

    final TextView starView;
    final int index;
    final AchievementPopupDialog dialog;

    RotateOutListener(AchievementPopupDialog dialog, TextView starView, int index) {

        this.dialog = dialog;
        this.starView = starView;
        this.index = index;
    }

    /**
     * Stars are added invisible, so this is what makes each one appear.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        try {
            starView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            // for last star start big stars
            if (index + 1 == 12) {
                dialog.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startBigStars();
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startBigStars() {
        dialog.animateBigStars(dialog.rootView);
    }
}
