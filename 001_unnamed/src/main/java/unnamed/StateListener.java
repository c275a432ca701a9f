package unnamed;

/**
 * Adapts the bazaar connection callback to the fragment; every state result is forwarded
 * unchanged.
 */
final class StateListener implements BazaarCallbacks.BazaarListener {
    private final StoreFragment store;

    private StateListener(StoreFragment store) {
        this.store = store;
    }

    public static BazaarCallbacks.BazaarListener create(StoreFragment store) {
        return new StateListener(store);
    }

    @Override
    public void onState(AuthResult result) {
        store.onBazaarConnectionChanged(result);
    }
}
