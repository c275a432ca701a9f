/*
 * Runnable that captures a SplashActivity$3 instance and a SplashResponse, then passes both to the
 * static SplashActivity$3.forwardMainFrom when it runs.
 */
package unnamed;

import ir.talbetro.boom.model.rest.SplashResponse;
import ir.talbetro.boom.ui.activity.SplashActivity$3;
public final class SplashInnerTask3 implements Runnable {

  private final SplashActivity$3 inner;

  private final SplashResponse response;

  private SplashInnerTask3(SplashActivity$3 inner, SplashResponse response) {
    this.inner = inner;
    this.response = response;
  }

  public static Runnable create(SplashActivity$3 inner, SplashResponse response) {
    return new SplashInnerTask3(inner, response);
  }

  @Override
  public void run() {
    // The response is the one given to create, kept in a final field and not fetched again when
    // the task runs later.
    SplashActivity$3.forwardMainFrom(inner, response);
  }
}
