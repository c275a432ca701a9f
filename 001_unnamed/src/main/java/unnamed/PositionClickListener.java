/*
 * Binds a fixed position to a click: create captures a DrawCompetitionFragment2 and the position,
 * and each click calls openForegroundProfile with that stored position and the clicked view.
 */
package unnamed;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {
  private final DrawCompetitionFragment2 presenter;
  private final int position;

  private PositionClickListener(DrawCompetitionFragment2 presenter, int position) {
    this.presenter = presenter;
    this.position = position;
  }

  public static View.OnClickListener create(DrawCompetitionFragment2 presenter, int position) {
    return new PositionClickListener(presenter, position);
  }

  @Override public void onClick(View view) {
    presenter.openForegroundProfile(position, view);
  }
}
