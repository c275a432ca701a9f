/*
 * Posted by WordDetailDialog onto its root view in onCreateView; running it calls
 * playEntryAnimation to bounce the dialog in.
 */
package unnamed;

final class WordDetailStartRunnable implements Runnable {

    private final WordDetailDialog dialog;

    private WordDetailStartRunnable(WordDetailDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(WordDetailDialog dialog) {
        return new WordDetailStartRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.playEntryAnimation();
    }
}
