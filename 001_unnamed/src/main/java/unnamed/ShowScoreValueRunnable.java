/*
 * Posted on scoreText by showScoreValue once the round score is written; running it calls
 * animateScoreIn to bounce that score into view.
 */
package unnamed;

final class ShowScoreValueRunnable implements Runnable {
    private final DoubleScoreDialog dialog;

    private ShowScoreValueRunnable(DoubleScoreDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(DoubleScoreDialog dialog) {
        return new ShowScoreValueRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.animateScoreIn();
    }
}
