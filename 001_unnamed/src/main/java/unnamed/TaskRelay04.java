/*
 * Runnable that holds the activity alone and, whenever run, passes it to
 * GameActivity.dispatchResetPanel as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay04 implements Runnable {
  private final GameActivity activity;

  private TaskRelay04(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay04(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchResetPanel(activity);
  }
}
