/*
 * Runnable that stores just the activity and, whenever run, hands it to
 * GameActivity.dispatchStartTimer as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay06 implements Runnable {
  private final GameActivity activity;

  private TaskRelay06(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay06(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchStartTimer(activity);
  }
}
