/*
 * Maps rows of the ORMLite "recent_players" table, each holding one player's id, name, sex,
 * avatar, location and gcid. The row key is a generated id separate from userId, and the declared
 * fields put no unique constraint on userId.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "recent_players")
public class RecentPlayers implements Serializable {

    public static final String TABLE_NAME = "recent_players";

    /**
     * Assigned by the database on insert and stays 0 before then.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public int userId;

    @DatabaseField
    public String userName;

    @DatabaseField
    public int sex;

    @DatabaseField
    public String avatar;

    @DatabaseField
    public String location;

    @DatabaseField
    public String gcid;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLocation() {
        return location;
    }

    public String getGcid() {
        return gcid;
    }

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public RecentPlayers() {
    }

    /**
     * Only the name is set. userId and sex stay 0, and the other strings stay null.
     */
    public RecentPlayers(String userName) {
        this.userName = userName;
    }

    public RecentPlayers(int userId, String userName, int sex, String avatar, String location, String gcid) {
        this.userId = userId;
        this.userName = userName;
        this.sex = sex;
        this.avatar = avatar;
        this.location = location;
        this.gcid = gcid;
    }
}
