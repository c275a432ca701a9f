/*
 * Adapts a DrawCompetitionFragment2 to View.OnClickListener: create keeps the presenter, and each
 * click forwards the clicked view to its showWinnersDelayed method, doing nothing else itself.
 */
package unnamed;

import android.view.View;

/**
 * Forwards secondary menu button clicks to its handler on DrawCompetitionFragment2.
 */
final class SecondaryMenuClickListener implements View.OnClickListener {
  private final DrawCompetitionFragment2 presenter;

  private SecondaryMenuClickListener(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static View.OnClickListener create(DrawCompetitionFragment2 presenter) {
    return new SecondaryMenuClickListener(presenter);
  }

  @Override public void onClick(View view) {
    presenter.showWinnersDelayed(view);
  }
}
