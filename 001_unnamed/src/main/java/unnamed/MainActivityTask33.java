/*
 * Runnable wrapping one MainActivity$33 callback; run() passes it to the static
 * MainActivity$33.runHideAfterDelay, and create builds a new wrapper on each call.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity$33;

public final class MainActivityTask33 implements Runnable {
  private final MainActivity$33 callback;

  private MainActivityTask33(MainActivity$33 callback) {
    this.callback = callback;
  }

  public static Runnable create(MainActivity$33 callback) {
    return new MainActivityTask33(callback);
  }

  @Override
  public void run() {
    MainActivity$33.runHideAfterDelay(this.callback);
  }
}
