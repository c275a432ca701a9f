/*
 * Runnable posted by StarAnimationListener 100 ms after the small star with index 11 finishes;
 * running it calls runStarSequence, which starts animateBigStars.
 */
package unnamed;

final class StarAnimationRunnable implements Runnable {
    private final StarAnimationListener host;

    private StarAnimationRunnable(StarAnimationListener host) {
        this.host = host;
    }

    public static Runnable create(StarAnimationListener host) {
        return new StarAnimationRunnable(host);
    }

    @Override
    public void run() {
        host.runStarSequence();
    }
}
