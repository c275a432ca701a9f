/*
 * Pairs an int purchase id with the CoinPackage that was bought, both fixed at construction.
 */
package unnamed;

import ir.talbetro.boom.model.store.CoinPackage;
import ir.talbetro.boom.model.store.StoreItem;

public class CoinPurchase {

    private int purchaseId;
    private CoinPackage coinPackage;
    private StoreItem storeItem;

    public int getPurchaseId() {
        return purchaseId;
    }

    public CoinPackage getCoinPackage() {
        return coinPackage;
    }

    /**
     * The constructor never assigns storeItem, so objects built through it return null here.
     */
    public StoreItem getStoreItem() {
        return storeItem;
    }


    public CoinPurchase(int purchaseId, CoinPackage coinPackage) {
        this.purchaseId = purchaseId;
        this.coinPackage = coinPackage;
    }
}
