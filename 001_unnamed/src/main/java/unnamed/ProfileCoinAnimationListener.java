/*
 * Chains two steps of the coin animation on the profile fragment. When the reveal animation
 * starts, the coin image becomes visible. When it ends, a ValueAnimator widens
 * fragment.coinNumber, and each frame writes the width into the shared one-element array and the
 * label's layout params. CoinWidthAnimatorListener receives this listener for the following stage.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * First stage of the coin animation: reveals the coin image, then grows the number label from zero
 * to its current width.
 */
class ProfileCoinAnimationListener extends AnimatorEndListener {
    
    final ProfileFragment fragment;
    /**
     * One-element array shared with CoinWidthAnimatorListener so the last animated width outlives
     * each frame.
     */
    final int[] widths;
    
    ProfileCoinAnimationListener(ProfileFragment fragment, int[] widths) {
        this.fragment = fragment;
        this.widths = widths;
    }
    
    /**
     * Sets an explicit width, then calls requestLayout so the new width takes effect on the next
     * layout pass.
     */
    final void updateWidth(int[] widths, ValueAnimator valueAnimator) {
        // The animated value is an Integer because the animator was made with ofInt.
        widths[0] = (int) valueAnimator.getAnimatedValue();
        fragment.coinNumber.getLayoutParams().width = widths[0];
        fragment.coinNumber.requestLayout();
    }
    
    @Override
    public void onAnimationEnd(Animator animator) {
        // Target is the label's width at this moment, so it must already be laid out or the
        // animation runs 0 to 0.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, fragment.coinNumber.getWidth());
        valueAnimator.addUpdateListener(animation -> updateWidth(widths, animation));
        valueAnimator.addListener(new CoinWidthAnimatorListener(this));
        // Overshoot lets the width briefly pass its target before settling.
        valueAnimator.setInterpolator(new OvershootInterpolator());
        // Waits 200 ms after the first stage ends, then runs for 400 ms.
        valueAnimator.setStartDelay(200);
        valueAnimator.setDuration(400).start();
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        fragment.coinImage.setVisibility(View.VISIBLE);
    }
    
}
