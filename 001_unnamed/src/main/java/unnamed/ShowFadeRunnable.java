/*
 * Runnable that calls playFadeIn on its InfoDialog host when it runs.
 */
package unnamed;

final class ShowFadeRunnable implements Runnable {
    private final InfoDialog host;

    private ShowFadeRunnable(InfoDialog host) {
        this.host = host;
    }

    public static Runnable create(InfoDialog host) {
        return new ShowFadeRunnable(host);
    }

    @Override
    public void run() {
        host.playFadeIn();
    }
}
