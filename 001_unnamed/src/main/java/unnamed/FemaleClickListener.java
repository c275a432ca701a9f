/*
 * Click listener that passes each click and its view to the owning EditInfoFragment's
 * onTownSetClick; the private constructor leaves create as its only source.
 */
package unnamed;

import android.view.View;

final class FemaleClickListener implements View.OnClickListener {
  private final EditInfoFragment owner;

  private FemaleClickListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(EditInfoFragment owner) {
    return new FemaleClickListener(owner);
  }

  @Override public void onClick(View view) {
    owner.onTownSetClick(view);
  }
}
