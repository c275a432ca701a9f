/*
 * Models a store gift read from JSON, with a title, color, SKU, price, icon font name, image, a
 * numeric type and a count. The type is compared against three constants, 1 for chat, 2 for token
 * and 3 for love, through isChat, isToken and isLove.
 */
package ir.talbetro.boom.model.store;

import com.google.gson.annotations.SerializedName;

import java.beans.ConstructorProperties;
import java.io.Serializable;

public class GiftItem implements Serializable {

    private int id;
    private String title;
    private String color;
    private String sku;
    private float cost;
    /**
     * Filled from the JSON key icon_font.
     */
    @SerializedName("icon_font")
    private String icon;
    private String image;
    private int type;
    private int count;


    /**
     * These are instance fields rather than static ones, so each object carries them, and the
     * getTYPE getters expose them.
     */
    private final int
            TYPE_CHAT = 1,
            TYPE_TOKEN = 2,
            TYPE_LOVE = 3;

    @ConstructorProperties({
            "id", "title", "color",
            "sku", "cost", "icon",
            "image", "type", "count"})
    public GiftItem(int id, String title, String color, String sku,
                    float cost, String icon, String image, int type, int count) {
        this.id = id;
        this.title = title;
        this.color = color;
        this.sku = sku;
        this.cost = cost;
        this.icon = icon;
        this.image = image;
        this.type = type;
        this.count = count;
    }

    public int getTYPE_CHAT() {
        return TYPE_CHAT;
    }

    public int getTYPE_TOKEN() {
        return TYPE_TOKEN;
    }

    public int getTYPE_LOVE() {
        return TYPE_LOVE;
    }

    public int getId() {
        return id;
    }


    public String getTitle() {
        return title;
    }


    public String getColor() {
        return color;
    }


    public String getSku() {
        return sku;
    }


    public String getIcon() {
        return icon;
    }


    public String getImage() {
        return image;
    }


    public int getType() {
        return type;
    }


    public int getCount() {
        return count;
    }


    public boolean isChat() {
        return type == TYPE_CHAT;
    }


    public boolean isToken() {
        return type == TYPE_TOKEN;
    }
    public boolean isLove() {
        return type == TYPE_LOVE;
    }

    /**
     * Drops the fraction when cost is whole, so 25.0 gives "25" while 2.5 stays "2.5".
     */
    public String getCost() {
        return cost % 1 == 0 ? String.valueOf((int) cost) : String.valueOf(cost);
    }

    /**
     * Returns the raw float, for arithmetic where the string form from getCost is not wanted.
     */
    public float getCostValue() {
        return cost;
    }
}
