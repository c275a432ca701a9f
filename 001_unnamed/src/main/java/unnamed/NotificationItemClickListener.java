/*
 * Bridges AdapterView item clicks to a DrawCompetitionFragment2: create captures the presenter,
 * and each onItemClick passes all four arguments, namely parent, clicked view, position and row
 * id, unchanged to its onGridItemClick method.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to its handler on DrawCompetitionFragment2 along with its
 * presenter.
 */
final class NotificationItemClickListener implements AdapterView.OnItemClickListener {
  private final DrawCompetitionFragment2 presenter;

  private NotificationItemClickListener(DrawCompetitionFragment2 presenter) {
    this.presenter = presenter;
  }

  public static AdapterView.OnItemClickListener create(DrawCompetitionFragment2 presenter) {
    return new NotificationItemClickListener(presenter);
  }

  @Override public void onItemClick(AdapterView parent, View view, int position, long id) {
    presenter.onGridItemClick(parent, view, position, id);
  }
}
