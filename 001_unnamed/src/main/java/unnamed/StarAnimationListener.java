/*
 * Listener for each small star's RotateOut: it makes the star visible when the animation starts.
 * For the star with index 11, it posts StarAnimationRunnable 100 ms after the animation ends,
 * which begins animateBigStars on the dialog's root view.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

class StarAnimationListener extends AnimatorEndListener {
    final DoubleScoreDialog dialog;
    final TextView star;
    final int index;

    StarAnimationListener(DoubleScoreDialog dialog, TextView star, int index) {
        this.dialog = dialog;
        this.star = star;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            star.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {

            // the last of the twelve stars starts the big star sequence
            if (index + 1 == 12) {
                // The 12 matches numStars in spawnSmallStars; stars with indexes 0 to 10 end
                // without posting anything.
                dialog.handler.postDelayed(StarAnimationRunnable.create(this), 100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from StarAnimationRunnable on the handler; the big-star views are looked up inside
     * rootView.
     */
    final void runStarSequence() {
        dialog.animateBigStars(dialog.rootView);
    }
}
