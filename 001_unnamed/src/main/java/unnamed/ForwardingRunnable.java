/*
 * Runnable that, each time it runs, calls openStateSpinner on the EditInfoFragment it was created
 * for through create.
 */
package unnamed;

final class ForwardingRunnable implements Runnable {
  private final EditInfoFragment owner;

  private ForwardingRunnable(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(EditInfoFragment owner) {
    return new ForwardingRunnable(owner);
  }

  @Override public void run() {
    owner.openStateSpinner();
  }
}
