/*
 * Click listener for TwoButtonDialog's close button; a click calls exitAnimation, which slides the
 * dialog out and fires onReset.
 */
package unnamed;

import android.view.View;

final class TwoButtonCloseListener implements View.OnClickListener {
    private final TwoButtonDialog dialog;

    private TwoButtonCloseListener(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(TwoButtonDialog dialog) {
        return new TwoButtonCloseListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.exitAnimation(v);
    }
}
