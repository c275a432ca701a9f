/*
 * Click listener bound to one fragment and a fixed position. Each click calls
 * openBackgroundProfile with that position and the clicked view, so every row or page needs its
 * own instance.
 */
package unnamed;

import android.view.View;

final class ClickDelegateIndexedB implements View.OnClickListener {
  private final DrawCompetitionFragment owner;
  private final int position;

  private ClickDelegateIndexedB(DrawCompetitionFragment owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner, int position) {
    return new ClickDelegateIndexedB(owner, position);
  }

  @Override
  public void onClick(View view) {
    owner.openBackgroundProfile(position, view);
  }
}
