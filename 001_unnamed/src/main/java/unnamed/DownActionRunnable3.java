/*
 * Runnable handed to the squeeze animation of TwoButtonDialog's down button; running it calls
 * completeDownButton.
 */
package unnamed;

final class DownActionRunnable3 implements Runnable {
    private final TwoButtonDialog dialog;

    private DownActionRunnable3(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(TwoButtonDialog dialog) {
        return new DownActionRunnable3(dialog);
    }

    @Override
    public void run() {
        dialog.completeDownButton();
    }
}
