/*
 * Runnable that calls MainActivity.runReload with the activity captured by create, so the reload
 * can be posted or scheduled for later.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivityReloadTask implements Runnable {
  private final MainActivity activity;

  private MainActivityReloadTask(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityReloadTask(activity);
  }

  @Override
  public void run() {
    MainActivity.runReload(this.activity);
  }
}
