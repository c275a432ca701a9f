/*
 * Runnable handed to the support button's squeeze animation in TwoButtonDialog; running it calls
 * completeSupportButton.
 */
package unnamed;

final class SupportActionRunnable implements Runnable {
    private final TwoButtonDialog dialog;

    private SupportActionRunnable(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(TwoButtonDialog dialog) {
        return new SupportActionRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.completeSupportButton();
    }
}
