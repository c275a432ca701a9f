/*
 * Click listener that captures a list position when created and forwards each click, with the
 * clicked view, to the adapter's onFriendClick.
 */
package unnamed;

import android.view.View;

final class FriendClickListener implements View.OnClickListener {
    private final RecentFriendListAdapter adapter;
    private final int position;

    private FriendClickListener(RecentFriendListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(RecentFriendListAdapter adapter, int position) {
        return new FriendClickListener(adapter, position);
    }

    @Override
    public void onClick(View view) {
        adapter.onFriendClick(position, view);
    }
}
