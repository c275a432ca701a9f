// Stand-in for the inventory of the Cafe Bazaar in-app billing helper (Inventory): the purchases
// the user owns, by SKU.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class InventoryQuery {
    /**
     * Holds purchases only, while IabHelper's Inventory also keeps SKU details.
     */
    private final Map<String, PurchaseRequest> purchases = new HashMap<>();

    void addPurchase(PurchaseRequest purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public PurchaseRequest getPurchase(String sku) {
        return purchases.get(sku);
    }
}
