/*
 * Runnable holding just the activity; each run calls GameActivity.dispatchHideHint with it, so the
 * call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay13 implements Runnable {
  private final GameActivity activity;

  private TaskRelay13(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay13(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchHideHint(activity);
  }
}
