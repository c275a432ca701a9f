package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the draw fragment.
 */
final class ClickDelegateK implements View.OnClickListener {
  private final DrawCompetitionFragment owner;

  private ClickDelegateK(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner) {
    return new ClickDelegateK(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onSaveClick(view);
  }
}
