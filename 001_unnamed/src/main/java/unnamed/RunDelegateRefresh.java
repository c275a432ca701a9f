package unnamed;

/**
 * Runnable that calls fadeInDrawsSection on the fragment passed to create each time it runs. It
 * holds no other state.
 */
final class RunDelegateRefresh implements Runnable {
  private final ChoosePlayModeFragment owner;

  private RunDelegateRefresh(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(ChoosePlayModeFragment owner) {
    return new RunDelegateRefresh(owner);
  }

  @Override
  public void run() {
    owner.fadeInDrawsSection();
  }
}
