/*
 * Click listener bound to one MainActivity that forwards each click, with the clicked view, to the
 * static MainActivity.onSixthClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivitySixthClickListener implements View.OnClickListener {
  private final MainActivity activity;

  private MainActivitySixthClickListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns a fresh listener on every call, each tied to the activity passed in.
   */
  public static View.OnClickListener create(MainActivity activity) {
    return new MainActivitySixthClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    MainActivity.onSixthClick(this.activity, view);
  }
}
