/*
 * Runnable that calls runPrimaryAndDismiss on its PhoneLoginErrorDialog. wireDownButton creates
 * it, so the down button is the one that reports onStart.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class PrimaryActionRunnable implements Runnable {

  private final PhoneLoginErrorDialog dialog;

  private PrimaryActionRunnable(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    dialog = phoneLoginErrorDialog;
  }

  public static Runnable create(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    return new PrimaryActionRunnable(phoneLoginErrorDialog);
  }

  @Override public void run() {
    dialog.runPrimaryAndDismiss();
  }
}
