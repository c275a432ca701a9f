package unnamed;

/**
 * Runnable that calls checkRateUsThenShowCategories on the fragment passed to create each time it
 * runs. It holds no other state.
 */
final class RunDelegateShow implements Runnable {
  private final ChoosePlayModeFragment owner;

  private RunDelegateShow(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(ChoosePlayModeFragment owner) {
    return new RunDelegateShow(owner);
  }

  @Override
  public void run() {
    owner.checkRateUsThenShowCategories();
  }
}
