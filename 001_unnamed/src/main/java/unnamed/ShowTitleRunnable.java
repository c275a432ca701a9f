/*
 * Posted on titleText by showTitleRoundScore after the title is set; running it calls
 * animateTitleIn on the dialog.
 */
package unnamed;

final class ShowTitleRunnable implements Runnable {
    private final DoubleScoreDialog dialog;

    private ShowTitleRunnable(DoubleScoreDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(DoubleScoreDialog dialog) {
        return new ShowTitleRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.animateTitleIn();
    }
}
