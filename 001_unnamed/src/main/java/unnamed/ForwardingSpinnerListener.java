/*
 * Item-click listener for the material Spinner that passes the spinner, clicked view, position and
 * id to the owning EditInfoFragment's onStateItemSelected and returns that method's boolean
 * unchanged; build it through create.
 */
package unnamed;

import android.view.View;

import com.rey.material.widget.Spinner;

final class ForwardingSpinnerListener implements Spinner.OnItemClickListener {
  private final EditInfoFragment owner;

  private ForwardingSpinnerListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static Spinner.OnItemClickListener create(EditInfoFragment owner) {
    return new ForwardingSpinnerListener(owner);
  }

  @Override public boolean onItemClick(Spinner parent, View view, int position, long id) {
    return owner.onStateItemSelected(parent, view, position, id);
  }
}
