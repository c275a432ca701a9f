/*
 * Runnable that passes the captured SplashActivity to the static SplashActivity.forwardWaveStart
 * when it runs.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SplashActivity;
public final class SplashTask1 implements Runnable {

  private final SplashActivity activity;

  private SplashTask1(SplashActivity activity) {
    this.activity = activity;
  }

  /**
   * A new task is returned per call, with the activity fixed in a final field.
   */
  public static Runnable create(SplashActivity activity) {
    return new SplashTask1(activity);
  }

  @Override
  public void run() {
    SplashActivity.forwardWaveStart(activity);
  }
}
