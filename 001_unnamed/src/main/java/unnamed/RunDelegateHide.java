package unnamed;

/**
 * Runnable that calls scrollTopicToEnd on the fragment passed to create. It holds no other state.
 */
final class RunDelegateHide implements Runnable {
  private final ChoosePlayModeFragment owner;

  private RunDelegateHide(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(ChoosePlayModeFragment owner) {
    return new RunDelegateHide(owner);
  }

  @Override
  public void run() {
    owner.scrollTopicToEnd();
  }
}
