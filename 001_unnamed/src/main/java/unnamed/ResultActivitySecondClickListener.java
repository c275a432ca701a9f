/*
 * Click listener tied to one ResultActivity; each click sends that activity and the clicked view
 * to ResultActivity.onSecondClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivitySecondClickListener implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultActivitySecondClickListener(ResultActivity activity) {
    this.activity = activity;
  }

  /**
   * Creates a new listener on every call, so each view can be bound to its own activity instance.
   */
  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultActivitySecondClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onSecondClick(this.activity, view);
  }
}
