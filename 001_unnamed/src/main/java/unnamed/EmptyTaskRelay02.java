/*
 * Stateless Runnable held as a single shared instance. The get method hands it out, and running it
 * calls GameActivity.playBloopSound.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class EmptyTaskRelay02 implements Runnable {
  private static final EmptyTaskRelay02 INSTANCE = new EmptyTaskRelay02();

  private EmptyTaskRelay02() {
  }

  public static Runnable get() {
    return INSTANCE;
  }

  @Override
  public void run() {
    GameActivity.playBloopSound();
  }
}
