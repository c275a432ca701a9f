/*
 * Click listener for the positive button that calls GridChooseDialog.dismissThenCallback with the
 * root view captured by setupViews and the clicked view.
 */
package unnamed;

import android.view.View;
final class PositiveClickBridge implements View.OnClickListener {
    private final GridChooseDialog host;
    private final View view;

    private PositiveClickBridge(GridChooseDialog host, View view) {
        this.host = host;
        this.view = view;
    }

    public static View.OnClickListener create(GridChooseDialog host, View view) {
        return new PositiveClickBridge(host, view);
    }

    @Override
    public void onClick(View clickedView) {
        host.dismissThenCallback(view, clickedView);
    }
}
