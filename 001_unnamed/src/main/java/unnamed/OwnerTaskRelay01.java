package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
/**
 * Runnable that calls GameActivity.dispatchEntryAnimations on the captured owner; holds no other
 * state.
 */
public final class OwnerTaskRelay01 implements Runnable {
  private final GameActivity owner;

  private OwnerTaskRelay01(GameActivity owner) {
    this.owner = owner;
  }

  public static Runnable create(GameActivity owner) {
    return new OwnerTaskRelay01(owner);
  }

  @Override
  public void run() {
    GameActivity.dispatchEntryAnimations(owner);
  }
}
