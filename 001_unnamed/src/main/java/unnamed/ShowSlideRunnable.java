/*
 * Runnable that calls playSlideIn on its InfoDialog host when it runs.
 */
package unnamed;

final class ShowSlideRunnable implements Runnable {
    private final InfoDialog host;

    private ShowSlideRunnable(InfoDialog host) {
        this.host = host;
    }

    public static Runnable create(InfoDialog host) {
        return new ShowSlideRunnable(host);
    }

    @Override
    public void run() {
        host.playSlideIn();
    }
}
