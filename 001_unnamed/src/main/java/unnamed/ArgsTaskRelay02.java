/*
 * Runnable that freezes a message and a code at creation and, when run, passes them with the
 * captured activity to GameActivity.dispatchHelpBanner.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class ArgsTaskRelay02 implements Runnable {
  private final GameActivity activity;

  private final String message;

  private final int code;

  /**
   * All fields are final, so running the task twice repeats the same call with the same values.
   */
  private ArgsTaskRelay02(GameActivity activity, String message, int code) {
    this.activity = activity;
    this.message = message;
    this.code = code;
  }

  public static Runnable create(GameActivity activity, String message, int code) {
    return new ArgsTaskRelay02(activity, message, code);
  }

  @Override
  public void run() {
    GameActivity.dispatchHelpBanner(activity, message, code);
  }
}
