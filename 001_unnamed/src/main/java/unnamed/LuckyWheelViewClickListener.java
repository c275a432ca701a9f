package unnamed;

import android.view.View;
/**
 * Auto-generated lambda
 */
final class LuckyWheelViewClickListener implements View.OnClickListener {

  private final LuckyWheelDialog dialog;

  private final View targetView;

  private LuckyWheelViewClickListener(LuckyWheelDialog luckyWheelDialog, View view) {
    dialog = luckyWheelDialog;
    targetView = view;
  }

  public static View.OnClickListener create(LuckyWheelDialog luckyWheelDialog, View view) {
    return new LuckyWheelViewClickListener(luckyWheelDialog, view);
  }

  /**
   * Passes both the view captured at creation and the view actually clicked to slideOutAndClose; the
   * two may differ.
   */
  @Override public void onClick(View view) {
    dialog.slideOutAndClose(view, targetView);
  }
}
