/*
 * Calls CoinDialog.slideOutAndDismiss when run; posted after delayMillis when an update-complete
 * event arrives with autoDismiss set.
 */
package unnamed;

final class SlideOutRunnable2 implements Runnable {

    private final CoinDialog owner;

    private SlideOutRunnable2(CoinDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(CoinDialog coinDialog) {
        return new SlideOutRunnable2(coinDialog);
    }

    @Override
    public void run() {
        owner.slideOutAndDismiss();
    }
}
