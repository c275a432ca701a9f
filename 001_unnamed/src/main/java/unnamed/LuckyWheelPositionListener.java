package unnamed;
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
   * Wheel callback carrying an int from LuckyWheelView.a, forwarded unchanged to handleResult with
   * no range check.
   */
  @Override public void a(int i) {
    dialog.handleResult(i);
  }
}
