/*
 * Runnable that calls ResultActivity.runFirstTask with the activity captured by create, so the
 * work can be posted or scheduled for later.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivityFirstTask implements Runnable {
  private final ResultActivity activity;

  private ResultActivityFirstTask(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultActivityFirstTask(activity);
  }

  @Override
  public void run() {
    ResultActivity.runFirstTask(this.activity);
  }
}
