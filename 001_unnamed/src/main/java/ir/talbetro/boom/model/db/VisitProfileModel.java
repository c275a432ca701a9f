/*
 * Describes one stored notification row for the ORMLite table named by TABLE_NAME. A row can be a
 * profile visit, a play invite, a friend request or an accepted friend request. The type field
 * holds one of the four *_TYPE codes, and state holds STATE_SEEN or STATE_NOT_SEEN. Static
 * factories build a row in one call, and three of them fix the type themselves; the public fields
 * and paired accessors let callers edit a row afterwards. The id stays 0 until ORMLite assigns it
 * on insert, and the class is Serializable so a row can be passed around as a whole.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = VisitProfileModel.TABLE_NAME)
public class VisitProfileModel implements Serializable {
    public static final String TABLE_NAME = "visitProfile_model";

    /**
     * Values stored in state; callers pass one of these into the factories or into
     * setSeenState/setState, and nothing here checks the value.
     */
    public static final int STATE_SEEN = 1;
    public static final int STATE_NOT_SEEN = 2;

    /**
     * Values stored in type. The play-invite and friend-request factories set their code directly,
     * while createVisitProfileModel takes the code from the caller.
     */
    public static final int VISIT_TYPE = 1;
    public static final int PLAY_INVITE_TYPE = 2;
    public static final int FRIEND_REQUEST_TYPE = 3;
    public static final int FRIEND_REQUEST_ACCEPTED_TYPE = 4;

    /**
     * Generated key that ORMLite fills when the row is created, so a row built by a factory keeps
     * the default 0 until it is inserted.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public int type;
    @DatabaseField
    public int state;

    public class Columns {
        public static final String ID = "id";
        public static final String USER_ID = "userId";
        public static final String TYPE = "type";
        public static final String DATE = "date";
        public static final String STATE = "state";
    }

    @DatabaseField
    public int userId;
    @DatabaseField
    public String avatarLink;
    @DatabaseField
    public long date;
    @DatabaseField
    public int age;
    @DatabaseField
    public int sex;
    @DatabaseField
    public int coin;

    /**
     * Builds a row of whatever type the caller chooses, leaving coin and categoryId at 0. The
     * boxed date is unboxed into the primitive field, so a null date throws a NullPointerException
     * here.
     */
    public static VisitProfileModel createVisitProfileModel(int type,
                                                            int userId,
                                                            String userName,
                                                            String avatarLink,
                                                            Long date,
                                                            int age,
                                                            int sex,
                                                            int state) {
        VisitProfileModel model = new VisitProfileModel();
        model.type = type;
        model.userId = userId;
        model.name = userName;
        model.avatarLink = avatarLink;
        model.date = date;
        model.age = age;
        model.sex = sex;
        model.state = state;
        return model;
    }

    /**
     * The only factory that sets coin and categoryId; it fixes type to PLAY_INVITE_TYPE regardless
     * of the caller.
     */
    public static VisitProfileModel createInviteToPlayNotificationModel(int userId,
                                                                        String userName,
                                                                        String avatarLink,
                                                                        Long date,
                                                                        int age,
                                                                        int sex,
                                                                        int coin,
                                                                        int categoryId,
                                                                        int state) {
        VisitProfileModel model = new VisitProfileModel();
        model.type = PLAY_INVITE_TYPE;
        model.userId = userId;
        model.name = userName;
        model.avatarLink = avatarLink;
        model.date = date;
        model.age = age;
        model.sex = sex;
        model.coin = coin;
        model.categoryId = categoryId;
        model.state = state;
        return model;
    }

    /**
     * Fixes type to FRIEND_REQUEST_TYPE and, like the accepted-request factory below, leaves coin
     * and categoryId at 0; a null date fails when unboxed.
     */
    public static VisitProfileModel createFriendRequestNotificationModel(int userId,
                                                                         String userName,
                                                                         String avatarLink,
                                                                         Long date,
                                                                         int age,
                                                                         int sex,
                                                                         int state) {
        VisitProfileModel model = new VisitProfileModel();
        model.type = FRIEND_REQUEST_TYPE;
        model.userId = userId;
        model.name = userName;
        model.avatarLink = avatarLink;
        model.date = date;
        model.age = age;
        model.sex = sex;
        model.state = state;
        return model;
    }

    public static VisitProfileModel createFriendRequestAcceptedNotificationModel(int userId,
                                                                                 String userName,
                                                                                 String avatarLink,
                                                                                 Long date,
                                                                                 int age,
                                                                                 int sex,
                                                                                 int state) {
        VisitProfileModel model = new VisitProfileModel();
        model.type = FRIEND_REQUEST_ACCEPTED_TYPE;
        model.userId = userId;
        model.name = userName;
        model.avatarLink = avatarLink;
        model.date = date;
        model.age = age;
        model.sex = sex;
        model.state = state;
        return model;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.name = userName;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    /**
     * Unboxes its argument, so null throws a NullPointerException; the primitive long overload
     * further down avoids boxing.
     */
    public void setDate(Long date) {
        this.date = date;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Same effect as setState; both write the single state field.
     */
    public void setSeenState(int state) {
        this.state = state;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return name;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    /**
     * Boxes the stored primitive, so the result is never null, and an unset date comes back as 0.
     */
    public Long getDate() {
        return date;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getCoin() {
        return coin;
    }

    public int getType() {
        return type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Set only by the play-invite factory or by setCategoryId. It is held as an int here while the
     * push payload carries it as a String, so moving it between the two needs a conversion.
     */
    @DatabaseField
    public int categoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
