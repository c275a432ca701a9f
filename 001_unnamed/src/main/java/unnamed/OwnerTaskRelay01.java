package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$2$1;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that calls GameActivity$2$1.runEntryAnimations on the captured owner; holds no other
 * state.
 */
public final class OwnerTaskRelay01 implements Runnable {
  private final GameActivity$2$1 owner;

  private OwnerTaskRelay01(GameActivity$2$1 owner) {
    this.owner = owner;
  }

  public static Runnable create(GameActivity$2$1 owner) {
    return new OwnerTaskRelay01(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    GameActivity$2$1.runEntryAnimations(owner);
  }
}
