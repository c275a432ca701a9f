/*
 * Click listener bound to one fragment and a fixed position. Each click calls
 * openForegroundProfile with that position and the clicked view, so every row or page needs its
 * own instance.
 */
package unnamed;

import android.view.View;

final class ClickDelegateIndexed implements View.OnClickListener {
  private final DrawCompetitionFragment owner;
  private final int position;

  private ClickDelegateIndexed(DrawCompetitionFragment owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner, int position) {
    return new ClickDelegateIndexed(owner, position);
  }

  @Override
  public void onClick(View view) {
    owner.openForegroundProfile(position, view);
  }
}
