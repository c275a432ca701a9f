/*
 * Calls CoinDialog.showLoading when run; it is handed to the down button's squeeze bounce by
 * handleDownButtonClick.
 */
package unnamed;

final class ShowLoadingRunnable implements Runnable {

    private final CoinDialog owner;

    private ShowLoadingRunnable(CoinDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(CoinDialog coinDialog) {
        return new ShowLoadingRunnable(coinDialog);
    }

    @Override
    public void run() {
        owner.showLoading();
    }
}
