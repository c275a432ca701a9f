/*
 * Wraps one StoreItem; getStoreItem returns the same object that was passed to the constructor,
 * not a copy.
 */
package unnamed;

import ir.talbetro.boom.model.store.StoreItem;

import java.beans.ConstructorProperties;

public class StoreItemEvent {

    private StoreItem storeItem;

    @ConstructorProperties(value = {"storeItem"})
    public StoreItemEvent(StoreItem storeItem) {
        this.storeItem = storeItem;
    }

    public StoreItem getStoreItem() {
        return storeItem;
    }
}
