package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the draw fragment.
 */
final class ClickDelegateI implements View.OnClickListener {
  private final DrawCompetitionFragment owner;

  private ClickDelegateI(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner) {
    return new ClickDelegateI(owner);
  }

  @Override
  public void onClick(View view) {
    owner.showHelpTooltip(view);
  }
}
