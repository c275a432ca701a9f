package unnamed;

/**
 * Runnable that calls scrollCompetitionToEnd on the fragment passed to create each time it runs.
 * It holds no other state.
 */
final class RunDelegateClear implements Runnable {
  private final ChoosePlayModeFragment owner;

  private RunDelegateClear(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(ChoosePlayModeFragment owner) {
    return new RunDelegateClear(owner);
  }

  @Override
  public void run() {
    owner.scrollCompetitionToEnd();
  }
}
