/*
 * Runnable carrying a StoreFragment and a list; running it calls showCoinPackageAdapter with that
 * list. The list is held by reference, so its contents are read when the runnable runs, not when
 * it is created.
 */
package unnamed;

import java.util.List;

final class ListUpdateRunnable implements Runnable {
    private final StoreFragment store;
    private final List items;

    private ListUpdateRunnable(StoreFragment store, List items) {
        this.store = store;
        this.items = items;
    }

    public static Runnable create(StoreFragment store, List items) {
        return new ListUpdateRunnable(store, items);
    }

    @Override
    public void run() {
        store.showCoinPackageAdapter(items);
    }
}
