package unnamed;

import ir.talbetro.boom.ui.activity.SplashActivity$7;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless Runnable calling playSplashSounds, so one shared instance serves every caller.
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
  @LambdaForm$Hidden public void run() {
    SplashActivity$7.playSplashSounds();
  }
}
