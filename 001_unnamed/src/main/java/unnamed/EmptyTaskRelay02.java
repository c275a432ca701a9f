package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$2$1$2;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless, so one shared instance is returned by every call to get().
 */
public final class EmptyTaskRelay02 implements Runnable {
  private static final EmptyTaskRelay02 INSTANCE = new EmptyTaskRelay02();

  private EmptyTaskRelay02() {
  }

  public static Runnable get() {
    return INSTANCE;
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    GameActivity$2$1$2.runBloopSound();
  }
}
