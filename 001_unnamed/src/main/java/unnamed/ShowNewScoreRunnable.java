/*
 * Posted on scoreText by showFinalScore after the new score text is set; running it starts
 * animateNewScoreIn on the dialog.
 */
package unnamed;

final class ShowNewScoreRunnable implements Runnable {
    private final DoubleScoreDialog dialog;

    private ShowNewScoreRunnable(DoubleScoreDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(DoubleScoreDialog dialog) {
        return new ShowNewScoreRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.animateNewScoreIn();
    }
}
