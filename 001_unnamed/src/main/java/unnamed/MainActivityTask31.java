/*
 * Runnable wrapping one MainActivity$31 callback; run() passes it to the static
 * MainActivity$31.runRefreshAfterDelay, and create builds a new wrapper on each call.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity$31;

public final class MainActivityTask31 implements Runnable {
  private final MainActivity$31 callback;

  private MainActivityTask31(MainActivity$31 callback) {
    this.callback = callback;
  }

  public static Runnable create(MainActivity$31 callback) {
    return new MainActivityTask31(callback);
  }

  @Override
  public void run() {
    MainActivity$31.runRefreshAfterDelay(this.callback);
  }
}
