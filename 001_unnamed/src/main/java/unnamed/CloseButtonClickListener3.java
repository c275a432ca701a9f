/*
 * Click listener for the close button of a PhoneLoginErrorDialog, which is attached only when the
 * dialog's canClose flag is set. A click forwards four things to animateOutAndDismiss through
 * access$3300: the dialog, the captured close button, the captured root view and the clicked view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
/**
 * Auto-generated lambda
 */
final class CloseButtonClickListener3 implements View.OnClickListener {

  private final PhoneLoginErrorDialog dialog;

  private final TextView closeButton;

  /**
   * Root view of the dialog; this is the view that slides out.
   */
  private final View rootView;

  private CloseButtonClickListener3(PhoneLoginErrorDialog phoneLoginErrorDialog, TextView textView,
      View view) {
    dialog = phoneLoginErrorDialog;
    closeButton = textView;
    rootView = view;
  }

  public static View.OnClickListener create(PhoneLoginErrorDialog phoneLoginErrorDialog,
      TextView textView, View view) {
    return new CloseButtonClickListener3(phoneLoginErrorDialog, textView, view);
  }

  @Override public void onClick(View view) {
    PhoneLoginErrorDialog.access$3300(dialog, closeButton, rootView, view);
  }
}
