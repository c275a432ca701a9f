/*
 * Stateless Runnable with one shared instance returned by get. Each run calls the static
 * GameActivity.playBloopSound with no arguments.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class EmptyTaskRelay03 implements Runnable {
  private static final EmptyTaskRelay03 INSTANCE = new EmptyTaskRelay03();

  private EmptyTaskRelay03() {
  }

  public static Runnable get() {
    return INSTANCE;
  }

  @Override
  public void run() {
    GameActivity.playBloopSound();
  }
}
