/*
 * Conversation contact stored in the chat_user table, keyed by the other user's id. Each row holds
 * profile data, block and mute flags, and a snapshot of the latest message and its time. The
 * constructors fill different subsets of the profile, and updateChatUser refreshes the profile and
 * the message snapshot together. The last-message setters return the same object, so both values
 * can be set in one expression.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ChatUser.TABLE_NAME)
public class ChatUser implements Serializable {

    /**
     * Column-name strings whose values match the field names below, since ORMLite uses the field
     * name as the column name by default.
     */
    public static final String ID_COLUMN = "userId";
    public static final String TABLE_NAME = "chat_user";
    public static final String BLOCKED_COLUMN = "isBlocked";
    public static final String MUTE_COLUMN = "isMuted";
    public static final String SEX_COLUMN = "sex";
    public static final String DATE_COLUMN = "lastMessageDate";
    /**
     * Primary key is the other user's id, so each user has at most one row.
     */
    @DatabaseField(id = true)
    public int userId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String avaterLink;
    /**
     * Both flags start false for any constructor that does not set them.
     */
    @DatabaseField
    public boolean isBlocked = false;
    @DatabaseField
    public boolean isMuted = false;
    @DatabaseField
    public int sex;
    @DatabaseField
    public String gcid;
    @DatabaseField
    public String username;
    @DatabaseField
    public String lastMessage;
    @DatabaseField
    public String conversationId;
    @DatabaseField
    public long lastMessageDate;

    public ChatUser() {
    }

    public ChatUser(int userId) {
        this.userId = userId;
    }

    public ChatUser(int userId, String name, String avaterLink, int sex) {
        this.userId = userId;
        this.name = name;
        this.avaterLink = avaterLink;
        this.sex = sex;
    }

    public ChatUser(int userId, String name, String avaterLink, int sex, String gcid) {
        this.userId = userId;
        this.name = name;
        this.avaterLink = avaterLink;
        this.sex = sex;
        this.gcid = gcid;
    }

    /**
     * This is the only constructor that sets the block flag. The mute flag stays false.
     */
    public ChatUser(int userId, String name, String avaterLink, boolean isBlocked, int sex) {
        this.userId = userId;
        this.name = name;
        this.avaterLink = avaterLink;
        this.isBlocked = isBlocked;
        this.sex = sex;
    }

    /**
     * Overwrites these seven fields at once, storing null arguments as given. The userId,
     * username, isBlocked and isMuted fields are left untouched, so a profile refresh keeps an
     * existing block or mute.
     */
    public void updateChatUser(String name, String avatarUrl, int sex, String gcId, String lastMessage, String conversationId, long lastMessageDate) {
        this.name = name;
        this.avaterLink = avatarUrl;
        this.sex = sex;
        this.gcid = gcId;
        this.lastMessage = lastMessage;
        this.conversationId = conversationId;
        this.lastMessageDate = lastMessageDate;
    }

    /**
     * Inner class that holds only compile-time constants, which Java allows even though the class
     * is not static.
     */
    public class Columns {
        public static final String ID = "id";
        public static final String USER_ID = "userId";
        public static final String IS_BLOCKED = "isBlocked";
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

    public String getAvaterLink() {
        return avaterLink;
    }

    public void setAvaterLink(String avaterLink) {
        this.avaterLink = avaterLink;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setGCMId(String gcmId) {
        this.gcid = gcmId;
    }

    public String getGCMId() {
        return gcid;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String userName) {
        this.username = userName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Returns this, so a call can chain into the date setter, for example
     * user.setLastMessage(text).setLastMessageDate(time).
     */
    public ChatUser setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
        return this;
    }

    public ChatUser setLastMessageDate(long lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
        return this;
    }

    public long getLastMessageDate() {
        return lastMessageDate;
    }

    public String getConversationId() {
        return conversationId;
    }
}
