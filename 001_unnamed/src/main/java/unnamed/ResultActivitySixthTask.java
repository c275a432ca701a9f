/*
 * Runnable that calls ResultActivity.runSixthTask with the activity captured by create, so the
 * work can be posted or scheduled for later.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivitySixthTask implements Runnable {
  private final ResultActivity activity;

  private ResultActivitySixthTask(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultActivitySixthTask(activity);
  }

  @Override
  public void run() {
    ResultActivity.runSixthTask(this.activity);
  }
}
