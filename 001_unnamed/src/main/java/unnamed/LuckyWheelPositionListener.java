package unnamed;

import java.lang.invoke.LambdaForm$Hidden;

import rubikstudio.library.LuckyWheelView;

/**
 * Auto-generated lambda
 */
final class LuckyWheelPositionListener implements LuckyWheelView.a {

  private final LuckyWheelDialog dialog;

  private LuckyWheelPositionListener(LuckyWheelDialog luckyWheelDialog) {
    dialog = luckyWheelDialog;
  }

  public static LuckyWheelView.a create(LuckyWheelDialog luckyWheelDialog) {
    return new LuckyWheelPositionListener(luckyWheelDialog);
  }

  /**
   * Wheel callback carrying an int from LuckyWheelView.a, forwarded unchanged to access$5800 with
   * no range check.
   */
  @Override @LambdaForm$Hidden public void a(int i) {
    LuckyWheelDialog.access$5800(dialog, i);
  }
}
