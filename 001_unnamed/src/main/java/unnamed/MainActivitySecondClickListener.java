/*
 * Stateless click listener that forwards each clicked view to MainActivity.onSecondClick and
 * captures no activity.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivitySecondClickListener implements View.OnClickListener {
  private static final MainActivitySecondClickListener INSTANCE = new MainActivitySecondClickListener();

  private MainActivitySecondClickListener() {
  }

  /**
   * Every call returns the same shared instance, which is possible because the listener keeps no
   * fields.
   */
  public static View.OnClickListener create() {
    return INSTANCE;
  }

  @Override
  public void onClick(View view) {
    MainActivity.onSecondClick(view);
  }
}
