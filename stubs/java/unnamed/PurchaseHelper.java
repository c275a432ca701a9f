// Stand-in for the Cafe Bazaar in-app billing helper (IabHelper): its listener interfaces, and the
// activity-result hook. The stand-in starts no store activity, so no result is ever its own.
package unnamed;

import android.content.Intent;

public class PurchaseHelper {

    /** Billing setup finished. */
    public interface BazaarListener {
        void onIabSetupFinished(AuthResult result);
    }

    /** A purchase flow finished. */
    public interface PurchaseListener {
        void onIabPurchaseFinished(AuthResult result, PurchaseRequest purchase);
    }

    /** Consuming a purchase finished. */
    public interface ActionListener {
        void onConsumeFinished(PurchaseRequest purchase, AuthResult result);
    }

    /** An inventory query finished. */
    public interface InventoryListener {
        void onQueryInventoryFinished(AuthResult result, InventoryQuery inventory);
    }

    /** Returns whether the result belongs to a purchase flow this helper started. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike IabHelper, no request code here ever gets its result passed to a purchase
        // listener.
        return false;
    }
}
