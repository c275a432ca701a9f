/*
 * Runnable handed to the close button's squeeze animation in WordDetailDialog; running it calls
 * exitOnClose to slide the dialog out.
 */
package unnamed;

final class WordDetailCloseRunnable implements Runnable {
    private final WordDetailDialog dialog;

    private WordDetailCloseRunnable(WordDetailDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(WordDetailDialog dialog) {
        return new WordDetailCloseRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.exitOnClose();
    }
}
