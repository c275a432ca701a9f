/*
 * Calls CoinDialog.fadeOutGifCoin when run; startCoinAnimation posts it with a one-second delay on
 * the gift path.
 */
package unnamed;

final class FadeCoinRunnable implements Runnable {

    private final CoinDialog owner;

    private FadeCoinRunnable(CoinDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(CoinDialog coinDialog) {
        return new FadeCoinRunnable(coinDialog);
    }

    @Override
    public void run() {
        owner.fadeOutGifCoin();
    }
}
