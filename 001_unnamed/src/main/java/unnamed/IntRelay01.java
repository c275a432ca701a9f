/*
 * Adapts the IndexCallback interface to GameActivity. Each index change is forwarded, with the
 * activity captured at creation, to GameActivity.dispatchBrushSize.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class IntRelay01 implements IndexCallback {
  private final GameActivity activity;

  private IntRelay01(GameActivity activity) {
    this.activity = activity;
  }

  public static IndexCallback create(GameActivity activity) {
    return new IntRelay01(activity);
  }

  @Override
  public void onIndexChanged(int index) {
    GameActivity.dispatchBrushSize(activity, index);
  }
}
