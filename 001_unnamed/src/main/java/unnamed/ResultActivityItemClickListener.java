/*
 * Item click listener holding one ResultActivity; every item click forwards that activity and the
 * parent, view, position and row id unchanged to ResultActivity.onListItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivityItemClickListener implements AdapterView.OnItemClickListener {
  private final ResultActivity activity;

  private ResultActivityItemClickListener(ResultActivity activity) {
    this.activity = activity;
  }

  /**
   * Builds a new listener on every call, so separate lists can each carry their own activity
   * reference.
   */
  public static AdapterView.OnItemClickListener create(ResultActivity activity) {
    return new ResultActivityItemClickListener(activity);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    ResultActivity.onListItemClick(this.activity, parent, view, position, id);
  }
}
