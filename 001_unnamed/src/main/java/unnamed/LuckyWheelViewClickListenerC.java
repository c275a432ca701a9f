package unnamed;

import android.view.View;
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
   * Forwards each click to onCloseClick on the captured dialog; the clicked view is passed along
   * unchanged.
   */
  @Override public void onClick(View view) {
    dialog.onCloseClick(view);
  }
}
