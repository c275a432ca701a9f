/*
 * Deferred action that holds a page item and, when run, calls PageListAdapter.notifyPageSelected
 * with it; onPageClick passes it to ViewAnimations.squeezeBounce.
 */
package unnamed;

import ir.talbetro.boom.model.PageListItem;

final class PageSelectRunnable implements Runnable {
    private final PageListAdapter adapter;
    private final PageListItem item;

    private PageSelectRunnable(PageListAdapter adapter, PageListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static Runnable create(PageListAdapter adapter, PageListItem item) {
        return new PageSelectRunnable(adapter, item);
    }

    @Override
    public void run() {
        adapter.notifyPageSelected(item);
    }
}
