package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Auto-generated lambda
 */
final class LuckyWheelClickListener implements View.OnClickListener {

  private final LuckyWheelDialog dialog;

  private LuckyWheelClickListener(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  /**
   * Factory for a click listener that forwards the click to the dialog's access$6100 hook; the
   * dialog instance is captured once and never changes.
   */
  public static View.OnClickListener create(LuckyWheelDialog luckyWheelDialog) {
    return new LuckyWheelClickListener(luckyWheelDialog);
  }

  @Override @LambdaForm$Hidden public void onClick(View view) {
    LuckyWheelDialog.access$6100(dialog, view);
  }
}
