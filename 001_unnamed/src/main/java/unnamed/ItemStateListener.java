package unnamed;

/**
 * Purchase callback that passes both the result and the original request to the fragment.
 */
final class ItemStateListener implements BillingHelper.PurchaseListener {
    private final AdvanceSearchFragment fragment;

    private ItemStateListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static BillingHelper.PurchaseListener create(AdvanceSearchFragment fragment) {
        return new ItemStateListener(fragment);
    }

    @Override
    public void onPurchaseResult(AuthResult result, PurchaseRequest request) {
        AdvanceSearchFragment.onPurchaseResult(fragment, result, request);
    }
}
