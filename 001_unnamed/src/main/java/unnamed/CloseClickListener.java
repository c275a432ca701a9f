/*
 * Forwards close-button clicks to CoinDialog.animateClose. It passes along the button captured at
 * creation so it can be made unclickable before the slide-out starts.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class CloseClickListener implements View.OnClickListener {

    private final CoinDialog owner;
    private final TextView closeButton;

    private CloseClickListener(CoinDialog owner, TextView view) {
        this.owner = owner;
        closeButton = view;
    }

    public static View.OnClickListener create(CoinDialog coinDialog, TextView view) {
        return new CloseClickListener(coinDialog, view);
    }

    @Override
    public void onClick(View view) {
        owner.animateClose(closeButton, view);
    }
}
