/*
 * Click listener that hands each click and its view to the owning EditInfoFragment's openMainMenu;
 * the private constructor leaves create as its only source.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
  private final EditInfoFragment owner;

  private CancelClickListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(EditInfoFragment owner) {
    return new CancelClickListener(owner);
  }

  @Override public void onClick(View view) {
    owner.openMainMenu(view);
  }
}
