/*
 * Click listener that forwards each click, with the clicked view, to the host InfoDialog's
 * onReloadClick.
 */
package unnamed;

import android.view.View;

final class ReloadClickBridge implements View.OnClickListener {
    private final InfoDialog host;

    private ReloadClickBridge(InfoDialog host) {
        this.host = host;
    }

    public static View.OnClickListener create(InfoDialog host) {
        return new ReloadClickBridge(host);
    }

    @Override
    public void onClick(View clickedView) {
        host.onReloadClick(clickedView);
    }
}
