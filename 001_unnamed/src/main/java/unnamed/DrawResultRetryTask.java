/*
 * Runnable that calls loadWinners on the captured DrawCompetitionWinnersFragment2 each time it
 * runs. create builds a new instance on every call.
 */
package unnamed;

final class DrawResultRetryTask implements Runnable {

    private final DrawCompetitionWinnersFragment2 owner;

    private DrawResultRetryTask(DrawCompetitionWinnersFragment2 owner) {
        this.owner = owner;
    }

    public static Runnable create(DrawCompetitionWinnersFragment2 owner) {
        return new DrawResultRetryTask(owner);
    }

    @Override
    public void run() {
        owner.loadWinners();
    }

}
