package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the owning fragment.
 */
final class ClickDelegateF implements View.OnClickListener {
  private final ChoosePlayModeFragment owner;

  private ClickDelegateF(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(ChoosePlayModeFragment owner) {
    return new ClickDelegateF(owner);
  }

  @Override
  public void onClick(View view) {
    owner.scheduleRandomPlay(view);
  }
}
