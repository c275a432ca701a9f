/*
 * Adapts a DrawCompetitionFragment2 to View.OnClickListener: create stores the presenter, and
 * every click hands the clicked view to its showHelpDelayed method, doing no other work itself.
 */
package unnamed;

import android.view.View;

/**
 * Forwards menu button clicks to its handler on DrawCompetitionFragment2.
 */
final class MenuClickListener implements View.OnClickListener {
  private final DrawCompetitionFragment2 presenter;

  private MenuClickListener(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static View.OnClickListener create(DrawCompetitionFragment2 presenter) {
    return new MenuClickListener(presenter);
  }

  @Override public void onClick(View view) {
    presenter.showHelpDelayed(view);
  }
}
