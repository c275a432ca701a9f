/*
 * Binds a ResultActivity$35 at creation so the coin dialog check can run later as a Runnable; each
 * run hands that same callback to the static method.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity$35;

/**
 * Runnable that keeps one ResultActivity$35 callback and runs its delayed coin dialog check.
 */
public final class ResultActivity35Runnable implements Runnable {
  private final ResultActivity$35 callback;

  private ResultActivity35Runnable(ResultActivity$35 callback) {
    this.callback = callback;
  }

  public static Runnable create(ResultActivity$35 callback) {
    return new ResultActivity35Runnable(callback);
  }

  @Override
  public void run() {
    ResultActivity$35.runShowCoinDialogAfterUpdate(callback);
  }
}
