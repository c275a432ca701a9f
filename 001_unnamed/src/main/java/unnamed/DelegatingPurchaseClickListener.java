/*
 * Click listener tied to one LuckyWheelDialog; each click passes the view to onPurchaseClick,
 * which in that dialog starts the purchase flow through startPurchase.
 */
package unnamed;

import android.view.View;

final class DelegatingPurchaseClickListener implements View.OnClickListener {
    private final LuckyWheelDialog owner;

    private DelegatingPurchaseClickListener(LuckyWheelDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LuckyWheelDialog owner) {
        return new DelegatingPurchaseClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onPurchaseClick(view);
    }
}
