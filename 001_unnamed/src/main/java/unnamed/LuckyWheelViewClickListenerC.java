package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Auto-generated lambda
 */
final class LuckyWheelViewClickListenerC implements View.OnClickListener {

  private final LuckyWheelDialog dialog;

  private LuckyWheelViewClickListenerC(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static View.OnClickListener create(LuckyWheelDialog luckyWheelDialog) {
    return new LuckyWheelViewClickListenerC(luckyWheelDialog);
  }

  /**
   * Forwards each click to access$5900 on the captured dialog; the clicked view is passed along
   * unchanged.
   */
  @Override @LambdaForm$Hidden public void onClick(View view) {
    LuckyWheelDialog.access$5900(dialog, view);
  }
}
