/*
 * Holds one color choice of a store item: the item id, the color as a string and a locked flag,
 * set only through the constructor since no setters exist.
 */
package ir.talbetro.boom.model.store;

import java.beans.ConstructorProperties;

import lombok.Getter;

public class ColorItem {
    @Getter
    private int storeItemId;
    @Getter
    private String color;
    @Getter
    private boolean locked;

    @ConstructorProperties({"storeItemId", "color", "locked"})
    public ColorItem(int storeItemId, String color, boolean locked) {
        this.storeItemId = storeItemId;
        this.color = color;
        this.locked = locked;
    }
}
