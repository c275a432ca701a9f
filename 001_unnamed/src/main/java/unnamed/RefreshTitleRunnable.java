/*
 * Runnable that calls showHelpDialog on the stored DrawCompetitionWinnersFragment each time it
 * runs. It holds no other state.
 */
package unnamed;

final class RefreshTitleRunnable implements Runnable {
    private final DrawCompetitionWinnersFragment fragment;

    private RefreshTitleRunnable(DrawCompetitionWinnersFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(DrawCompetitionWinnersFragment fragment) {
        return new RefreshTitleRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showHelpDialog();
    }
}
