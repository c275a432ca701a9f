/*
 * Runnable that calls setMainMenuEnabled on the captured DrawCompetitionFragment3 when run, so the
 * call can be deferred.
 */
package unnamed;

final class ReloadRunnable implements Runnable {
    private final DrawCompetitionFragment3 fragment;

    private ReloadRunnable(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(DrawCompetitionFragment3 fragment) {
        return new ReloadRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.setMainMenuEnabled();
    }
}
