/*
 * Shared stateless Runnable whose run() calls MainActivity.showLoginRequiredGroup; create returns
 * the same instance on every call.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivityStartTask implements Runnable {
  private static final MainActivityStartTask INSTANCE = new MainActivityStartTask();

  private MainActivityStartTask() {
  }

  public static Runnable create() {
    return INSTANCE;
  }

  @Override
  public void run() {
    MainActivity.showLoginRequiredGroup();
  }
}
