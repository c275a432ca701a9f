/*
 * Runnable that calls onStoreOpened on the StoreFragment given to create, so the call can be
 * deferred.
 */
package unnamed;

final class StoreOpenedRunnable implements Runnable {
    private final StoreFragment store;

    private StoreOpenedRunnable(StoreFragment store) {
        this.store = store;
    }

    public static Runnable create(StoreFragment store) {
        return new StoreOpenedRunnable(store);
    }

    @Override
    public void run() {
        store.onStoreOpened();
    }
}
