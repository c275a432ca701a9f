/*
 * Runnable that calls ResultActivity.runSecondTask with the activity captured by create, so the
 * work can be posted or scheduled for later use.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivitySecondTask implements Runnable {
  private final ResultActivity activity;

  private ResultActivitySecondTask(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultActivitySecondTask(activity);
  }

  @Override
  public void run() {
    ResultActivity.runSecondTask(this.activity);
  }
}
