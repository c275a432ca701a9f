/*
 * Long-click listener for one notification row. It captures the row's VisitProfileModel and
 * position when created and passes them, with the pressed view, to
 * NotificationAdapter.onItemLongClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.db.VisitProfileModel;

final class VisitLongClickListener implements View.OnLongClickListener {
    private final NotificationListFragment.NotificationAdapter adapter;
    private final VisitProfileModel model;
    private final int position;

    private VisitLongClickListener(NotificationListFragment.NotificationAdapter adapter, VisitProfileModel model, int position) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    public static View.OnLongClickListener create(NotificationListFragment.NotificationAdapter adapter, VisitProfileModel model, int position) {
        return new VisitLongClickListener(adapter, model, position);
    }

    @Override
    public boolean onLongClick(View l) {
        // Returns the adapter's answer as is. Android treats true as meaning the long press was
        // consumed, and then no ordinary click follows.
        return adapter.onItemLongClick(model, position, l);
    }
}
