/*
 * Runs on the UI thread, posted by CountdownTimer.pause, and moves the progress view to the frozen
 * position.
 */
package unnamed;

final class ResetProgressRunnable implements Runnable {

    private final CountdownTimer owner;

    private ResetProgressRunnable(CountdownTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.syncProgressView();
    }

    public static Runnable of(CountdownTimer owner) {
        return new ResetProgressRunnable(owner);
    }
}
