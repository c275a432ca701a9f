/*
 * Describes one store item as read from JSON; the constructor sets only id, title, image and cost,
 * for items built in code. The kind of item is not stored but derived: a non-empty sku makes
 * isBazzarItem true, and isFree needs both costs at 0 and no sku. It is Serializable, so a whole
 * item, sub items included, can be put in an intent or bundle.
 */
package ir.talbetro.boom.model.store;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a store package. An item with a sku is bought through the app store for costValue;
 * the others cost coins (cost) or tokens (tokenCost), and an item that costs neither is free.
 */
public class StoreItem implements Serializable {
    private int id;
    @SerializedName("package_id")
    private int packageId;
    private String title;
    private String description;
    @SerializedName("icon_font")
    private String icon;
    @SerializedName("icon_font_multiplier")
    private int iconFontMultiplier;
    private String image;
    private int cost;
    @SerializedName("token_cost")
    private int tokenCost;
    @SerializedName("cost_value")
    private float costValue;
    private String sku;
    @SerializedName("sub_items")
    private List<StoreSubItem> subItems;

    public StoreItem(int id, String title, String image, int cost) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.cost = cost;
    }

    public int getId() {
        return id;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public boolean hasIconFontCharacter() {
        return !TextUtils.isEmpty(icon);
    }

    public int getIconFontMultiplier() {
        return iconFontMultiplier;
    }

    public String getImageUrl() {
        return image;
    }

    public int getCost() {
        return cost;
    }

    public int getTokenCost() {
        return tokenCost;
    }

    public float getCostValue() {
        return costValue;
    }

    public String getSku() {
        return sku;
    }

    public boolean isBazzarItem() {
        return !TextUtils.isEmpty(sku);
    }

    public boolean isFree() {
        // Example: cost 0, tokenCost 0 and a null sku give a free item; the same item with any
        // non-empty sku is not free even though both coin and token costs are 0.
        return cost == 0 && tokenCost == 0 && !isBazzarItem();
    }

    public List<StoreSubItem> getSubItems() {
        return subItems;
    }

    public boolean hasSubItems() {
        // A missing and an empty sub_items list are treated alike.
        return subItems != null && !subItems.isEmpty();
    }
}
