/*
 * Captures a ResultActivity$5 callback and a message at creation; run passes both to the static
 * runShowMessage, so the message shown is fixed when the Runnable is built.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity$5;

/**
 * Runnable that keeps one ResultActivity$5 callback and a message, and shows the message through
 * that callback when it runs.
 */
public final class ResultActivity5Runnable implements Runnable {
  private final ResultActivity$5 callback;
  private final String text;

  private ResultActivity5Runnable(ResultActivity$5 callback, String text) {
    this.callback = callback;
    this.text = text;
  }

  /**
   * The private constructor leaves this as the only way to build one.
   */
  public static Runnable create(ResultActivity$5 callback, String text) {
    return new ResultActivity5Runnable(callback, text);
  }

  @Override
  public void run() {
    ResultActivity$5.runShowMessage(callback, text);
  }
}
