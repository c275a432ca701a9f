/*
 * Click listener for the close button that hands each click back to
 * DoubleScoreDialog.animateCloseAndDismiss, passing the button and root view captured at creation
 * together with the clicked view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class CloseButtonClickListener2 implements View.OnClickListener {
    private final DoubleScoreDialog dialog;
    private final TextView closeButton;
    private final View rootView;

    private CloseButtonClickListener2(DoubleScoreDialog dialog, TextView closeButton, View rootView) {
        this.dialog = dialog;
        this.closeButton = closeButton;
        this.rootView = rootView;
    }

    /**
     * The constructor is private, so this factory is the only way to build the listener; bindViews
     * calls it only when the close button is shown.
     */
    public static View.OnClickListener create(DoubleScoreDialog dialog, TextView closeButton, View rootView) {
        return new CloseButtonClickListener2(dialog, closeButton, rootView);
    }

    @Override
    public void onClick(View v) {
        dialog.animateCloseAndDismiss(closeButton, rootView, v);
    }
}
