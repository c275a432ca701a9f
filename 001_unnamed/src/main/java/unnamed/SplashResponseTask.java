/*
 * Runnable that carries a SplashResponse together with its SplashActivity and, when it runs, hands
 * both to the static SplashActivity.forwardMainResponse.
 */
package unnamed;

import ir.talbetro.boom.model.rest.SplashResponse;
import ir.talbetro.boom.ui.activity.SplashActivity;
public final class SplashResponseTask implements Runnable {

  private final SplashActivity activity;

  private final SplashResponse response;

  private SplashResponseTask(SplashActivity activity, SplashResponse response) {
    this.activity = activity;
    this.response = response;
  }

  public static Runnable create(SplashActivity activity, SplashResponse response) {
    return new SplashResponseTask(activity, response);
  }

  @Override
  public void run() {
    // SplashInnerTask3 passes a SplashActivity$3 instance with the response, but here the first
    // argument is the activity itself.
    SplashActivity.forwardMainResponse(activity, response);
  }
}
