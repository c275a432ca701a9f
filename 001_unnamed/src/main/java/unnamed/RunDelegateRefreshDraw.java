package unnamed;

/**
 * Runnable that calls lockNavigation on the draw fragment passed to create each time it runs. It
 * holds no other state.
 */
final class RunDelegateRefreshDraw implements Runnable {
  private final DrawCompetitionFragment owner;

  private RunDelegateRefreshDraw(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(DrawCompetitionFragment owner) {
    return new RunDelegateRefreshDraw(owner);
  }

  @Override
  public void run() {
    owner.lockNavigation();
  }
}
