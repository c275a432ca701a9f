package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the draw fragment.
 */
final class ClickDelegateH implements View.OnClickListener {
  private final DrawCompetitionFragment owner;

  private ClickDelegateH(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner) {
    return new ClickDelegateH(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onShowWinnersClick(view);
  }
}
