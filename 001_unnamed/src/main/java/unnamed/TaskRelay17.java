/*
 * Runnable keeping only the activity; each run calls GameActivity.dispatchRefreshLayout with it,
 * so the call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay17 implements Runnable {
  private final GameActivity activity;

  private TaskRelay17(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay17(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchRefreshLayout(activity);
  }
}
