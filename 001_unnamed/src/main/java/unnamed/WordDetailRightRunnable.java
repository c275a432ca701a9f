/*
 * Runnable handed to the right button's squeeze animation in WordDetailDialog; running it calls
 * exitOnRightButton, which slides the dialog out and then reports onResume.
 */
package unnamed;

final class WordDetailRightRunnable implements Runnable {
    private final WordDetailDialog dialog;

    private WordDetailRightRunnable(WordDetailDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(WordDetailDialog dialog) {
        return new WordDetailRightRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.exitOnRightButton();
    }
}
