/*
 * Posted by TwoButtonDialog onto its root view in onCreateView; running it calls
 * playEntryAnimation to bounce the dialog in.
 */
package unnamed;

final class TwoButtonStartRunnable implements Runnable {

    private final TwoButtonDialog dialog;

    private TwoButtonStartRunnable(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(TwoButtonDialog dialog) {
        return new TwoButtonStartRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.playEntryAnimation();
    }
}
