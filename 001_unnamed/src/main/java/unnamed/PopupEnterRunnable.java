/*
 * Calls CoinDialog.animatePopupIn when run; onCreateView posts it to the root view so the bounce
 * starts once the view can animate.
 */
package unnamed;

final class PopupEnterRunnable implements Runnable {

    private final CoinDialog owner;

    private PopupEnterRunnable(CoinDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(CoinDialog coinDialog) {
        return new PopupEnterRunnable(coinDialog);
    }

    @Override
    public void run() {
        owner.animatePopupIn();
    }
}
