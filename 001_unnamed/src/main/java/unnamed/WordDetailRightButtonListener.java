/*
 * Click listener for WordDetailDialog's right button; a click calls animateRightButtonClick, which
 * squeezes the button with a runnable that leads to exitOnRightButton.
 */
package unnamed;

import android.view.View;

final class WordDetailRightButtonListener implements View.OnClickListener {
    private final WordDetailDialog dialog;

    private WordDetailRightButtonListener(WordDetailDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(WordDetailDialog dialog) {
        return new WordDetailRightButtonListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.animateRightButtonClick(v);
    }
}
