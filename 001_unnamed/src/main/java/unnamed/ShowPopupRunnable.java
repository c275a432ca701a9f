/*
 * Posted on the inflated root view by the dialog's a(...) method; running it calls
 * playEntryAnimation, the first step of the animation chain.
 */
package unnamed;

final class ShowPopupRunnable implements Runnable {
    private final DoubleScoreDialog dialog;

    private ShowPopupRunnable(DoubleScoreDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(DoubleScoreDialog dialog) {
        return new ShowPopupRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.playEntryAnimation();
    }
}
