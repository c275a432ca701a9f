/*
 * Runnable that calls PopupEndListener.dismissPopup; PopupEndListener posts it on the dialog's
 * handler 12 seconds after the entry bounce ends.
 */
package unnamed;

final class DismissPopupRunnable implements Runnable {
    private final PopupEndListener host;

    private DismissPopupRunnable(PopupEndListener host) {
        this.host = host;
    }

    public static Runnable create(PopupEndListener host) {
        return new DismissPopupRunnable(host);
    }

    @Override
    public void run() {
        host.dismissPopup();
    }
}
