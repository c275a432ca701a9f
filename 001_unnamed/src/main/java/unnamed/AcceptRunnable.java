/*
 * Runnable that holds one PopupNotificationDialog and calls its accept method when run. The
 * dialog's accept-button handler passes it to ViewAnimations.squeezeBounce.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class AcceptRunnable implements Runnable {

  private final PopupNotificationDialog dialog;

  private AcceptRunnable(PopupNotificationDialog popupNotificationDialog) {
    dialog = popupNotificationDialog;
  }

  public static Runnable create(PopupNotificationDialog popupNotificationDialog) {
    return new AcceptRunnable(popupNotificationDialog);
  }

  @Override public void run() {
    dialog.accept();
  }
}
