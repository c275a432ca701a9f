/*
 * Click listener for a PhoneLoginErrorDialog's down button. It keeps that button and, on click,
 * passes it along with the clicked view through access$3200 to wireDownButton, which bounces the
 * kept button with a PrimaryActionRunnable.
 */
package unnamed;

import android.view.View;
/**
 * Auto-generated lambda
 */
final class DownButtonClickListener3 implements View.OnClickListener {

  private final PhoneLoginErrorDialog dialog;

  private final View button;

  private DownButtonClickListener3(PhoneLoginErrorDialog phoneLoginErrorDialog, View view) {
    dialog = phoneLoginErrorDialog;
    button = view;
  }

  public static View.OnClickListener create(PhoneLoginErrorDialog phoneLoginErrorDialog, View view) {
    return new DownButtonClickListener3(phoneLoginErrorDialog, view);
  }

  @Override public void onClick(View view) {
    PhoneLoginErrorDialog.access$3200(dialog, button, view);
  }
}
