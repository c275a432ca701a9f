package unnamed;

/**
 * Runnable that calls startPainting on the presenter, for posting to a handler or view.
 */
final class ShowLoadingRunnable3 implements Runnable {
  private final DrawCompetitionFragment2 presenter;

  private ShowLoadingRunnable3(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(DrawCompetitionFragment2 presenter) {
    return new ShowLoadingRunnable3(presenter);
  }

  @Override public void run() {
    presenter.startPainting();
  }
}
