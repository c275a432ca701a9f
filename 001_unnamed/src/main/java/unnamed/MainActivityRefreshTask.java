/*
 * Runnable that calls MainActivity.runRefresh with the activity captured by create, so the refresh
 * can be posted or scheduled for later.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivityRefreshTask implements Runnable {
  private final MainActivity activity;

  private MainActivityRefreshTask(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityRefreshTask(activity);
  }

  @Override
  public void run() {
    MainActivity.runRefresh(this.activity);
  }
}
