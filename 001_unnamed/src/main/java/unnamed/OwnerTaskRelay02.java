/*
 * Runnable that keeps a GameActivity$9$1 instance and, when run, passes it to the static
 * GameActivity$9$1.runOnMidpageSwitchDone method.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$9$1;
public final class OwnerTaskRelay02 implements Runnable {
  private final GameActivity$9$1 owner;

  private OwnerTaskRelay02(GameActivity$9$1 owner) {
    this.owner = owner;
  }

  public static Runnable create(GameActivity$9$1 owner) {
    return new OwnerTaskRelay02(owner);
  }

  @Override
  public void run() {
    GameActivity$9$1.runOnMidpageSwitchDone(owner);
  }
}
