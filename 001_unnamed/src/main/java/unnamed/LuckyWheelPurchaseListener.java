package unnamed;

import java.lang.invoke.LambdaForm$Hidden;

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
   * Purchase callback that hands the auth result and request to access$5500, keeping their order
   * as the listener receives them.
   */
  @Override @LambdaForm$Hidden public void onEvent(AuthResult authResult,
      PurchaseRequest purchaseRequest) {
    LuckyWheelDialog.access$5500(dialog, authResult, purchaseRequest);
  }
}
