/*
 * Runnable that keeps just the activity and, whenever run, hands it to
 * GameActivity.dispatchHideRatings as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay02 implements Runnable {
  private final GameActivity activity;

  private TaskRelay02(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay02(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchHideRatings(activity);
  }
}
