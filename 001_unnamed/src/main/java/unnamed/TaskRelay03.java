/*
 * Runnable storing only the activity; each run invokes GameActivity.dispatchShowResult with it, so
 * the call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay03 implements Runnable {
  private final GameActivity activity;

  private TaskRelay03(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay03(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchShowResult(activity);
  }
}
