/*
 * Binds a ResultActivity$24 at creation so the sound call can later run as a plain Runnable; every
 * run passes that same listener to the static method.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity$24;

/**
 * Runnable that keeps one ResultActivity$24 listener and starts the result music through it.
 */
public final class ResultActivity24Runnable implements Runnable {
  private final ResultActivity$24 listener;

  private ResultActivity24Runnable(ResultActivity$24 listener) {
    this.listener = listener;
  }

  public static Runnable create(ResultActivity$24 listener) {
    return new ResultActivity24Runnable(listener);
  }

  @Override
  public void run() {
    ResultActivity$24.runPlayResultSound(listener);
  }
}
