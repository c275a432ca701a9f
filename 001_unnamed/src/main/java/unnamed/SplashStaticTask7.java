package unnamed;

import ir.talbetro.boom.ui.activity.SplashActivity$7;
/**
 * Stateless Runnable calling forwardIntroSound, so one shared instance serves every caller.
 */
public final class SplashStaticTask7 implements Runnable {

  private static final SplashStaticTask7 INSTANCE = new SplashStaticTask7();

  private SplashStaticTask7() {}

  /**
   * Always returns the same instance; nothing is allocated per call.
   */
  public static Runnable getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() {
    SplashActivity$7.forwardIntroSound();
  }
}
