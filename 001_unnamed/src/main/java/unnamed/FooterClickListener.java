/*
 * Adapts a DrawCompetitionFragment2 method to View.OnClickListener: create wraps the given
 * presenter, and each click passes the clicked view straight to its onBackClicked method.
 */
package unnamed;

import android.view.View;

/**
 * Forwards footer clicks to its handler on DrawCompetitionFragment2.
 */
final class FooterClickListener implements View.OnClickListener {
  private final DrawCompetitionFragment2 presenter;

  private FooterClickListener(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static View.OnClickListener create(DrawCompetitionFragment2 presenter) {
    return new FooterClickListener(presenter);
  }

  @Override public void onClick(View view) {
    presenter.onBackClicked(view);
  }
}
