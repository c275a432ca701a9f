/*
 * Maps one row of the ORMLite "friend" table for another user, keyed by that user's id, with name,
 * avatar link, location, status, age, sex and last visit. The class also defines shared string
 * code constants, and convertFriendModel copies the stored fields into a UserSerializer.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.talbetro.boom.model.rest.UserSerializer;

import java.io.Serializable;

@DatabaseTable(tableName = "friend")
public class Friend implements Serializable{

    /**
     * TABLE_NAME repeats the table name given in the annotation above, so queries built from it
     * address the same table.
     */
    public static final String TABLE_NAME = "friend";

    /**
     * These values equal the field names userId and name, which ORMLite uses as column names by
     * default.
     */
    public static final String ID_COLUMN = "userId";
    public static final String NAME_COLUMN = "name";

    public static final String FRIEND = "friend";
    public static final String NOT_FRIEND = "not_friend";
    public static final String USER_SEND_REQUEST = "sent_rq";
    public static final String OTHER_USER_SEND_REQUEST = "received_rq";
    public static final String BLOCK_OTHER_USER = "block";
    public static final String OTHER_USER_BLOCK_ME = "block_me";
    public static final String HAS_ADVANCE_SEARCH = "adv_search";

    public static final String ERROR_CODE_REQUEST_LIMIT = "request_limit";
    public static final String ERROR_CODE_ALREADY_FRIEND = "already_friend";
    public static final String ERROR_CODE_REQUEST_PENDING = "pending";

    /**
     * userId is the table's id and is not generated, so each row must carry a distinct user id set
     * by the caller.
     */
    @DatabaseField(id = true)
    public int userId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String avatarLink;

    @DatabaseField
    public String location;

    @DatabaseField
    public String status;

    @DatabaseField
    public int age;
    
    @DatabaseField
    public int sex;

    @DatabaseField
    public int lastVisit;

    /**
     * status is not a parameter here and stays null until setStatus is called.
     */
    public Friend(int userId, String name, String avatarLink, String location, int age, int sex, int lastVisit) {
        this.userId = userId;
        this.name = name;
        this.avatarLink = avatarLink;
        this.location = location;
        this.age = age;
        this.sex = sex;
        this.lastVisit = lastVisit;
    }

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public Friend() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLastVisit() {
        return lastVisit;
    }

    /**
     * status is not copied. name goes to the first name, location to the town and lastVisit to the
     * last-seen value.
     */
    public UserSerializer convertFriendModel(){
        UserSerializer serializer = new UserSerializer();
        serializer.setId(getUserId());

        serializer.setFirstName(getName());
        serializer.setTown(getLocation());
        serializer.setAvatar(getAvatarLink());
        serializer.setAge(getAge());
        serializer.setSex(getSex());
        serializer.setLastSeen(getLastVisit());
        return serializer;
    }

}
