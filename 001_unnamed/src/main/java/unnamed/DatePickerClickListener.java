/*
 * Click listener that hands each click and its view to the owning EditInfoFragment's
 * onStateSetClick; the private constructor leaves create as its only source.
 */
package unnamed;

import android.view.View;

final class DatePickerClickListener implements View.OnClickListener {
  private final EditInfoFragment owner;

  private DatePickerClickListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(EditInfoFragment owner) {
    return new DatePickerClickListener(owner);
  }

  @Override public void onClick(View view) {
    owner.onStateSetClick(view);
  }
}
