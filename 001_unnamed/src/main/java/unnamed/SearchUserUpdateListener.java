/*
 * Animator update listener that forwards the ValueAnimator to the captured activity's
 * updateCountdown on each frame.
 */
package unnamed;

import android.animation.ValueAnimator;

import ir.talbetro.boom.ui.activity.SearchUserActivity;
public final class SearchUserUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  private final SearchUserActivity activity;

  private SearchUserUpdateListener(SearchUserActivity activity) {
    this.activity = activity;
  }

  public static ValueAnimator.AnimatorUpdateListener create(SearchUserActivity activity) {
    return new SearchUserUpdateListener(activity);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The animator itself is passed, so updateCountdown can read the current animated value or
    // fraction from it; ValueAnimator calls this once per animation frame.
    activity.updateCountdown(animation);
  }
}
