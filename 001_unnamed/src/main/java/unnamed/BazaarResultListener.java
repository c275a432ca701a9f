package unnamed;

/**
 * Routes the result of Bazaar billing setup back to the dialog, which then sets whether the extra
 * package can be bought.
 */
final class BazaarResultListener implements BazaarCallbacks.BazaarListener {
    private final LuckyWheelDialog owner;

    private BazaarResultListener(LuckyWheelDialog owner) {
        this.owner = owner;
    }

    public static BazaarCallbacks.BazaarListener create(LuckyWheelDialog owner) {
        return new BazaarResultListener(owner);
    }

    @Override
    public void onBazaarResult(AuthResult result) {
        owner.onBazaarResult(result);
    }
}
