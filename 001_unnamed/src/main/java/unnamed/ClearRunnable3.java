/*
 * Runnable that calls loadWinners on the DrawCompetitionWinnersFragment it was created with, so
 * the load can be deferred wherever a Runnable is accepted.
 */
package unnamed;

final class ClearRunnable3 implements Runnable {
    private final DrawCompetitionWinnersFragment fragment;

    private ClearRunnable3(DrawCompetitionWinnersFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(DrawCompetitionWinnersFragment fragment) {
        return new ClearRunnable3(fragment);
    }

    @Override
    public void run() {
        fragment.loadWinners();
    }
}
