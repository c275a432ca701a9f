package unnamed;

/**
 * Runnable that calls scrollPaintingToEnd on the fragment passed to create each time it runs. It
 * holds no other state.
 */
final class RunDelegateUpdate implements Runnable {
  private final ChoosePlayModeFragment owner;

  private RunDelegateUpdate(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(ChoosePlayModeFragment owner) {
    return new RunDelegateUpdate(owner);
  }

  @Override
  public void run() {
    owner.scrollPaintingToEnd();
  }
}
