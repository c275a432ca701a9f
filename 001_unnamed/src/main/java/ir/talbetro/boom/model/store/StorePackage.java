/*
 * A Serializable store package filled from JSON; items is the only field with a setter, so a
 * caller can swap in another item array while every other field stays as read. hasImage treats a
 * null and an empty image alike.
 */
package ir.talbetro.boom.model.store;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One package of the store (avatars, colors, keys, multipliers, ...), told apart by type, with
 * its items.
 */
public class StorePackage implements Serializable {
    private int type;
    private String title;
    private String description;
    private String detail;
    private String color;
    @SerializedName("icon_font")
    private String icon;
    private String image;
    /**
     * Set when the items are to be shown in a random order.
     */
    private boolean shuffle;
    /**
     * The array is returned and stored as is, so changes made through getItems show in the package
     * itself.
     */
    private StoreItem[] items;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getColor() {
        return color;
    }

    public String getIconFontCharacter() {
        return icon;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(image);
    }

    public String getImageUrl() {
        return image;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public StoreItem[] getItems() {
        return items;
    }

    public void setItems(StoreItem[] items) {
        this.items = items;
    }
}
