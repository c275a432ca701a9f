/*
 * Posted on titleText by showNewScoreTitle after the title changes; running it calls
 * animateNewTitleIn, whose end spawns both star bursts.
 */
package unnamed;

final class ShowNewTitleRunnable implements Runnable {
    private final DoubleScoreDialog dialog;

    private ShowNewTitleRunnable(DoubleScoreDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(DoubleScoreDialog dialog) {
        return new ShowNewTitleRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.animateNewTitleIn();
    }
}
