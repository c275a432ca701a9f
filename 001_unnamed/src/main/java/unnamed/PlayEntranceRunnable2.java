/*
 * Runnable posted by PopupNotificationDialog.onCreateView that calls the dialog's playEntrance.
 * The BounceInUp animation therefore starts only after onCreateView has returned the view.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class PlayEntranceRunnable2 implements Runnable {

  private final PopupNotificationDialog dialog;

  private PlayEntranceRunnable2(PopupNotificationDialog popupNotificationDialog) {
    dialog = popupNotificationDialog;
  }

  public static Runnable create(PopupNotificationDialog popupNotificationDialog) {
    return new PlayEntranceRunnable2(popupNotificationDialog);
  }

  @Override public void run() {
    dialog.playEntrance();
  }
}
