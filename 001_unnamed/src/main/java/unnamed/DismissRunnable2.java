/*
 * Runs CoinAnimationListener.dismiss when posted on the dialog's handler after delayMillis, so
 * clearing that handler cancels it.
 */
package unnamed;

final class DismissRunnable2 implements Runnable {

    private final CoinAnimationListener listener;

    private DismissRunnable2(CoinAnimationListener coinAnimationListener) {
        listener = coinAnimationListener;
    }

    public static Runnable create(CoinAnimationListener listener) {
        return new DismissRunnable2(listener);
    }

    @Override
    public void run() {
        listener.dismiss();
    }
}
