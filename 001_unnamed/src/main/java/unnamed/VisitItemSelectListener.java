package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.model.db.VisitProfileModel;

/**
 * Captures the model and position when created; the option index clicked in the list is passed
 * separately to the handler.
 */
final class VisitItemSelectListener implements AdapterView.OnItemClickListener {
    private final NotificationListFragment fragment;
    private final VisitProfileModel model;
    private final int position;

    private VisitItemSelectListener(NotificationListFragment fragment, VisitProfileModel model, int position) {
        this.fragment = fragment;
        this.model = model;
        this.position = position;
    }

    public static AdapterView.OnItemClickListener create(NotificationListFragment fragment, VisitProfileModel model, int position) {
        return new VisitItemSelectListener(fragment, model, position);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        fragment.onVisitOptionSelected(model, position, parent, view, index, id);
    }
}
