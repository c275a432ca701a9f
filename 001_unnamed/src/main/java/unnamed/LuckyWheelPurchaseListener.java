package unnamed;
/**
 * Auto-generated lambda
 */
final class LuckyWheelPurchaseListener implements PurchaseHelper.PurchaseListener {

  private final LuckyWheelDialog dialog;

  private LuckyWheelPurchaseListener(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static PurchaseHelper.PurchaseListener create(LuckyWheelDialog luckyWheelDialog) {
    return new LuckyWheelPurchaseListener(luckyWheelDialog);
  }

  /**
   * Purchase callback that hands the auth result and request to onPurchaseResult, keeping their order
   * as the listener receives them.
   */
  @Override public void onIabPurchaseFinished(AuthResult authResult,
      PurchaseRequest purchaseRequest) {
    dialog.onPurchaseResult(authResult, purchaseRequest);
  }
}
