/*
 * Runnable that fixes two int values together with a ResultActivity at creation and later passes
 * all three to ResultActivity.runFifthValueTask.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivityFifthValueTask implements Runnable {
  private final ResultActivity activity;
  /**
   * Primitive copies taken when create is called, so later changes to the caller's variables do
   * not change what run() passes.
   */
  private final int firstValue;
  private final int secondValue;

  private ResultActivityFifthValueTask(ResultActivity activity, int firstValue, int secondValue) {
    this.activity = activity;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
  }

  public static Runnable create(ResultActivity activity, int firstValue, int secondValue) {
    return new ResultActivityFifthValueTask(activity, firstValue, secondValue);
  }

  @Override
  public void run() {
    ResultActivity.runFifthValueTask(this.activity, this.firstValue, this.secondValue);
  }
}
