/*
 * Speed-dial action listener that forwards each selected item, with the captured activity, to
 * GameActivity.dispatchSpeedDial. It returns that method's boolean unchanged, so the activity
 * decides the listener's result.
 */
package unnamed;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class SpeedDialRelay implements SpeedDialView.OnActionSelectedListener {
  private final GameActivity activity;

  private SpeedDialRelay(GameActivity activity) {
    this.activity = activity;
  }

  public static SpeedDialView.OnActionSelectedListener create(GameActivity activity) {
    return new SpeedDialRelay(activity);
  }

  @Override
  public boolean onActionSelected(SpeedDialActionItem speedDialActionItem) {
    return GameActivity.dispatchSpeedDial(activity, speedDialActionItem);
  }
}
