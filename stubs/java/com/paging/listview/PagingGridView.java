// Stand-in for a paging GridView of the PagingListView family (not served): it keeps whether more
// items follow and appends the rows each load brings to its adapter.
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.List;

import unnamed.BaseListAdapter;

public class PagingGridView extends GridView {
    private boolean hasMoreItems;

    public PagingGridView(Context context) {
        super(context);
    }

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    /** onFinishLoading: a load ended, whether more pages follow, and the rows it brought. */
    @SuppressWarnings("unchecked")
    public void a(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        if (newItems != null && newItems.size() > 0 && getAdapter() instanceof BaseListAdapter) {
            ((BaseListAdapter) getAdapter()).addItems(newItems);
        }
    }
}
