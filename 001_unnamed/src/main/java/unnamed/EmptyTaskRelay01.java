/*
 * Stateless Runnable kept as one shared instance. The get method returns that instance, and
 * running it calls GameActivity.resetBrushState.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class EmptyTaskRelay01 implements Runnable {
  private static final EmptyTaskRelay01 INSTANCE = new EmptyTaskRelay01();

  private EmptyTaskRelay01() {
  }

  public static Runnable get() {
    return INSTANCE;
  }

  @Override
  public void run() {
    GameActivity.resetBrushState();
  }
}
