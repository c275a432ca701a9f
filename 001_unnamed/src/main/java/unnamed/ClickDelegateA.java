package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the owning fragment.
 */
final class ClickDelegateA implements View.OnClickListener {
  private final ChoosePlayModeFragment owner;

  private ClickDelegateA(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(ChoosePlayModeFragment owner) {
    return new ClickDelegateA(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onShowAllCompetitionClick(view);
  }
}
