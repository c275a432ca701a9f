// Stand-in for the app's Cafe Bazaar billing manager (it wraps the in-app billing helper). No store
// is reached: setup succeeds where the store app (com.farsitel.bazaar) is installed and fails as
// billing unavailable where it is not, as the helper does; nothing is bought, a purchase ends not completed and the inventory is
// empty. Only a test's own call to setPaidForTest(sku) makes the next purchase of a SKU paid; it is
// then owned (in the inventory) until consumed. Results are delivered on
// the main looper, as the store's callbacks are.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.store.PurchaseItem;

public class BillingManager {
    private static BillingManager instance;
    private static final Set<String> paidSkus = new HashSet<>();
    /** SKUs bought and not yet consumed. */
    private static final Set<String> ownedSkus = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchaseHelper purchaseHelper;
    private String packageName = "";

    public static synchronized BillingManager getInstance() {
        if (instance == null) instance = new BillingManager();
        return instance;
    }

    /** For tests only: the store answers the next purchase of this SKU as paid (once a call). */
    public static void setPaidForTest(String sku) {
        paidSkus.add(sku);
    }

    /** The fixed products the app sells by SKU. */
    public static List<String> getSkuList() {
        return Arrays.asList("pay_block_fine", "daily_prize_extra_package", "advance_search");
    }

    /** The coin balance of a coin answer of the server. */
    public static int getCoinAmount(CoinResponse coinResponse) {
        return ((Number) coinResponse.coin).intValue();
    }

    public PurchaseHelper getPurchaseHelper() {
        return purchaseHelper;
    }

    public void initBilling(Activity activity, PurchaseHelper.BazaarListener listener) {
        purchaseHelper = new PurchaseHelper();
        packageName = activity.getPackageName();
        boolean store = AppUtils.isPackageInstalled(activity, "com.farsitel.bazaar");
        handler.post(() -> listener.onIabSetupFinished(store ? new AuthResult(AuthResult.OK, "Setup successful.")
                : new AuthResult(AuthResult.UNAVAILABLE, "Billing service unavailable on device.")));
    }

    public void purchaseItem(Activity activity, PurchaseItem item, PurchaseHelper.PurchaseListener listener, String payload) {
        String sku = item.getSkU();
        // No store activity is opened and the activity argument is unused; the listener is called
        // from the main looper, not through handleActivityResult as in IabHelper.
        handler.post(() -> {
            if (paidSkus.remove(sku)) {
                ownedSkus.add(sku);
                listener.onIabPurchaseFinished(new AuthResult(AuthResult.OK, "Success"), paidPurchase(sku, payload));
            } else {
                listener.onIabPurchaseFinished(new AuthResult(AuthResult.NOT_COMPLETED, "Purchase not completed"), null);
            }
        });
    }

    public void consumeItems(PurchaseRequest purchase, PurchaseHelper.ActionListener listener) {
        handler.post(() -> {
            if (ownedSkus.remove(purchase.getSku())) {
                listener.onConsumeFinished(purchase, new AuthResult(AuthResult.OK, "Successful consume of sku " + purchase.getSku()));
            } else {
                listener.onConsumeFinished(purchase, new AuthResult(AuthResult.NOT_OWNED, "Item not owned"));
            }
        });
    }

    public void queryInventory(PurchaseHelper.InventoryListener listener) {
        handler.post(() -> {
            InventoryQuery inventory = new InventoryQuery();
            // Each query rebuilds the owned purchases with a new orderId, token and time and an
            // empty payload, while the store returns each purchase as it was bought, payload
            // included.
            for (String sku : ownedSkus) inventory.addPurchase(paidPurchase(sku, ""));
            listener.onQueryInventoryFinished(new AuthResult(AuthResult.OK, "Inventory refresh successful."), inventory);
        });
    }

    public void disposeBilling() {
        purchaseHelper = null;
    }

    private PurchaseRequest paidPurchase(String sku, String payload) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", UUID.randomUUID().toString());
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", payload);
            o.put("purchaseToken", UUID.randomUUID().toString());
            // The signature is empty, while a store purchase carries the store's signature of this
            // JSON.
            return new PurchaseRequest("inapp", o.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
