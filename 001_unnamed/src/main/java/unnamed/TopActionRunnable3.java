/*
 * Runnable that calls runTopAndDismiss on its PhoneLoginErrorDialog. wireTopButton creates it, so
 * the top button reports onReady to the dialog's listener.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class TopActionRunnable3 implements Runnable {

  private final PhoneLoginErrorDialog dialog;

  private TopActionRunnable3(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    dialog = phoneLoginErrorDialog;
  }

  public static Runnable create(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    return new TopActionRunnable3(phoneLoginErrorDialog);
  }

  @Override public void run() {
    dialog.runTopAndDismiss();
  }
}
