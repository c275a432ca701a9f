/*
 * Click listener that stores one row position from NotificationAdapter and forwards each click,
 * with the view, to that adapter's onNotificationClick.
 */
package unnamed;

import android.view.View;

final class NotificationClickListener implements View.OnClickListener {
    private final NotificationAdapter adapter;
    private final int position;

    private NotificationClickListener(NotificationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(NotificationAdapter adapter, int position) {
        return new NotificationClickListener(adapter, position);
    }

    @Override
    public void onClick(View view) {
        adapter.onNotificationClick(position, view);
    }
}
