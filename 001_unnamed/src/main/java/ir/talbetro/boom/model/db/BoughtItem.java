/*
 * Purchased-item record stored in the boughtItems table and mapped from JSON by Gson. It is keyed
 * by item id, so there is at most one row per item, and it carries an expiry time and a type code.
 */
package ir.talbetro.boom.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = BoughtItem.TABLE_NAME)
public class BoughtItem implements Serializable {

    /**
     * Codes for the type field. Because type is a long, these int values widen when they are
     * assigned or compared.
     */
    public static final int TYPE_HELP = 0;
    public static final int TYPE_CHAT = 1;
    public static final int TYPE_AVATAR = 2;
    public static final int TYPE_ACCESSORIES = 3;
    public static final int TYPE_MULTIPLIER = 4;
    public static final String TABLE_NAME = "boughtItems";

    /**
     * Primary key read from the JSON key item, so two rows with the same item id cannot coexist in
     * the table.
     */
    @DatabaseField(id = true)
    @SerializedName("item")
    private int itemId;
    @DatabaseField
    @SerializedName("end_time")
    private long expireTime;
    @DatabaseField
    private long type;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
