package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the owning fragment.
 */
final class ClickDelegateC implements View.OnClickListener {
  private final ChoosePlayModeFragment owner;

  private ClickDelegateC(ChoosePlayModeFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(ChoosePlayModeFragment owner) {
    return new ClickDelegateC(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onShowAllPaintingClick(view);
  }
}
