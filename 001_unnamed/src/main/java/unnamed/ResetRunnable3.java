/*
 * Runnable that calls startRandomWord on the captured DrawCompetitionFragment3 each time it runs,
 * so the call can be deferred.
 */
package unnamed;

final class ResetRunnable3 implements Runnable {
    private final DrawCompetitionFragment3 fragment;

    private ResetRunnable3(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(DrawCompetitionFragment3 fragment) {
        return new ResetRunnable3(fragment);
    }

    @Override
    public void run() {
        fragment.startRandomWord();
    }
}
