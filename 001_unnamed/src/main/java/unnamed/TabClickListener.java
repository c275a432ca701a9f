/*
 * Adapts a DrawCompetitionFragment2 to View.OnClickListener: create keeps the presenter, and each
 * click passes the clicked view to its showHelpIfNeeded method.
 */
package unnamed;

import android.view.View;

/**
 * Forwards tab clicks to its handler on DrawCompetitionFragment2.
 */
final class TabClickListener implements View.OnClickListener {
  private final DrawCompetitionFragment2 presenter;

  private TabClickListener(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static View.OnClickListener create(DrawCompetitionFragment2 presenter) {
    return new TabClickListener(presenter);
  }

  @Override public void onClick(View view) {
    presenter.showHelpIfNeeded(view);
  }
}
