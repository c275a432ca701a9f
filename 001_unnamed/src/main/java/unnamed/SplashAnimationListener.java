/*
 * Animator update listener that passes the captured SplashActivity and the ValueAnimator to the
 * static SplashActivity.forwardWaveUpdate.
 */
package unnamed;

import android.animation.ValueAnimator;

import ir.talbetro.boom.ui.activity.SplashActivity;
public final class SplashAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  private final SplashActivity activity;

  private SplashAnimationListener(SplashActivity activity) {
    this.activity = activity;
  }

  public static ValueAnimator.AnimatorUpdateListener create(SplashActivity activity) {
    return new SplashAnimationListener(activity);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // ValueAnimator calls this on each animation frame, so forwardWaveUpdate runs once per frame
    // for as long as the animator is running.
    SplashActivity.forwardWaveUpdate(activity, animation);
  }
}
