/*
 * Click listener on a PopupNotificationDialog's action-button text. Each click calls the dialog's
 * static access$3100, which passes the clicked view and an AcceptRunnable to
 * ViewAnimations.squeezeBounce.
 */
package unnamed;

import android.view.View;
/**
 * Auto-generated lambda
 */
final class AcceptClickListener implements View.OnClickListener {

  private final PopupNotificationDialog dialog;

  private AcceptClickListener(PopupNotificationDialog popupNotificationDialog) {
    dialog = popupNotificationDialog;
  }

  public static View.OnClickListener create(PopupNotificationDialog popupNotificationDialog) {
    return new AcceptClickListener(popupNotificationDialog);
  }

  @Override public void onClick(View view) {
    PopupNotificationDialog.access$3100(dialog, view);
  }
}
