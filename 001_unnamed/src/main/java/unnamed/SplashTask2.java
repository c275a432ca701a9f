/*
 * Runnable that passes the captured SplashActivity to the static
 * SplashActivity.forwardLogoSetStart when it runs.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SplashActivity;
public final class SplashTask2 implements Runnable {

  private final SplashActivity activity;

  private SplashTask2(SplashActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call creates a separate task, and this factory is the only way to build one.
   */
  public static Runnable create(SplashActivity activity) {
    return new SplashTask2(activity);
  }

  @Override
  public void run() {
    SplashActivity.forwardLogoSetStart(activity);
  }
}
