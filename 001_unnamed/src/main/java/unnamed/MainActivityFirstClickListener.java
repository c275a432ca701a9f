/*
 * Stateless click listener that forwards each clicked view to MainActivity.onFirstClick without
 * capturing any activity.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivityFirstClickListener implements View.OnClickListener {
  private static final MainActivityFirstClickListener INSTANCE = new MainActivityFirstClickListener();

  private MainActivityFirstClickListener() {
  }

  /**
   * Every call returns the same shared instance, which works because the listener holds no state.
   */
  public static View.OnClickListener create() {
    return INSTANCE;
  }

  @Override
  public void onClick(View view) {
    MainActivity.onFirstClick(view);
  }
}
