/*
 * Captures a DrawCompetitionFragment2 and a position at create time; every click then calls
 * openBackgroundProfile with that fixed position plus the clicked view, so each position needs its
 * own instance.
 */
package unnamed;

import android.view.View;

final class PositionSecondaryClickListener implements View.OnClickListener {
  private final DrawCompetitionFragment2 presenter;
  private final int position;

  private PositionSecondaryClickListener(DrawCompetitionFragment2 presenter, int position) {
    this.presenter = presenter;
    this.position = position;
  }

  public static View.OnClickListener create(DrawCompetitionFragment2 presenter, int position) {
    return new PositionSecondaryClickListener(presenter, position);
  }

  @Override public void onClick(View view) {
    presenter.openBackgroundProfile(position, view);
  }
}
