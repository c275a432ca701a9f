/*
 * Scroll listener for the custom ObservableScrollView that binds a ResultActivity and three ints
 * at creation, then forwards them with the current and previous scroll offsets to
 * ResultActivity.onScrollChanged on every scroll event.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;
import ir.talbetro.boom.ui.customui.ObservableScrollView;

public final class ResultActivityScrollListener implements ObservableScrollView.OnScrollListener {
  private final ResultActivity activity;
  private final int firstValue;
  private final int secondValue;
  private final int thirdValue;

  private ResultActivityScrollListener(ResultActivity activity, int firstValue, int secondValue, int thirdValue) {
    this.activity = activity;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
  }

  public static ObservableScrollView.OnScrollListener create(ResultActivity activity, int firstValue, int secondValue, int thirdValue) {
    return new ResultActivityScrollListener(activity, firstValue, secondValue, thirdValue);
  }

  @Override
  public void onScroll(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
    ResultActivity.onScrollChanged(this.activity, this.firstValue, this.secondValue, this.thirdValue, scrollView, x, y, oldX, oldY);
  }
}
