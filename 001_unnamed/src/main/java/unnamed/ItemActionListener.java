/*
 * Adapts PurchaseHelper's consume-finished callback to
 * AdvanceSearchFragment.onAdvanceSearchPurchase. It passes the request and result on unchanged,
 * with the request first.
 */
package unnamed;

final class ItemActionListener implements PurchaseHelper.ActionListener {
    private final AdvanceSearchFragment fragment;

    private ItemActionListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static PurchaseHelper.ActionListener create(AdvanceSearchFragment fragment) {
        return new ItemActionListener(fragment);
    }

    @Override
    public void onConsumeFinished(PurchaseRequest request, AuthResult result) {
        fragment.onAdvanceSearchPurchase(request, result);
    }
}
