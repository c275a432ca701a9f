/*
 * Runnable bound to one RankingFragment2; running it calls that fragment's hideProgress, and
 * create is the only way to build one.
 */
package unnamed;
final class LoadVideosRunnable implements Runnable {
    private final RankingFragment2 owner;

    private LoadVideosRunnable(RankingFragment2 owner) {
        this.owner = owner;
    }

    public static Runnable create(RankingFragment2 owner) {
        return new LoadVideosRunnable(owner);
    }

    @Override
    public void run() {
        owner.hideProgress();
    }
}
