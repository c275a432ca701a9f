/*
 * Runnable that holds one LuckyWheelDialog and calls its scheduleSpinHint method each time it
 * runs. It keeps no other state.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class ScheduleSpinHintRunnable implements Runnable {

  private final LuckyWheelDialog dialog;

  private ScheduleSpinHintRunnable(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static Runnable create(LuckyWheelDialog luckyWheelDialog) {
    return new ScheduleSpinHintRunnable(luckyWheelDialog);
  }

  @Override public void run() {
    dialog.scheduleSpinHint();
  }
}
