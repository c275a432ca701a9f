/*
 * Click listener tied to one ResultActivity; each click sends that activity and the clicked view
 * to ResultActivity.onFourthClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivityFourthClickListener implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultActivityFourthClickListener(ResultActivity activity) {
    this.activity = activity;
  }

  /**
   * Creates a new listener on every call, so each view can be bound to its own activity instance.
   */
  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultActivityFourthClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onFourthClick(this.activity, view);
  }
}
