/*
 * Adapts the LevelCallback interface to GameActivity. Each level change is passed, with the
 * activity captured at creation, to GameActivity.dispatchBrushColor.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class IntRelay02 implements LevelCallback {
  private final GameActivity activity;

  private IntRelay02(GameActivity activity) {
    this.activity = activity;
  }

  public static LevelCallback create(GameActivity activity) {
    return new IntRelay02(activity);
  }

  @Override
  public void onLevelChanged(int level) {
    GameActivity.dispatchBrushColor(activity, level);
  }
}
