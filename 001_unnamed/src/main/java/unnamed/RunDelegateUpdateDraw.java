package unnamed;

/**
 * Runnable that calls showHelpDialog on the draw fragment passed to create each time it runs. It
 * holds no other state.
 */
final class RunDelegateUpdateDraw implements Runnable {
  private final DrawCompetitionFragment owner;

  private RunDelegateUpdateDraw(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(DrawCompetitionFragment owner) {
    return new RunDelegateUpdateDraw(owner);
  }

  @Override
  public void run() {
    owner.showHelpDialog();
  }
}
