/*
 * Consume callback for PurchaseHelper. It passes the purchase request and auth result, in that
 * order, to the captured LuckyWheelDialog's onPurchaseConsumed.
 */
package unnamed;
/**
 * Auto-generated lambda
 */
final class LuckyWheelActionListener implements PurchaseHelper.ActionListener {

  private final LuckyWheelDialog dialog;

  private LuckyWheelActionListener(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static PurchaseHelper.ActionListener create(LuckyWheelDialog luckyWheelDialog) {
    return new LuckyWheelActionListener(luckyWheelDialog);
  }

  @Override public void onConsumeFinished(PurchaseRequest purchaseRequest,
      AuthResult authResult) {
    dialog.onPurchaseConsumed(purchaseRequest, authResult);
  }
}
