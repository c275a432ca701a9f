/*
 * Runnable that keeps just the activity and, whenever run, passes it to
 * GameActivity.dispatchOpenSlider as a deferred, reusable task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay20 implements Runnable {
  private final GameActivity activity;

  private TaskRelay20(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay20(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchOpenSlider(activity);
  }
}
