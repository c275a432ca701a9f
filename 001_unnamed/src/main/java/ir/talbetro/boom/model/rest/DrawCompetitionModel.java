/*
 * One competition drawing with its author's profile data; the getters return raw values, while
 * three helpers derive display strings.
 */
package ir.talbetro.boom.model.rest;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.Base64Utils;

public class DrawCompetitionModel implements Serializable {

    @SerializedName("draw_id")
    private int imageId;
    @SerializedName("draw_url")
    private String imageUrl;
    private int score;

    @SerializedName("user_id")
    private int userId;
    private String fullname;
    private String avatar;

    private int age;
    private int sex;
    private String state;
    private String town;
    private String word;
    private String gcId;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getScore() {
        return score;
    }

    public int getUserId() {
        return userId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getFullname() {
        return fullname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getTown() {
        return town;
    }

    public String getWord() {
        return word;
    }

    public String getGcId() {
        return gcId;
    }

    /**
     * Relative paths get the server media base prepended, so abc.png becomes that base plus
     * abc.png. Values starting with http, and null or empty ones, are returned unchanged.
     */
    public String getDrawingUrl() {
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            return "http://app-server.example/media/" + imageUrl;
        } else {
            return imageUrl;
        }
    }

    /**
     * The state arrives Base64-encoded. A null or empty state gives an empty string, and a
     * decoding exception returns the raw value.
     */
    public String getStateName() {
        try {
            if (!TextUtils.isEmpty(state))
                return Base64Utils.decodeBase64(state);
            else
                return "";
        } catch (Exception e) {
            return state;
        }
    }

    /**
     * Joins the decoded state and the town with a Persian comma when both exist. With no town it
     * returns only the state name, which may be empty. With no state it returns only the town.
     */
    public String getLocation() {
        return TextUtils.isEmpty(town) ? getStateName() : TextUtils.isEmpty(state) ? town : (getStateName() + "، " + town);

    }
}
