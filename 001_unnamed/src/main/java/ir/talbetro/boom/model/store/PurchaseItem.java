/*
 * Records one purchase with its kind, fee, value, SKU, id and timestamp. The kind is kept both as
 * the PurchaseType enum and as its int code in the public type field.
 */
package ir.talbetro.boom.model.store;

public class PurchaseItem {
    private PurchaseType purchaseType;
    private int fee;
    public float value;
    public int id;
    public String SkU;
    public long timeStamp;
    public int type;

    /**
     * Leaves purchaseType null and all numbers at zero until the setters or public fields fill
     * them.
     */
    public PurchaseItem() {
    }

    /**
     * Copies purchaseType.value into type, so purchaseType must not be null. The int value is
     * widened to float.
     */
    public PurchaseItem(PurchaseType purchaseType, int fee, int value, String skU) {
        this.purchaseType = purchaseType;
        this.fee = fee;
        this.value = value;
        SkU = skU;
        type = purchaseType.value;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public float getValue() {
        return value;
    }

    public String getSkU() {
        return SkU;
    }

    public void setSkU(String skU) {
        SkU = skU;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Codes run 0 to 7 in declaration order and are what the type field stores.
     */
    public enum PurchaseType {
        goldCoin(0), removeAds(1), payTheBill(2), advanceSearch(3), extraGallery(4), specialPackage(5), chatCount(6), storeItem(7);

        public final int value;

        private PurchaseType(int value) {
            this.value = value;
        }
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    /**
     * Only the enum changes here; type keeps whatever the constructor set.
     */
    public void setPurchaseType(PurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
