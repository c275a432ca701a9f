/*
 * Runnable that calls ResultActivity.runSeventhTask with the activity captured by create, so the
 * work can be posted or scheduled for later use.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivitySeventhTask implements Runnable {
  private final ResultActivity activity;

  private ResultActivitySeventhTask(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultActivitySeventhTask(activity);
  }

  @Override
  public void run() {
    ResultActivity.runSeventhTask(this.activity);
  }
}
