/*
 * Click listener for a PhoneLoginErrorDialog's mid button. A click goes through access$3100 to
 * wireMidButton, which bounces the clicked view with a DownActionRunnable2 whose run calls
 * runDownAndDismiss.
 */
package unnamed;

import android.view.View;
/**
 * Auto-generated lambda
 */
final class MidButtonClickListener3 implements View.OnClickListener {

  private final PhoneLoginErrorDialog dialog;

  private MidButtonClickListener3(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    dialog = phoneLoginErrorDialog;
  }

  public static View.OnClickListener create(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    return new MidButtonClickListener3(phoneLoginErrorDialog);
  }

  @Override public void onClick(View view) {
    PhoneLoginErrorDialog.access$3100(dialog, view);
  }
}
