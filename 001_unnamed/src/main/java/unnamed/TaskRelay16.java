/*
 * Runnable that holds just the activity and, whenever run, passes it to
 * GameActivity.dispatchSetHelpRed as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay16 implements Runnable {
  private final GameActivity activity;

  private TaskRelay16(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay16(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchSetHelpRed(activity);
  }
}
