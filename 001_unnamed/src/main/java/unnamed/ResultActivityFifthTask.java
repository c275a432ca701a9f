/*
 * Runnable that calls ResultActivity.runFifthTask with the activity captured by create, so the
 * work can be posted or scheduled for later.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivityFifthTask implements Runnable {
  private final ResultActivity activity;

  private ResultActivityFifthTask(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultActivityFifthTask(activity);
  }

  @Override
  public void run() {
    ResultActivity.runFifthTask(this.activity);
  }
}
