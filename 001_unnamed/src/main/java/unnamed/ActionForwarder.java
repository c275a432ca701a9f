/*
 * Adapts an EditInfoFragment to VoidCallback: each onDone calls the fragment's confirmLeave, and
 * instances come only from create.
 */
package unnamed;

final class ActionForwarder implements VoidCallback {
  private final EditInfoFragment owner;

  private ActionForwarder(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static VoidCallback create(EditInfoFragment owner) {
    return new ActionForwarder(owner);
  }

  @Override public void onDone() {
    owner.confirmLeave();
  }
}
