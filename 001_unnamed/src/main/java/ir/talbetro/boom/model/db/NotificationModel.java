/*
 * Maps rows of the ORMLite "notification" table, whose integer id the database generates on
 * insert. The body is kept in text either as plain text or, when isJson is set, as a JSON object;
 * getText hides that difference from callers. The nested Columns class holds column names for
 * building queries on these fields.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "notification")
public class NotificationModel implements Serializable {

    /**
     * type is an int and defaults to 0, so a notification whose type is never set reads as
     * TYPE_ADMIN.
     */
    public static final int TYPE_ADMIN = 0;
    public static final String TABLE_NAME = "notification";
    public static final String ID = "ID";
    /**
     * Key that getText reads from the JSON object when isJson is true.
     */
    public static final String TEXT = "TEXT";

    /**
     * The id stays 0 until the row is inserted and the database assigns it.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String text;

    @DatabaseField
    public String actionType;

    @DatabaseField
    public long date;

    @DatabaseField
    public int friendId;

    @DatabaseField
    public boolean isViewed;

    @DatabaseField
    public int categoryId;

    @DatabaseField
    public int type;

    @DatabaseField
    public String bigImage;

    @DatabaseField
    public String buttonText;

    @DatabaseField
    public String url;

    @DatabaseField
    public String icon;

    @DatabaseField
    public String extra;

    @DatabaseField
    public String pageName;

    /**
     * Selects how getText reads the text field. It defaults to false, so existing plain-text rows
     * are returned unchanged.
     */
    @DatabaseField
    public boolean isJson;

    public NotificationModel() {
    }

    public NotificationModel(String title, String text, long date, int type) {
        this.text = text;
        this.date = date;
        this.title = title;
        this.type = type;
        // Redundant with the boolean default, but it records that a new notification starts
        // unread.
        this.isViewed = false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setIsViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }

    public void setIsJson(boolean isJson) {
        this.isJson = isJson;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * With isJson set, text is parsed and the value under "TEXT" is returned, so {"TEXT":"hi"}
     * gives "hi". Malformed JSON or a missing key raises JSONException, which is swallowed, and
     * the result is an empty string.
     */
    public String getText() {
        if (isJson) {
            String resText = "";
            try {
                JSONObject jsonObject = new JSONObject(text);
                resText = jsonObject.getString(TEXT);
            } catch (JSONException e) {

            }
            return resText;
        } else return text;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }

    public long getDate() {
        return date;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public int getFriendId() {
        return friendId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Each value equals the matching field name, which is ORMLite's default column name. ID here
     * is lowercase "id", unlike the outer ID constant.
     */
    public class Columns{

        public static final String ACTION_TYPE = "actionType";
        public static final String FRIEND_ID = "friendId";
        public static final String IS_VIEWED = "isViewed";
        public static final String ID = "id";
        public static final String PAGE_NAME = "pageName";

    }

}
