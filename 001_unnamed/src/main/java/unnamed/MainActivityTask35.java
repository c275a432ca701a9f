/*
 * Runnable wrapping one MainActivity$35 callback; run() passes it to the static
 * MainActivity$35.runHideAfterDelay, and create builds a new wrapper on each call.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity$35;

public final class MainActivityTask35 implements Runnable {
  private final MainActivity$35 callback;

  private MainActivityTask35(MainActivity$35 callback) {
    this.callback = callback;
  }

  public static Runnable create(MainActivity$35 callback) {
    return new MainActivityTask35(callback);
  }

  @Override
  public void run() {
    MainActivity$35.runHideAfterDelay(this.callback);
  }
}
