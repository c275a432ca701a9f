package unnamed;

import android.view.View;

/**
 * Click listener that sends save clicks on to the owner's onSaveClick handler.
 */
final class SaveClickListener implements View.OnClickListener {
  private final EditInfoFragment owner;

  private SaveClickListener(EditInfoFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(EditInfoFragment owner) {
    return new SaveClickListener(owner);
  }

  @Override public void onClick(View view) {
    owner.onSaveClick(view);
  }
}
