/*
 * Has the same PagingListView.a callback shape as PagingLoadMoreListener, but a() here runs
 * FriendSearchFragment.loadMoreSearchResults, so the installed listener decides which list grows.
 */
package unnamed;

import com.paging.listview.PagingListView;

final class PagingRefreshListener implements PagingListView.a {

    private final FriendSearchFragment fragment;

    private PagingRefreshListener(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static PagingListView.a create(FriendSearchFragment fragment) {
        return new PagingRefreshListener(fragment);
    }

    @Override public void a() {
        fragment.loadMoreSearchResults();
    }

}
