/*
 * List item click listener holding one MainActivity; each onItemClick passes that activity plus
 * the parent, view, position and row id to MainActivity.onListItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivityItemListener implements AdapterView.OnItemClickListener {
  private final MainActivity activity;

  private MainActivityItemListener(MainActivity activity) {
    this.activity = activity;
  }

  public static AdapterView.OnItemClickListener create(MainActivity activity) {
    return new MainActivityItemListener(activity);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // Position and id are forwarded exactly as received, with no bounds check here.
    MainActivity.onListItemClick(this.activity, parent, view, position, id);
  }
}
