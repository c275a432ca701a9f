/*
 * Runnable holding the activity alone; each run invokes GameActivity.dispatchStopTimer with it, so
 * the call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay07 implements Runnable {
  private final GameActivity activity;

  private TaskRelay07(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay07(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchStopTimer(activity);
  }
}
