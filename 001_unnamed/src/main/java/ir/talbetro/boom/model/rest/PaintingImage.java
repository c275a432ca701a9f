/*
 * Serializable Gson model of one painting round: its id and URL, an energy flag, the cost, time
 * left against total time, and two coin counts.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaintingImage implements Serializable {

    @SerializedName("painting_id")
    private int paintingId;
    /**
     * The "painting_url" value is stored as painting and returned as-is by getPainting. No base
     * URL is added here, unlike UserPicture.getUrl.
     */
    @SerializedName("painting_url")
    private String painting;
    @SerializedName("has_energy")
    private boolean hasEnergy;
    private int cost;
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("total_time")
    private int totalTime;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    /**
     * This field has no annotation, so the JSON key is literally "e", and an absent key reads
     * false.
     */
    private boolean e;

    public int getPaintingId() {
        return paintingId;
    }

    public String getPainting() {
        return painting;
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
