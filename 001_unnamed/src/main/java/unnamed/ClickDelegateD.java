package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the owning fragment.
 */
final class ClickDelegateD implements View.OnClickListener {
  private final ChoosePlayModeFragment owner;

  private ClickDelegateD(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(ChoosePlayModeFragment owner) {
    return new ClickDelegateD(owner);
  }

  @Override
  public void onClick(View view) {
    owner.scheduleSearchUser(view);
  }
}
