/*
 * Runnable that calls DoubleScoreDialog.completeAndDismiss; onPopupButtonClicked hands it to
 * ViewAnimations.squeezeBounce along with the tapped button layout.
 */
package unnamed;

final class DismissRunnable3 implements Runnable {
    private final DoubleScoreDialog dialog;

    private DismissRunnable3(DoubleScoreDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(DoubleScoreDialog dialog) {
        return new DismissRunnable3(dialog);
    }

    @Override
    public void run() {
        dialog.completeAndDismiss();
    }
}
