/*
 * Click listener that passes the NotificationListFragment captured at creation, together with the
 * clicked view, to the static onProfileClick.
 */
package unnamed;

import android.view.View;

final class ProfileClickListener implements View.OnClickListener {
    private final NotificationListFragment fragment;

    private ProfileClickListener(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(NotificationListFragment fragment) {
        return new ProfileClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        NotificationListFragment.onProfileClick(fragment, v);
    }
}
