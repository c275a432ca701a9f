/*
 * Click listener that holds only the activity and forwards each click, with the clicked view, to
 * GameActivity.dispatchClickTop for handling.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class ClickRelay01 implements View.OnClickListener {
  private final GameActivity activity;

  private ClickRelay01(GameActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(GameActivity activity) {
    return new ClickRelay01(activity);
  }

  @Override
  public void onClick(View view) {
    GameActivity.dispatchClickTop(activity, view);
  }
}
