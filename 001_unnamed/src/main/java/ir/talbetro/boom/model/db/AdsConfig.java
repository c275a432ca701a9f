/*
 * Ad-network setting stored in the ads_config table: a network type code, an active flag and a
 * priority, with instances ordered by ascending priority through compareTo.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ads_config")
public class AdsConfig implements Serializable, Comparable {

    public static final int UNITY_TYPE = 1451;
    public static final int AD_MOB_TYPE = 1450;
    public static final int TAPSELL_TYPE = 1454;
    public static final String PRIORITY_COLUMN = "priority";

    /**
     * Primary key is supplied by the caller rather than generated, and the three-argument
     * constructor leaves it at 0.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int type;
    @DatabaseField
    private boolean active;
    @DatabaseField
    private int priority;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public int getPriority() {
        return priority;
    }

    public AdsConfig() {
    }

    public AdsConfig(int type, boolean active, int priority) {
        this.type = type;
        this.active = active;
        this.priority = priority;
    }

    @Override
    public int compareTo(Object another) {
        // Priorities 2 and 5 give -3, so the entry with priority 2 sorts first. An argument that
        // is not an AdsConfig throws ClassCastException.
        return getPriority() - ((AdsConfig) another).getPriority();
    }

}
