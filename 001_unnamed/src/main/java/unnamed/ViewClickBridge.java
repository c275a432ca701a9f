/*
 * Click listener that calls the host InfoDialog's onViewClick with the view captured at creation
 * and the clicked view.
 */
package unnamed;

import android.view.View;

final class ViewClickBridge implements View.OnClickListener {
    private final InfoDialog host;
    private final View view;

    private ViewClickBridge(InfoDialog host, View view) {
        this.host = host;
        this.view = view;
    }

    public static View.OnClickListener create(InfoDialog host, View view) {
        return new ViewClickBridge(host, view);
    }

    @Override
    public void onClick(View clickedView) {
        host.onViewClick(view, clickedView);
    }
}
