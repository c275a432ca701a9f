package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the draw fragment.
 */
final class ClickDelegateL implements View.OnClickListener {
  private final DrawCompetitionFragment owner;

  private ClickDelegateL(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner) {
    return new ClickDelegateL(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onCloseClick(view);
  }
}
