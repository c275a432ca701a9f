package unnamed;

/**
 * Note that this callback receives the request before the result, the reverse of the purchase
 * listener.
 */
final class ItemActionListener implements BillingHelper.ActionListener {
    private final AdvanceSearchFragment fragment;

    private ItemActionListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static BillingHelper.ActionListener create(AdvanceSearchFragment fragment) {
        return new ItemActionListener(fragment);
    }

    @Override
    public void onAdvanceSearchPurchase(PurchaseRequest request, AuthResult result) {
        AdvanceSearchFragment.onAdvanceSearchPurchase(fragment, request, result);
    }
}
