/*
 * Click listener for the close button that calls GridChooseDialog.dismissAnimated with the root
 * view captured at creation and the clicked view.
 */
package unnamed;

import android.view.View;
final class CloseButtonBridge implements View.OnClickListener {
    private final GridChooseDialog host;
    private final View view;

    private CloseButtonBridge(GridChooseDialog host, View view) {
        this.host = host;
        this.view = view;
    }

    public static View.OnClickListener create(GridChooseDialog host, View view) {
        return new CloseButtonBridge(host, view);
    }

    @Override
    public void onClick(View clickedView) {
        host.dismissAnimated(view, clickedView);
    }
}
