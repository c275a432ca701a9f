/*
 * Runnable posted by PhoneLoginErrorDialog.onCreateView that calls the dialog's playEntrance. Its
 * BounceInUp animation therefore starts only after onCreateView has returned the view.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class PlayEntranceRunnableB implements Runnable {

  private final PhoneLoginErrorDialog dialog;

  private PlayEntranceRunnableB(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    dialog = phoneLoginErrorDialog;
  }

  public static Runnable create(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    return new PlayEntranceRunnableB(phoneLoginErrorDialog);
  }

  @Override public void run() {
    dialog.playEntrance();
  }
}
