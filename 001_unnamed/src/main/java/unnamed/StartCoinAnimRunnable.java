/*
 * Calls CoinDialog.startCoinAnimation when run; initViews posts it to the root view one second
 * after binding the views.
 */
package unnamed;

final class StartCoinAnimRunnable implements Runnable {

    private final CoinDialog owner;

    private StartCoinAnimRunnable(CoinDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(CoinDialog coinDialog) {
        return new StartCoinAnimRunnable(coinDialog);
    }

    @Override
    public void run() {
        owner.startCoinAnimation();
    }
}
