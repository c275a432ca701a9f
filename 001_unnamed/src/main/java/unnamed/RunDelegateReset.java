package unnamed;

/**
 * Runnable that calls animateDrawSectionTitle on the fragment passed to create each time it runs.
 * It holds no other state.
 */
final class RunDelegateReset implements Runnable {
  private final ChoosePlayModeFragment owner;

  private RunDelegateReset(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(ChoosePlayModeFragment owner) {
    return new RunDelegateReset(owner);
  }

  @Override
  public void run() {
    owner.animateDrawSectionTitle();
  }
}
