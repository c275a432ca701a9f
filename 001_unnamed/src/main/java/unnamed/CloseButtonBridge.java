package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Close-button listener that passes the dialog root and the clicked button to dismissAnimated.
 */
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
    @LambdaForm$Hidden
    public void onClick(View clickedView) {
        host.dismissAnimated(view, clickedView);
    }
}
