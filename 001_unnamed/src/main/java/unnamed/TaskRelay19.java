/*
 * Runnable holding only the activity; each run invokes GameActivity.dispatchCloseSlider with it,
 * so the call can be passed around as a task.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class TaskRelay19 implements Runnable {
  private final GameActivity activity;

  private TaskRelay19(GameActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(GameActivity activity) {
    return new TaskRelay19(activity);
  }

  @Override
  public void run() {
    GameActivity.dispatchCloseSlider(activity);
  }
}
