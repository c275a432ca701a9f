/*
 * Adapts PurchaseHelper's purchase-finished callback to onPurchaseResult. The result comes first
 * and the request second, the reverse of ItemActionListener's order.
 */
package unnamed;

final class ItemStateListener implements PurchaseHelper.PurchaseListener {
    private final AdvanceSearchFragment fragment;

    private ItemStateListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static PurchaseHelper.PurchaseListener create(AdvanceSearchFragment fragment) {
        return new ItemStateListener(fragment);
    }

    @Override
    public void onIabPurchaseFinished(AuthResult result, PurchaseRequest request) {
        fragment.onPurchaseResult(result, request);
    }
}
