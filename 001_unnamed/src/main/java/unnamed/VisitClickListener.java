/*
 * Click listener for one notification row. It captures the row's VisitProfileModel and position
 * when created and passes them, with the clicked view, to NotificationAdapter.onItemClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.db.VisitProfileModel;

final class VisitClickListener implements View.OnClickListener {
    private final NotificationListFragment.NotificationAdapter adapter;
    private final VisitProfileModel model;
    private final int position;

    private VisitClickListener(NotificationListFragment.NotificationAdapter adapter, VisitProfileModel model, int position) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    public static View.OnClickListener create(NotificationListFragment.NotificationAdapter adapter, VisitProfileModel model, int position) {
        return new VisitClickListener(adapter, model, position);
    }

    @Override
    public void onClick(View v) {
        // The position is the one fixed at creation; it is not read from the view at click time.
        adapter.onItemClick(model, position, v);
    }
}
