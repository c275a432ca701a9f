package unnamed;

/**
 * Runnable that calls startRandomPlayIfLoggedIn on the fragment passed to create each time it
 * runs. It holds no other state.
 */
final class RunDelegateRestore implements Runnable {
  private final ChoosePlayModeFragment owner;

  private RunDelegateRestore(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(ChoosePlayModeFragment owner) {
    return new RunDelegateRestore(owner);
  }

  @Override
  public void run() {
    owner.startRandomPlayIfLoggedIn();
  }
}
