/*
 * Serializable Gson model of one word round: topic id, the word and its image, a category number,
 * energy and cost, sender, timing and coin counts.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RandomWord implements Serializable {
    @SerializedName("topic_id")
    private int topicId;
    /**
     * guessWord, wordImage, cat, cost, coin and e have no annotation, so the server keys must
     * match these field names exactly, camelCase included.
     */
    private String guessWord;
    private String wordImage;
    private int cat;
    @SerializedName("has_energy")
    private boolean hasEnergy;
    private int cost;
    /**
     * The JSON key "sender" is read into wordSender.
     */
    @SerializedName("sender")
    private String wordSender;
    @SerializedName("time_left")
    private int timeLeft;
    /**
     * total_time and time_left arrive as plain ints, and nothing here checks that time left stays
     * within total time.
     */
    @SerializedName("total_time")
    private int totalTime;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    private boolean e;

    public String getGuessWord() {
        return guessWord;
    }

    public String getWordImage() {
        return wordImage;
    }

    public String getWordSender() {
        return wordSender;
    }

    public int getCat() {
        return cat;
    }

    public int getTopicId() {
        return topicId;
    }

    public boolean isHasEnergy() {
        return hasEnergy;
    }

    public int getCost() {
        return cost;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public boolean isE() {
        return e;
    }
}
