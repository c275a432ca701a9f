/*
 * Runnable that holds one LuckyWheelDialog and calls its startPurchase method each time it runs.
 * It keeps no other state.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class StartPurchaseRunnable implements Runnable {

  private final LuckyWheelDialog dialog;

  private StartPurchaseRunnable(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static Runnable create(LuckyWheelDialog luckyWheelDialog) {
    return new StartPurchaseRunnable(luckyWheelDialog);
  }

  @Override public void run() {
    dialog.startPurchase();
  }
}
