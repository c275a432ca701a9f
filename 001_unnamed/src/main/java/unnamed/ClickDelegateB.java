package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the owning fragment.
 */
final class ClickDelegateB implements View.OnClickListener {
  private final ChoosePlayModeFragment owner;

  private ClickDelegateB(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(ChoosePlayModeFragment owner) {
    return new ClickDelegateB(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onShowAllTopicClick(view);
  }
}
