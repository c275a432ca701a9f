/*
 * Listener for the x2 badge's BounceIn: it shows the badge as the animation starts and, after it
 * ends, waits 1000 ms on the dialog's handler before the score detail is hidden.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import ir.talbetro.boom.R;

class DoubleBadgeListener extends AnimatorEndListener {
    final DoubleScoreDialog dialog;

    DoubleBadgeListener(DoubleScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            dialog.doubleBadge.setVisibility(View.VISIBLE);
            // The loadSound call for get_coin sits inside the same try as the visibility change,
            // so a failure there is printed and the animation still plays.
            SoundPlayer.getInstance().loadSound(R.raw.get_coin, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void hideScoreDetailAfterBadge() {
        dialog.hideScoreDetail();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // HideScoreDetailRunnable calls back hideScoreDetailAfterBadge, so the badge stays on
        // screen for a second before the fade-out.
        dialog.handler.postDelayed(HideScoreDetailRunnable.create(this), 1000);
    }
}
