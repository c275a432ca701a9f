/*
 * Click listener that holds the activity alone and forwards every click, together with the clicked
 * view, to GameActivity.dispatchClickFill.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class ClickRelay04 implements View.OnClickListener {
  private final GameActivity activity;

  private ClickRelay04(GameActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(GameActivity activity) {
    return new ClickRelay04(activity);
  }

  @Override
  public void onClick(View view) {
    GameActivity.dispatchClickFill(activity, view);
  }
}
