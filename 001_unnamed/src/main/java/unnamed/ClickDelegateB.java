package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into a static accessor on the owning fragment.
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
    // The owner is passed explicitly since the accessor is static.
    ChoosePlayModeFragment.access$4200(owner, view);
  }
}
