/*
 * Implements PagingListView.a so that each call to its a() method runs
 * FriendSearchFragment.loadMoreFriends on the fragment bound by create.
 */
package unnamed;

import com.paging.listview.PagingListView;

final class PagingLoadMoreListener implements PagingListView.a {

    private final FriendSearchFragment fragment;

    private PagingLoadMoreListener(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static PagingListView.a create(FriendSearchFragment fragment) {
        return new PagingLoadMoreListener(fragment);
    }

    @Override public void a() {
        fragment.loadMoreFriends();
    }

}
