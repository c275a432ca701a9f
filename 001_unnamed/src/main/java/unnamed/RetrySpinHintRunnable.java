/*
 * Runnable that holds one LuckyWheelDialog and calls its retrySpinHint method each time it runs.
 * It keeps no other state.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class RetrySpinHintRunnable implements Runnable {

  private final LuckyWheelDialog dialog;

  private RetrySpinHintRunnable(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static Runnable create(LuckyWheelDialog luckyWheelDialog) {
    return new RetrySpinHintRunnable(luckyWheelDialog);
  }

  @Override public void run() {
    dialog.retrySpinHint();
  }
}
