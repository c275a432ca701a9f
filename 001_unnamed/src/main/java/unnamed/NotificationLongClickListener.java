/*
 * Long-click listener that stores a row's position and its notification model at bind time, and
 * passes both with the view to NotificationAdapter.confirmDelete.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.db.NotificationModel;

final class NotificationLongClickListener implements View.OnLongClickListener {
    private final NotificationAdapter adapter;
    private final int position;
    private final NotificationModel model;

    private NotificationLongClickListener(NotificationAdapter adapter, int position, NotificationModel model) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
    }

    public static View.OnLongClickListener create(NotificationAdapter adapter, int position, NotificationModel model) {
        return new NotificationLongClickListener(adapter, position, model);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning confirmDelete's result, which is true, marks the long click as consumed.
        return adapter.confirmDelete(position, model, view);
    }
}
