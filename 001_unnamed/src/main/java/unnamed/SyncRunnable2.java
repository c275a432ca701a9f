/*
 * Runnable that calls showHelpDialog on the captured DrawCompetitionFragment3 each time it runs,
 * so the call can be deferred.
 */
package unnamed;

final class SyncRunnable2 implements Runnable {
    private final DrawCompetitionFragment3 fragment;

    private SyncRunnable2(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(DrawCompetitionFragment3 fragment) {
        return new SyncRunnable2(fragment);
    }

    @Override
    public void run() {
        fragment.showHelpDialog();
    }
}
