/*
 * Click listener for WordDetailDialog's close button; a click calls animateCloseClick, which
 * squeezes the button with a runnable that leads to exitOnClose.
 */
package unnamed;

import android.view.View;

final class WordDetailCloseListener implements View.OnClickListener {
    private final WordDetailDialog dialog;

    private WordDetailCloseListener(WordDetailDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(WordDetailDialog dialog) {
        return new WordDetailCloseListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.animateCloseClick(v);
    }
}
