/*
 * A plain mutable bean with one getter and setter per field and no logic of its own. Every field
 * starts at 0 or null until a setter runs, so a reader cannot tell an unset id from an id of 0.
 */
package ir.talbetro.boom.model;

/**
 * A shown play-invite notification, kept in the object cache so a later invite from the same
 * sender can cancel it and the alarm can show it again.
 */
public class CachedNotificationModel {
    private int notificationId;
    private int userId;
    private String userName;
    private String userAvatar;
    private int categoryId;
    private String oneSignalId;
    /**
     * A long, wide enough for a millisecond timestamp; nothing here fixes its unit or origin.
     */
    private long fireTime;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }

    public long getFireTime() {
        return fireTime;
    }

    public void setFireTime(long fireTime) {
        this.fireTime = fireTime;
    }
}
