/*
 * Listener handed to the PagingListView that calls the dialog's onLoadMore each time the list
 * invokes it.
 */
package unnamed;

import com.paging.listview.PagingListView;
final class PagingListener implements PagingListView.a {
    private final InviteFriendsDialog host;

    private PagingListener(InviteFriendsDialog host) {
        this.host = host;
    }

    public static PagingListView.a create(InviteFriendsDialog host) {
        return new PagingListener(host);
    }

    @Override
    public void a() {
        host.onLoadMore();
    }
}
