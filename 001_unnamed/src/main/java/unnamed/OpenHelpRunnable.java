/*
 * Runnable bound to one RankingFragment2; running it calls fetchRanking on that fragment, and
 * instances come only from the static create method.
 */
package unnamed;
final class OpenHelpRunnable implements Runnable {
    private final RankingFragment2 owner;

    private OpenHelpRunnable(RankingFragment2 owner) {
        this.owner = owner;
    }

    public static Runnable create(RankingFragment2 owner) {
        return new OpenHelpRunnable(owner);
    }

    @Override
    public void run() {
        owner.fetchRanking();
    }
}
