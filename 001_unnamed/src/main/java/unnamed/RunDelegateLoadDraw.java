package unnamed;

/**
 * Runnable that calls loadCompetitionWords on the draw fragment passed to create each time it
 * runs. It holds no other state.
 */
final class RunDelegateLoadDraw implements Runnable {
  private final DrawCompetitionFragment owner;

  private RunDelegateLoadDraw(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static Runnable create(DrawCompetitionFragment owner) {
    return new RunDelegateLoadDraw(owner);
  }

  @Override
  public void run() {
    owner.loadCompetitionWords();
  }
}
