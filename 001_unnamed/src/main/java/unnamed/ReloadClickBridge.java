package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that forwards the clicked view to the host's onReloadClick.
 */
final class ReloadClickBridge implements View.OnClickListener {
    private final InfoDialog host;

    private ReloadClickBridge(InfoDialog host) {
        this.host = host;
    }

    public static View.OnClickListener create(InfoDialog host) {
        return new ReloadClickBridge(host);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View clickedView) {
        host.onReloadClick(clickedView);
    }
}
