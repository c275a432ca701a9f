package unnamed;

/**
 * Runnable that calls disableMainHeader on the presenter when run.
 */
final class DismissRunnable8 implements Runnable {
  private final DrawCompetitionFragment2 presenter;

  private DismissRunnable8(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(DrawCompetitionFragment2 presenter) {
    return new DismissRunnable8(presenter);
  }

  @Override public void run() {
    presenter.disableMainHeader();
  }
}
