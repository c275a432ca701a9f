/*
 * Runnable that calls showHelpDialog on the captured DrawCompetitionWinnersFragment2 each time it
 * runs. create builds a new instance on every call.
 */
package unnamed;

final class DrawResultRefreshTask implements Runnable {

    private final DrawCompetitionWinnersFragment2 owner;

    private DrawResultRefreshTask(DrawCompetitionWinnersFragment2 owner) {
        this.owner = owner;
    }

    public static Runnable create(DrawCompetitionWinnersFragment2 owner) {
        return new DrawResultRefreshTask(owner);
    }

    @Override
    public void run() {
        owner.showHelpDialog();
    }

}
