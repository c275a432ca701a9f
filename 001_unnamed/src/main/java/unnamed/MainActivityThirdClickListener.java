/*
 * Click listener bound to one MainActivity that forwards each click, with the clicked view, to the
 * static MainActivity.onThirdClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivityThirdClickListener implements View.OnClickListener {
  private final MainActivity activity;

  private MainActivityThirdClickListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns a fresh listener on every call, each tied to the activity passed in.
   */
  public static View.OnClickListener create(MainActivity activity) {
    return new MainActivityThirdClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    MainActivity.onThirdClick(this.activity, view);
  }
}
