/*
 * Runnable that calls ResultActivity.runFourthTask with the activity captured by create, so the
 * work can be posted or scheduled for later use.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivityFourthTask implements Runnable {
  private final ResultActivity activity;

  private ResultActivityFourthTask(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultActivityFourthTask(activity);
  }

  @Override
  public void run() {
    ResultActivity.runFourthTask(this.activity);
  }
}
