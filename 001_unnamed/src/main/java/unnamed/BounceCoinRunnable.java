/*
 * Adapts CoinDialog.animateGifCoinIn to a Runnable so startCoinAnimation can post it to the coins
 * container on the non-gift path.
 */
package unnamed;

final class BounceCoinRunnable implements Runnable {

    private final CoinDialog owner;

    private BounceCoinRunnable(CoinDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(CoinDialog coinDialog) {
        return new BounceCoinRunnable(coinDialog);
    }

    @Override
    public void run() {
        owner.animateGifCoinIn();
    }
}
