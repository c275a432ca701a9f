/*
 * Focus listener that forwards every focus change, with the view and whether it gained focus, to
 * the owning EditInfoFragment's onTownFocusChanged; create is the only way to build one.
 */
package unnamed;

import android.view.View;

final class ForwardingFocusListener implements View.OnFocusChangeListener {
  private final EditInfoFragment owner;

  private ForwardingFocusListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnFocusChangeListener create(EditInfoFragment owner) {
    return new ForwardingFocusListener(owner);
  }

  @Override public void onFocusChange(View view, boolean hasFocus) {
    owner.onTownFocusChanged(view, hasFocus);
  }
}
