/*
 * Click listener that passes each click and its view to the owning EditInfoFragment's
 * onLocationButtonClick; the private constructor leaves create as its only source.
 */
package unnamed;

import android.view.View;

final class NameClickListener implements View.OnClickListener {
  private final EditInfoFragment owner;

  private NameClickListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(EditInfoFragment owner) {
    return new NameClickListener(owner);
  }

  @Override public void onClick(View view) {
    owner.onLocationButtonClick(view);
  }
}
