/*
 * Item click listener for an options list tied to one visit entry. The model and position fixed at
 * creation go to onNotificationOptionSelected along with the list's own parent, view, index and
 * id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.model.db.VisitProfileModel;

final class VisitItemClickListener implements AdapterView.OnItemClickListener {
    private final NotificationListFragment fragment;
    private final VisitProfileModel model;
    private final int position;

    private VisitItemClickListener(NotificationListFragment fragment, VisitProfileModel model, int position) {
        this.fragment = fragment;
        this.model = model;
        this.position = position;
    }

    public static AdapterView.OnItemClickListener create(NotificationListFragment fragment, VisitProfileModel model, int position) {
        return new VisitItemClickListener(fragment, model, position);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // Here index is the option clicked in this list, while position refers to the visit entry
        // captured at creation.
        fragment.onNotificationOptionSelected(model, position, parent, view, index, id);
    }
}
