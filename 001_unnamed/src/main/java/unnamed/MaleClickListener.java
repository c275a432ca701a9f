/*
 * Click listener that hands each click and its view to the owning EditInfoFragment's
 * onLocationSetClick; the private constructor leaves create as its only source.
 */
package unnamed;

import android.view.View;

final class MaleClickListener implements View.OnClickListener {
  private final EditInfoFragment owner;

  private MaleClickListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(EditInfoFragment owner) {
    return new MaleClickListener(owner);
  }

  @Override public void onClick(View view) {
    owner.onLocationSetClick(view);
  }
}
