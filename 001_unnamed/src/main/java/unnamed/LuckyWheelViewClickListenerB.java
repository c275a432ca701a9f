package unnamed;

import android.view.View;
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
   * Forwards each click to onWheelAreaTap on the captured dialog; the clicked view is passed along
   * unchanged.
   */
  @Override public void onClick(View view) {
    dialog.onWheelAreaTap(view);
  }
}
