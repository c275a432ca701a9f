/*
 * Runnable carrying a StoreFragment and a list; running it calls updateItems with that list. The
 * list is held by reference, so its contents are read when the runnable runs, not when it is
 * created.
 */
package unnamed;

import java.util.List;

final class ItemsUpdateRunnable implements Runnable {
    private final StoreFragment store;
    private final List items;

    private ItemsUpdateRunnable(StoreFragment store, List items) {
        this.store = store;
        this.items = items;
    }

    public static Runnable create(StoreFragment store, List items) {
        return new ItemsUpdateRunnable(store, items);
    }

    @Override
    public void run() {
        store.updateItems(items);
    }
}
