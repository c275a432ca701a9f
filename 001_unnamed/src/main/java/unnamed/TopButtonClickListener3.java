/*
 * Click listener for a PhoneLoginErrorDialog's top button. A click goes through access$3500 to
 * wireTopButton, which bounces the clicked view with a TopActionRunnable3 inside a try block.
 */
package unnamed;

import android.view.View;
/**
 * Auto-generated lambda
 */
final class TopButtonClickListener3 implements View.OnClickListener {

  private final PhoneLoginErrorDialog dialog;

  private TopButtonClickListener3(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    dialog = phoneLoginErrorDialog;
  }

  public static View.OnClickListener create(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    return new TopButtonClickListener3(phoneLoginErrorDialog);
  }

  @Override public void onClick(View view) {
    PhoneLoginErrorDialog.access$3500(dialog, view);
  }
}
