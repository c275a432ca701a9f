// Stand-in for PagingListView (com.github.nicolasjafelle:paginglistview, not served): a ListView that
// asks its listener for more rows when it is scrolled to its end while it has more items, and
// appends the rows each load brings to its adapter.
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import unnamed.BaseListAdapter;

public class PagingListView extends ListView {

    /** The load-more listener under its obfuscated name. */
    public interface a {
        void a();
    }

    /** The load-more listener under its own name. */
    public interface Pagingable extends a {
        void onLoadMoreItems();

        @Override
        default void a() {
            onLoadMoreItems();
        }
    }

    private boolean isLoading;
    private boolean hasMoreItems;
    private a pagingableListener;

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isLoading && hasMoreItems && pagingableListener != null
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    isLoading = true;
                    pagingableListener.a();
                }
            }
        });
    }

    public void setPagingableListener(a listener) {
        pagingableListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        // Only a flag in this stub; the library also adds or removes its loading footer view here.
        this.hasMoreItems = hasMoreItems;
    }

    /** A load ended: whether more pages follow, and the rows it brought. */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        isLoading = false;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (newItems != null && newItems.size() > 0 && adapter instanceof BaseListAdapter) {
            ((BaseListAdapter) adapter).addItems(newItems);
        }
    }

    /** onFinishLoading under its obfuscated name. */
    public void a(boolean hasMoreItems, List<?> newItems) {
        onFinishLoading(hasMoreItems, newItems);
    }
}
