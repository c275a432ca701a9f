package unnamed;

/**
 * Billing auth callback that passes the result to the fragment's handler.
 */
final class StateChangeListener implements PurchaseHelper.BazaarListener {
    private final AdvanceSearchFragment fragment;

    private StateChangeListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static PurchaseHelper.BazaarListener create(AdvanceSearchFragment fragment) {
        return new StateChangeListener(fragment);
    }

    @Override
    public void onIabSetupFinished(AuthResult result) {
        fragment.onAuthResult(result);
    }
}
