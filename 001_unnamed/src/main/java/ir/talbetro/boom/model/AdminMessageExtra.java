/*
 * Read-only holder of extra data attached to an admin message. Gson fills it by matching JSON keys
 * to field names, except where SerializedName maps denied_cause and q_title.
 */
package ir.talbetro.boom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdminMessageExtra {
    private String action;
    private int id;
    private int position;
    private int prize;
    /**
     * Both lists stay null when their JSON key is absent, so callers of getTop and getNear must
     * check for null.
     */
    private List<RankingUserDetail> top;
    private List<RankingUserDetail> near;
    @SerializedName("denied_cause") private String deniedCause;
    @SerializedName("q_title") private String questionTitle;

    public String getAction() {
        return action;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getPrize() {
        return prize;
    }

    public List<RankingUserDetail> getTop() {
        return top;
    }

    public List<RankingUserDetail> getNear() {
        return near;
    }

    public String getDeniedCause() {
        return deniedCause;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }
}
