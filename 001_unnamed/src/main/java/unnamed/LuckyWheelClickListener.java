package unnamed;

import android.view.View;
/**
 * Auto-generated lambda
 */
final class LuckyWheelClickListener implements View.OnClickListener {

  private final LuckyWheelDialog dialog;

  private LuckyWheelClickListener(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  /**
   * Factory for a click listener that forwards the click to the dialog's onWheelAreaClick; the
   * dialog instance is captured once and never changes.
   */
  public static View.OnClickListener create(LuckyWheelDialog luckyWheelDialog) {
    return new LuckyWheelClickListener(luckyWheelDialog);
  }

  @Override public void onClick(View view) {
    dialog.onWheelAreaClick(view);
  }
}
