/*
 * Read-only Gson mapping of a video entry. The poster image and the playable link come from the
 * "small_poster" and "frame" keys, while id, duration, title and uid use their field names as
 * keys.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoModel implements Serializable {

    private int id;
    private int duration;
    private String title;
    private String uid;
    @SerializedName("small_poster")
    private String imageLink;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public int getDuration() {
        return duration;
    }

    public VideoModel() {

    }

    /**
     * Declared after the constructor but mapped like any other field; getVideoLink returns it.
     */
    @SerializedName("frame")
    private String videoLink;
}
