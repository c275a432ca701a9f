/*
 * Click listener on a PopupNotificationDialog's close button. Each click goes through access$3300
 * to wireDeclineButton, which passes the clicked view and a DeclineRunnable to
 * ViewAnimations.squeezeBounce.
 */
package unnamed;

import android.view.View;
/**
 * Auto-generated lambda
 */
final class DeclineClickListener implements View.OnClickListener {

  private final PopupNotificationDialog dialog;

  private DeclineClickListener(PopupNotificationDialog popupNotificationDialog) {
    dialog = popupNotificationDialog;
  }

  public static View.OnClickListener create(PopupNotificationDialog popupNotificationDialog) {
    return new DeclineClickListener(popupNotificationDialog);
  }

  @Override public void onClick(View view) {
    PopupNotificationDialog.access$3300(dialog, view);
  }
}
