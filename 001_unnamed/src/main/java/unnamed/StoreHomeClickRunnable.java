/*
 * Runnable that calls onStoreHomeClicked on the StoreFragment given to create, so the call can be
 * deferred.
 */
package unnamed;

final class StoreHomeClickRunnable implements Runnable {
    private final StoreFragment store;

    private StoreHomeClickRunnable(StoreFragment store) {
        this.store = store;
    }

    public static Runnable create(StoreFragment store) {
        return new StoreHomeClickRunnable(store);
    }

    @Override
    public void run() {
        store.onStoreHomeClicked();
    }
}
