/*
 * Setup-finished callback for PurchaseHelper that hands the AuthResult to
 * StoreFragment.onBazaarConnectionChanged. It holds only the store.
 */
package unnamed;

final class StateListener implements PurchaseHelper.BazaarListener {
    private final StoreFragment store;

    private StateListener(StoreFragment store) {
        this.store = store;
    }

    public static PurchaseHelper.BazaarListener create(StoreFragment store) {
        return new StateListener(store);
    }

    @Override
    public void onIabSetupFinished(AuthResult result) {
        store.onBazaarConnectionChanged(result);
    }
}
