/*
 * Runnable holding a StoreFragment and two lists; when run, it calls sortLists with first and then
 * second, in that order. Both lists are held by reference, so their contents are read at run time.
 */
package unnamed;

import java.util.List;

final class SortListsRunnable implements Runnable {
    private final StoreFragment store;
    private final List first;
    private final List second;

    private SortListsRunnable(StoreFragment store, List first, List second) {
        this.store = store;
        this.first = first;
        this.second = second;
    }

    public static Runnable create(StoreFragment store, List first, List second) {
        return new SortListsRunnable(store, first, second);
    }

    @Override
    public void run() {
        store.sortLists(first, second);
    }
}
