/*
 * Adapts a DrawCompetitionFragment2 to View.OnClickListener: create keeps the presenter, and each
 * click forwards the clicked view to its onCloseClicked method, doing nothing else itself.
 */
package unnamed;

import android.view.View;

/**
 * Forwards retry clicks to its handler on DrawCompetitionFragment2.
 */
final class RetryClickListener4 implements View.OnClickListener {
  private final DrawCompetitionFragment2 presenter;

  private RetryClickListener4(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static View.OnClickListener create(DrawCompetitionFragment2 presenter) {
    return new RetryClickListener4(presenter);
  }

  @Override public void onClick(View view) {
    presenter.onCloseClicked(view);
  }
}
