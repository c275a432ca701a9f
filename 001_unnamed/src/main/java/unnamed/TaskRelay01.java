/*
 * Runnable holding only the activity; each run calls GameActivity.dispatchShowRatings with it, so
 * the call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay01 implements Runnable {
  private final GameActivity activity;

  private TaskRelay01(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay01(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchShowRatings(activity);
  }
}
