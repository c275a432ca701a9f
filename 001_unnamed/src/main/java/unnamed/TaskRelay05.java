/*
 * Runnable keeping only the activity; each run calls GameActivity.dispatchHideResult with it, so
 * the call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay05 implements Runnable {
  private final GameActivity activity;

  private TaskRelay05(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay05(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchHideResult(activity);
  }
}
