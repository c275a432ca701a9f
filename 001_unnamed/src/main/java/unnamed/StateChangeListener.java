package unnamed;

/**
 * Billing auth callback that passes the result to the fragment's static handler.
 */
final class StateChangeListener implements BillingHelper.BazaarListener {
    private final AdvanceSearchFragment fragment;

    private StateChangeListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static BillingHelper.BazaarListener create(AdvanceSearchFragment fragment) {
        return new StateChangeListener(fragment);
    }

    @Override
    public void onAuthResult(AuthResult result) {
        AdvanceSearchFragment.onAuthResult(fragment, result);
    }
}
