/*
 * Click listener that captures the page item itself rather than a position, and forwards each
 * click with the view to PageListAdapter.onPageClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.PageListItem;

final class PageClickListener implements View.OnClickListener {
    private final PageListAdapter adapter;
    private final PageListItem item;

    private PageClickListener(PageListAdapter adapter, PageListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(PageListAdapter adapter, PageListItem item) {
        return new PageClickListener(adapter, item);
    }

    @Override
    public void onClick(View view) {
        adapter.onPageClick(item, view);
    }
}
