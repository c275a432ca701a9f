/*
 * Stateless click listener that forwards each clicked view to MainActivity.onFourthClick and
 * captures no activity.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivityFourthClickListener implements View.OnClickListener {
  private static final MainActivityFourthClickListener INSTANCE = new MainActivityFourthClickListener();

  private MainActivityFourthClickListener() {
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
    MainActivity.onFourthClick(view);
  }
}
