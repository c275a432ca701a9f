/*
 * Click listener that passes each click, with the clicked view, to the owning EditInfoFragment's
 * onAvatarPendingClick; create is the only way to build one.
 */
package unnamed;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener {
  private final EditInfoFragment owner;

  private AvatarClickListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(EditInfoFragment owner) {
    return new AvatarClickListener(owner);
  }

  @Override public void onClick(View view) {
    owner.onAvatarPendingClick(view);
  }
}
