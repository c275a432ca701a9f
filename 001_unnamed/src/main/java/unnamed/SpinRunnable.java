/*
 * Runnable that holds one LuckyWheelDialog and calls its spin method each time it runs. It keeps
 * no other state.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class SpinRunnable implements Runnable {

  private final LuckyWheelDialog dialog;

  private SpinRunnable(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static Runnable create(LuckyWheelDialog luckyWheelDialog) {
    return new SpinRunnable(luckyWheelDialog);
  }

  @Override public void run() {
    dialog.spin();
  }
}
