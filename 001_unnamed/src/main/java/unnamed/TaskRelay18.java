/*
 * Runnable that stores the activity alone and, whenever run, hands it to
 * GameActivity.dispatchCloseRatings as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay18 implements Runnable {
  private final GameActivity activity;

  private TaskRelay18(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay18(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchCloseRatings(activity);
  }
}
