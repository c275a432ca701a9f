/*
 * Serializable Gson model of one topic: its id, its word from "topic_word", and the list of
 * drawings for it under "data".
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicDrawingModel implements Serializable {

    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("topic_word")
    private String topic;
    private List<DrawCompetitionModel> data;

    public int getTopicId() {
        return topicId;
    }

    public String getTopic() {
        return topic;
    }

    public List<DrawCompetitionModel> getData() {
        return data;
    }
}
