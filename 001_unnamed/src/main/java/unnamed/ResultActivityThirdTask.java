/*
 * Runnable that calls ResultActivity.runThirdTask with the activity captured by create, so the
 * work can be posted or scheduled for later.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivityThirdTask implements Runnable {
  private final ResultActivity activity;

  private ResultActivityThirdTask(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultActivityThirdTask(activity);
  }

  @Override
  public void run() {
    ResultActivity.runThirdTask(this.activity);
  }
}
