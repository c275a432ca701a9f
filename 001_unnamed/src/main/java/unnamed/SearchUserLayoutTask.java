/*
 * Runnable that captures an activity, a RelativeLayout and two floats, then passes them all in
 * that order to the activity's animatePin when it runs.
 */
package unnamed;

import android.widget.RelativeLayout;

import ir.talbetro.boom.ui.activity.SearchUserActivity;
public final class SearchUserLayoutTask implements Runnable {

  private final SearchUserActivity activity;

  private final RelativeLayout layout;

  private final float firstValue;

  private final float secondValue;

  private SearchUserLayoutTask(SearchUserActivity activity, RelativeLayout layout, float firstValue,
      float secondValue) {this.activity = activity;
    this.layout = layout;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
  }

  /**
   * The values are stored as given, with no checks; because the order is kept, swapping firstValue
   * and secondValue at the call site swaps what animatePin receives.
   */
  public static Runnable create(SearchUserActivity activity, RelativeLayout layout, float firstValue,
      float secondValue) {
    return new SearchUserLayoutTask(activity, layout, firstValue, secondValue);
  }

  @Override
  public void run() {
    // The layout and floats are the ones fixed at creation, not values read again when the task
    // runs.
    activity.animatePin(layout, firstValue, secondValue);
  }
}
