package unnamed;

/**
 * Deferred call that shows the help dialog on the winners fragment.
 */
final class RefreshTitleRunnable implements Runnable {
    private final DrawCompetitionWinnersFragment3 fragment;

    private RefreshTitleRunnable(DrawCompetitionWinnersFragment3 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(DrawCompetitionWinnersFragment3 fragment) {
        return new RefreshTitleRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showHelpDialog();
    }
}
