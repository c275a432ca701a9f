/*
 * A past winner entry, for either a drawing or a topic, with the author's profile data. Helpers
 * turn the draw path into a full URL, test the type and format the timestamp as a Persian date.
 */
package ir.talbetro.boom.model.rest;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import unnamed.AppUtils;

public class DrawCompetitionWinnerModel {

    private String draw;
    private String date;
    private String word;
    private String type;

    @SerializedName("topic_word")
    private String topicWord;
    private int position;
    private int prize;

    private int score;
    @SerializedName("user_id")
    private int userId;
    private String fullname;
    private String location;
    private String avatar;

    private int sex;
    private int age;
    private long timestamp;

    /**
     * These are the type values; isTpoic compares only against TOPIC, so any other value counts as
     * not a topic.
     */
    private final String DRAW_TYPE = "DRAW";
    private final String TOPIC_TYPE = "TOPIC";

    public String getDRAW_TYPE() {
        return DRAW_TYPE;
    }

    public String getTOPIC_TYPE() {
        return TOPIC_TYPE;
    }

    public String getDraw() {
        return draw;
    }

    public String getDate() {
        return date;
    }

    public String getWord() {
        return word;
    }

    public String getType() {
        return type;
    }

    public String getTopicWord() {
        return topicWord;
    }

    public int getPosition() {
        return position;
    }

    public int getPrize() {
        return prize;
    }

    public int getScore() {
        return score;
    }

    public int getUserId() {
        return userId;
    }

    public String getFullname() {
        return fullname;
    }

    public String getLocation() {
        return location;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Drops the trailing slash from the server base before appending draw, so a draw such as
     * /media/a.png joins with exactly one slash. Values starting with http, and null or empty
     * ones, are returned as they are.
     */
    public String getDrawingUrl() {
        if (!TextUtils.isEmpty(draw) && !draw.startsWith("http")) {
            return "http://app-server.example/".substring(0, "http://app-server.example/".length() - 1) + draw;
        } else {
            return draw;
        }
    }

    /**
     * The match is case-sensitive, and a null or empty type gives false.
     */
    public boolean isTpoic() {
        return !TextUtils.isEmpty(type) && type.equals(TOPIC_TYPE);
    }

    /**
     * timestamp is in seconds and is multiplied by 1000 as a long, so 1500000000 becomes
     * 1500000000000 milliseconds before conversion.
     */
    public String getEndDate() {
        return AppUtils.toPersianDate(timestamp * 1000);
    }

}
