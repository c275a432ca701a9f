/*
 * Runnable holding a StoreFragment and two lists; when run, it calls updateLists with first and
 * then second. Both lists are held by reference, so their contents are read at run time, not at
 * creation.
 */
package unnamed;

import java.util.List;

final class UpdateListsRunnable implements Runnable {
    private final StoreFragment store;
    private final List first;
    private final List second;

    private UpdateListsRunnable(StoreFragment store, List first, List second) {
        this.store = store;
        this.first = first;
        this.second = second;
    }

    public static Runnable create(StoreFragment store, List first, List second) {
        return new UpdateListsRunnable(store, first, second);
    }

    @Override
    public void run() {
        store.updateLists(first, second);
    }
}
