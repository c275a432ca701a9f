/*
 * Runnable that captures a SplashActivity, two strings and a follow-up Runnable, then passes all
 * four unchanged to SplashActivity.forwardRetryPrompt.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SplashActivity;
public final class SplashNavigateTask implements Runnable {

  private final SplashActivity activity;

  private final String firstText;

  private final String secondText;

  /**
   * This Runnable is stored only to be handed on; this class never runs it, so whether and when it
   * runs is up to forwardRetryPrompt.
   */
  private final Runnable next;

  private SplashNavigateTask(SplashActivity activity, String firstText, String secondText, Runnable next) {
    this.activity = activity;
    this.firstText = firstText;
    this.secondText = secondText;
    this.next = next;
  }

  public static Runnable create(SplashActivity activity, String firstText, String secondText, Runnable next) {
    return new SplashNavigateTask(activity, firstText, secondText, next);
  }

  @Override
  public void run() {
    // The arguments keep their create order, so swapping firstText and secondText at the call site
    // swaps them here too.
    SplashActivity.forwardRetryPrompt(activity, firstText, secondText, next);
  }
}
