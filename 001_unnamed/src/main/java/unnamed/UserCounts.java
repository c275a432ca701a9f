/*
 * Gson model of a user's counts; each JSON key fills one int field, which stays 0 when the key is
 * absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "counts" object of an Instagram user: media, follows and followers.
 */
public class UserCounts {

    @SerializedName("media")
    @Expose
    private int media;

    @SerializedName("follows")
    @Expose
    private int follows;

    @SerializedName("followed_by")
    @Expose
    private int followedBy;
}
