/*
 * Serializable picture record built by Gson or by either constructor; getUrl turns a relative path
 * into a full URL.
 */
package ir.talbetro.boom.model.rest;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserPicture implements Serializable {
    /**
     * This is the base string with its last character, the trailing slash, cut off.
     */
    public final static String PREFIX = "http://api.example/".substring(0, "http://api.example/".length() - 1);

    private int id;
    @SerializedName("image_url")
    private String userPicture;
    /**
     * date is a boxed Long, so it stays null unless the JSON has "date", the second constructor
     * sets it, or setDate is called.
     */
    private Long date;
    private boolean confirmed;
    @SerializedName("not_passed")
    private boolean notPassed;
    @SerializedName("current_avatar")
    private String currentAvatar;
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("created_time")
    private int createdTime;

    public UserPicture(int id, String userPicture) {
        this.id = id;
        this.userPicture = userPicture;
    }

    public UserPicture(String userPicture, Long date) {
        this.userPicture = userPicture;
        this.date = date;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public int getId() {
        return id;
    }

    /**
     * Only a non-empty value starting with "http" is returned as-is. Anything else gets PREFIX in
     * front, so "/pic/1.jpg" becomes PREFIX followed by "/pic/1.jpg".
     */
    public String getUrl() {
        if (TextUtils.isEmpty(userPicture) || !userPicture.startsWith("http")) {
            return PREFIX + userPicture;
        }

        return userPicture;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getDate() {
        return date;
    }

    public boolean isNotPassed() {
        return notPassed;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
}
