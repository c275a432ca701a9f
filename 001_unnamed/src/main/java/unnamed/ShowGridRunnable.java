/*
 * Runnable posted by GridChooseDialog.onCreateView that starts the dialog's entrance animation
 * once the UI thread runs it.
 */
package unnamed;
final class ShowGridRunnable implements Runnable {
    private final GridChooseDialog host;

    private ShowGridRunnable(GridChooseDialog host) {
        this.host = host;
    }

    public static Runnable create(GridChooseDialog host) {
        return new ShowGridRunnable(host);
    }

    @Override
    public void run() {
        host.playEntranceAnimation();
    }
}
