/*
 * Runnable that holds only the activity and, whenever run, hands it to
 * GameActivity.dispatchLoadWords as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay10 implements Runnable {
  private final GameActivity activity;

  private TaskRelay10(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay10(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchLoadWords(activity);
  }
}
