/*
 * Routes down-button clicks to CoinDialog.handleDownButtonClick, which plays a squeeze bounce and
 * then leads to the loading row and a coin update request.
 */
package unnamed;

import android.view.View;

final class DownButtonClickListener2 implements View.OnClickListener {

    private final CoinDialog owner;

    private DownButtonClickListener2(CoinDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(CoinDialog coinDialog) {
        return new DownButtonClickListener2(coinDialog);
    }

    @Override
    public void onClick(View view) {
        owner.handleDownButtonClick(view);
    }
}
