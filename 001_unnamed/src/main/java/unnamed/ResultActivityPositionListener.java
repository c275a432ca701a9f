/*
 * Item click listener carrying a position chosen at creation; each click passes that stored
 * position and the clicked itemPosition side by side to ResultActivity.onPositionItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.ui.activity.ResultActivity;

public final class ResultActivityPositionListener implements AdapterView.OnItemClickListener {
  private final ResultActivity activity;
  /**
   * Separate from the tapped row's index, which arrives as itemPosition; for example a stored 2
   * with a tap on row 0 passes 2 and then 0.
   */
  private final int position;

  private ResultActivityPositionListener(ResultActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public static AdapterView.OnItemClickListener create(ResultActivity activity, int position) {
    return new ResultActivityPositionListener(activity, position);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int itemPosition, long id) {
    ResultActivity.onPositionItemClick(this.activity, this.position, parent, view, itemPosition, id);
  }
}
