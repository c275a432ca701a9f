package unnamed;

import java.lang.invoke.LambdaForm$Hidden;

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

  /**
   * Action callback; note the argument order here is request then auth result, the reverse of the
   * purchase listener.
   */
  @Override @LambdaForm$Hidden public void onEvent(PurchaseRequest purchaseRequest,
      AuthResult authResult) {
    LuckyWheelDialog.access$5600(dialog, purchaseRequest, authResult);
  }
}
