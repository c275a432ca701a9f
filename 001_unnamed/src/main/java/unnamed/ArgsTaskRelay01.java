/*
 * Runnable that captures an activity and three arguments when it is built, then hands them
 * unchanged to GameActivity.dispatchShowMessage when run. The values are fixed at creation, not
 * read at run time.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class ArgsTaskRelay01 implements Runnable {
  private final GameActivity activity;

  private final int index;

  private final String label;

  private final int flags;

  private ArgsTaskRelay01(GameActivity activity, int index, String label, int flags) {
    this.activity = activity;
    this.index = index;
    this.label = label;
    this.flags = flags;
  }

  public static Runnable create(GameActivity activity, int index, String label, int flags) {
    return new ArgsTaskRelay01(activity, index, label, flags);
  }

  @Override
  public void run() {
    GameActivity.dispatchShowMessage(activity, index, label, flags);
  }
}
