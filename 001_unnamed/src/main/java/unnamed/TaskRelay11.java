/*
 * Runnable keeping the activity alone; each run invokes GameActivity.dispatchNextRound with it, so
 * the call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay11 implements Runnable {
  private final GameActivity activity;

  private TaskRelay11(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay11(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchNextRound(activity);
  }
}
