/*
 * Runnable that, when it runs, passes the captured SplashActivity to the static
 * SplashActivity$1.forwardRetry.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SplashActivity;
import ir.talbetro.boom.ui.activity.SplashActivity$1;
public final class SplashRetryTask implements Runnable {

  private final SplashActivity activity;

  private SplashRetryTask(SplashActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call makes a new task bound to the given activity, because the constructor is private.
   */
  public static Runnable create(SplashActivity activity) {
    return new SplashRetryTask(activity);
  }

  @Override
  public void run() {
    SplashActivity$1.forwardRetry(activity);
  }
}
