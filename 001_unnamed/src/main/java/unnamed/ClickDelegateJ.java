package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the draw fragment.
 */
final class ClickDelegateJ implements View.OnClickListener {
  private final DrawCompetitionFragment owner;

  private ClickDelegateJ(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner) {
    return new ClickDelegateJ(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onBackClick(view);
  }
}
