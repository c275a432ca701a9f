package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Auto-generated lambda
 */
final class LuckyWheelViewClickListenerB implements View.OnClickListener {

  private final LuckyWheelDialog dialog;

  private LuckyWheelViewClickListenerB(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static View.OnClickListener create(LuckyWheelDialog luckyWheelDialog) {
    return new LuckyWheelViewClickListenerB(luckyWheelDialog);
  }

  /**
   * Forwards each click to access$5200 on the captured dialog; the clicked view is passed along
   * unchanged.
   */
  @Override @LambdaForm$Hidden public void onClick(View view) {
    LuckyWheelDialog.access$5200(dialog, view);
  }
}
