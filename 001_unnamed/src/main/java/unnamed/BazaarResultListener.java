/*
 * Adapts the billing setup callback to the dialog: each onIabSetupFinished result is passed
 * unchanged to onBazaarResult on the stored LuckyWheelDialog.
 */
package unnamed;

final class BazaarResultListener implements PurchaseHelper.BazaarListener {
    private final LuckyWheelDialog owner;

    private BazaarResultListener(LuckyWheelDialog owner) {
        this.owner = owner;
    }

    public static PurchaseHelper.BazaarListener create(LuckyWheelDialog owner) {
        return new BazaarResultListener(owner);
    }

    @Override
    public void onIabSetupFinished(AuthResult result) {
        owner.onBazaarResult(result);
    }
}
