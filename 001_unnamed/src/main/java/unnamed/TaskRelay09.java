/*
 * Runnable storing just the activity; each run calls GameActivity.dispatchUpdateCoins with it, so
 * the call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay09 implements Runnable {
  private final GameActivity activity;

  private TaskRelay09(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay09(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchUpdateCoins(activity);
  }
}
