/*
 * Gson model of a response with recent draw results, split into winner lists and draw lists for
 * competitions, paintings and topics, plus a server "now" string and a Saturday flag. Each getter
 * returns the parsed list unchanged.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LastDrawsResponse {
    @SerializedName("competition_winners")
    private List<DrawCompetitionWinnerModel> competitionWinners;
    /**
     * The JSON key "is_sat" fills isSaturday, and a missing key leaves it false.
     */
    @SerializedName("is_sat")
    private boolean isSaturday;
    /**
     * This field has no annotation, so the JSON key must be exactly "now". The value is kept as a
     * raw string and is never parsed here.
     */
    private String now;
    @SerializedName("painting_winners")
    private List<DrawCompetitionWinnerModel> paintingWinners;
    @SerializedName("topic_winners")
    private List<DrawCompetitionWinnerModel> topicWinners;
    @SerializedName("topic_draws")
    private List<DrawCompetitionModel> topicDraws;
    @SerializedName("painting_draws")
    private List<DrawCompetitionModel> paintingDraws;
    @SerializedName("competition_draws")
    private List<DrawCompetitionModel> competitionDraws;

    public String getNow() {
        return now;
    }

    public boolean isSaturday() {
        return isSaturday;
    }

    public List<DrawCompetitionWinnerModel> getTopicWinners() {
        return topicWinners;
    }

    public List<DrawCompetitionWinnerModel> getPaintingWinners() {
        return paintingWinners;
    }

    public List<DrawCompetitionWinnerModel> getCompetitionWinners() {
        return competitionWinners;
    }

    public List<DrawCompetitionModel> getTopicDraws() {
        return topicDraws;
    }

    public List<DrawCompetitionModel> getPaintingDraws() {
        return paintingDraws;
    }

    public List<DrawCompetitionModel> getCompetitionDraws() {
        return competitionDraws;
    }

}
