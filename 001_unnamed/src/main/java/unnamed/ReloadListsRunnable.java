/*
 * Runnable holding a StoreFragment and two lists; when run, it calls reloadLists with primary
 * first and secondary second. Both lists are kept by reference, so their contents are read at run
 * time.
 */
package unnamed;

import java.util.List;

final class ReloadListsRunnable implements Runnable {
    private final StoreFragment store;
    private final List primary;
    private final List secondary;

    private ReloadListsRunnable(StoreFragment store, List primary, List secondary) {
        this.store = store;
        this.primary = primary;
        this.secondary = secondary;
    }

    public static Runnable create(StoreFragment store, List primary, List secondary) {
        return new ReloadListsRunnable(store, primary, secondary);
    }

    @Override
    public void run() {
        store.reloadLists(primary, secondary);
    }
}
