/*
 * Runnable that calls runDownAndDismiss on its PhoneLoginErrorDialog. It is created for the mid
 * button, not the down button, so the mid button is the one that reports onPause.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class DownActionRunnable2 implements Runnable {

  private final PhoneLoginErrorDialog dialog;

  private DownActionRunnable2(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    dialog = phoneLoginErrorDialog;
  }

  public static Runnable create(PhoneLoginErrorDialog phoneLoginErrorDialog) {
    return new DownActionRunnable2(phoneLoginErrorDialog);
  }

  @Override public void run() {
    dialog.runDownAndDismiss();
  }
}
