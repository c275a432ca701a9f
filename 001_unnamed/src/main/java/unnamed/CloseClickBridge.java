/*
 * Click listener that forwards each click, with the clicked view, to the host InfoDialog's
 * onCloseClick.
 */
package unnamed;

import android.view.View;

final class CloseClickBridge implements View.OnClickListener {
    private final InfoDialog host;

    private CloseClickBridge(InfoDialog host) {
        this.host = host;
    }

    public static View.OnClickListener create(InfoDialog host) {
        return new CloseClickBridge(host);
    }

    @Override
    public void onClick(View clickedView) {
        host.onCloseClick(clickedView);
    }
}
