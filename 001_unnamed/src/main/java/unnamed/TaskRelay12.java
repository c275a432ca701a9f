/*
 * Runnable that stores only the activity and, whenever run, passes it to
 * GameActivity.dispatchShowHint as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay12 implements Runnable {
  private final GameActivity activity;

  private TaskRelay12(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay12(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchShowHint(activity);
  }
}
