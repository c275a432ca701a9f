package unnamed;

/**
 * Runnable that calls searchUserIfLoggedIn on the fragment passed to create. It holds no other
 * state.
 */
final class RunDelegateApply implements Runnable {
  private final ChoosePlayModeFragment owner;

  private RunDelegateApply(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(ChoosePlayModeFragment owner) {
    return new RunDelegateApply(owner);
  }

  @Override
  public void run() {
    owner.searchUserIfLoggedIn();
  }
}
