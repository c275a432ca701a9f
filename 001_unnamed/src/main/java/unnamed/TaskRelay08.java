/*
 * Runnable that keeps only the activity and, whenever run, passes it to
 * GameActivity.dispatchResetRound as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay08 implements Runnable {
  private final GameActivity activity;

  private TaskRelay08(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay08(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchResetRound(activity);
  }
}
