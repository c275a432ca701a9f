/*
 * Runnable that calls playBounceIn on its InfoDialog host when it runs.
 */
package unnamed;

final class ShowBounceRunnable implements Runnable {
    private final InfoDialog host;

    private ShowBounceRunnable(InfoDialog host) {
        this.host = host;
    }

    public static Runnable create(InfoDialog host) {
        return new ShowBounceRunnable(host);
    }

    @Override
    public void run() {
        host.playBounceIn();
    }
}
