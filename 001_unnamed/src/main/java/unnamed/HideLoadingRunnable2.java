/*
 * Wraps a DrawCompetitionFragment2 as a Runnable through create; each run calls its showHelpDialog
 * with no arguments, so the call happens whenever the runnable is executed.
 */
package unnamed;

/**
 * Runnable that calls showHelpDialog on the presenter when posted.
 */
final class HideLoadingRunnable2 implements Runnable {
  private final DrawCompetitionFragment2 presenter;

  private HideLoadingRunnable2(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(DrawCompetitionFragment2 presenter) {
    return new HideLoadingRunnable2(presenter);
  }

  @Override public void run() {
    presenter.showHelpDialog();
  }
}
