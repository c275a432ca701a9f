/*
 * Click listener that passes each click and its view to the owning EditInfoFragment's
 * onCitySetClick; instances come only from create.
 */
package unnamed;

import android.view.View;

final class CityClickListener implements View.OnClickListener {
  private final EditInfoFragment owner;

  private CityClickListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(EditInfoFragment owner) {
    return new CityClickListener(owner);
  }

  @Override public void onClick(View view) {
    owner.onCitySetClick(view);
  }
}
