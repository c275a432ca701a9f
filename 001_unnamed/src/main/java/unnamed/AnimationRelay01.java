/*
 * Adapts ValueAnimator update callbacks to GameActivity. Each animation frame is passed, with the
 * activity captured at creation, to GameActivity.dispatchAnimator.
 */
package unnamed;

import android.animation.ValueAnimator;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class AnimationRelay01 implements ValueAnimator.AnimatorUpdateListener {
  private final GameActivity activity;

  private AnimationRelay01(GameActivity activity) {
    this.activity = activity;
  }

  /**
   * The factory returns the interface type, so callers never touch the private constructor or the
   * concrete class.
   */
  public static ValueAnimator.AnimatorUpdateListener create(GameActivity activity) {
    return new AnimationRelay01(activity);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    GameActivity.dispatchAnimator(activity, animation);
  }
}
