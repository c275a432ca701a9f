package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the draw fragment.
 */
final class ClickDelegateG implements View.OnClickListener {
  private final DrawCompetitionFragment owner;

  private ClickDelegateG(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner) {
    return new ClickDelegateG(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onShowHelpClick(view);
  }
}
