/*
 * Runnable that holds one PopupNotificationDialog and calls decline when run. The dialog then
 * slides out and reports onStop to its listener, if one is set.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class DeclineRunnable implements Runnable {

  private final PopupNotificationDialog dialog;

  private DeclineRunnable(PopupNotificationDialog popupNotificationDialog) {
    dialog = popupNotificationDialog;
  }

  public static Runnable create(PopupNotificationDialog popupNotificationDialog) {
    return new DeclineRunnable(popupNotificationDialog);
  }

  @Override public void run() {
    dialog.decline();
  }
}
