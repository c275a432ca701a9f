/*
 * Runnable whose run calls animateCoinCounter on the StoreFragment given to create, so the
 * animation can be started later.
 */
package unnamed;

final class RefreshRunnable3 implements Runnable {
    private final StoreFragment store;

    private RefreshRunnable3(StoreFragment store) {
        this.store = store;
    }

    public static Runnable create(StoreFragment store) {
        return new RefreshRunnable3(store);
    }

    @Override
    public void run() {
        store.animateCoinCounter();
    }
}
