/*
 * Page of competition drawings plus the current topic's id, word and remaining time. The list is
 * null rather than empty when its key is missing. The class is Serializable, which
 * DrawCompetitionModel also is.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DrawCompetitionListResponse implements Serializable {

    private List<DrawCompetitionModel> draws;
    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("topic_word")
    private String topicWord;

    public List<DrawCompetitionModel> getDraws() {
        return draws;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicWord() {
        return topicWord;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
}
