/*
 * Runnable wrapping one MainActivity$30 callback; run() passes it to the static
 * MainActivity$30.runRefreshAfterDelay, and create builds a new wrapper on each call.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity$30;

public final class MainActivityTask30 implements Runnable {
  private final MainActivity$30 callback;

  private MainActivityTask30(MainActivity$30 callback) {
    this.callback = callback;
  }

  public static Runnable create(MainActivity$30 callback) {
    return new MainActivityTask30(callback);
  }

  @Override
  public void run() {
    MainActivity$30.runRefreshAfterDelay(this.callback);
  }
}
