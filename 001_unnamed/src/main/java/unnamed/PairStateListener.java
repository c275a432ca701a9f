/*
 * Purchase-finished callback for PurchaseHelper that passes the AuthResult and then the
 * PurchaseRequest, in the order the helper delivers them, to StoreFragment.onPurchaseResult.
 */
package unnamed;

final class PairStateListener implements PurchaseHelper.PurchaseListener {
    private final StoreFragment store;

    private PairStateListener(StoreFragment store) {
        this.store = store;
    }

    public static PurchaseHelper.PurchaseListener create(StoreFragment store) {
        return new PairStateListener(store);
    }

    @Override
    public void onIabPurchaseFinished(AuthResult result, PurchaseRequest requestPayload) {
        store.onPurchaseResult(result, requestPayload);
    }
}
