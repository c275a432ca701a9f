/*
 * Adapts a DrawCompetitionFragment2 to View.OnClickListener: create keeps the presenter, and each
 * click forwards the clicked view to its onSaveClicked method, doing nothing else itself.
 */
package unnamed;

import android.view.View;

/**
 * Forwards reload clicks to its handler on DrawCompetitionFragment2.
 */
final class ReloadClickListener implements View.OnClickListener {
  private final DrawCompetitionFragment2 presenter;

  private ReloadClickListener(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static View.OnClickListener create(DrawCompetitionFragment2 presenter) {
    return new ReloadClickListener(presenter);
  }

  @Override public void onClick(View view) {
    presenter.onSaveClicked(view);
  }
}
