/*
 * Runnable that calls playEntranceAnimation on its LuckyWheelDialog when run. It can be posted to
 * a view so the animation starts later on the UI thread.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class PlayEntranceAnimationRunnable implements Runnable {

  private final LuckyWheelDialog dialog;

  private PlayEntranceAnimationRunnable(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static Runnable create(LuckyWheelDialog luckyWheelDialog) {
    return new PlayEntranceAnimationRunnable(luckyWheelDialog);
  }

  @Override public void run() {
    dialog.playEntranceAnimation();
  }
}
