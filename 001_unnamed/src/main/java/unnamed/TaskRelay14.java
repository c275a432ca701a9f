/*
 * Runnable that keeps the activity alone and, whenever run, hands it to
 * GameActivity.dispatchScrollEnd as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay14 implements Runnable {
  private final GameActivity activity;

  private TaskRelay14(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay14(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchScrollEnd(activity);
  }
}
