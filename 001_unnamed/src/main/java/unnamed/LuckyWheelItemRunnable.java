package unnamed;

import ir.talbetro.boom.model.rest.LuckyWheelItem;
/**
 * Auto-generated lambda
 */
final class LuckyWheelItemRunnable implements Runnable {

  private final LuckyWheelDialog dialog;

  private final LuckyWheelItem item;

  private LuckyWheelItemRunnable(LuckyWheelDialog luckyWheelDialog, LuckyWheelItem luckyWheelItem) {
    dialog = luckyWheelDialog;
    item = luckyWheelItem;
  }

  public static Runnable create(LuckyWheelDialog luckyWheelDialog,
      LuckyWheelItem luckyWheelItem) {
    return new LuckyWheelItemRunnable(luckyWheelDialog, luckyWheelItem);
  }

  /**
   * Forwards the captured dialog and wheel item, both fixed at construction, to showPrizeAndClose; the
   * item is not read or checked for null here.
   */
  @Override public void run() {
    dialog.showPrizeAndClose(item);
  }
}
