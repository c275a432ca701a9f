/*
 * Consume-finished callback for PurchaseHelper that passes the PurchaseRequest first and the
 * AuthResult second, as received, to StoreFragment.onConsumeResult.
 */
package unnamed;

final class SwappedStateListener implements PurchaseHelper.ActionListener {
    private final StoreFragment store;

    private SwappedStateListener(StoreFragment store) {
        this.store = store;
    }

    public static PurchaseHelper.ActionListener create(StoreFragment store) {
        return new SwappedStateListener(store);
    }

    @Override
    public void onConsumeFinished(PurchaseRequest requestPayload, AuthResult result) {
        store.onConsumeResult(requestPayload, result);
    }
}
