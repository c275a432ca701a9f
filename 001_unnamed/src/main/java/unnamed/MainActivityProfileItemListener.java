/*
 * Item click listener that pairs a MainActivity with one Profile fixed at creation, so every click
 * in the list reaches MainActivity.onProfileItemClick with that same profile next to the clicked
 * position and id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.ui.activity.MainActivity;

public final class MainActivityProfileItemListener implements AdapterView.OnItemClickListener {
  private final MainActivity activity;
  /**
   * Fixed for the listener's lifetime; using a different profile needs a new listener from create.
   */
  private final Profile profile;

  private MainActivityProfileItemListener(MainActivity activity, Profile profile) {
    this.activity = activity;
    this.profile = profile;
  }

  public static AdapterView.OnItemClickListener create(MainActivity activity, Profile profile) {
    return new MainActivityProfileItemListener(activity, profile);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    MainActivity.onProfileItemClick(this.activity, this.profile, parent, view, position, id);
  }
}
