/*
 * Competition details before submission: entry cost, three placing prizes and a top prize, coin
 * balances, remaining time, whether a drawing was already sent, and an end-time text, all private
 * and read-only after Gson fills them.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrawCompetitionResponse implements Serializable {

    private int cost;
    @SerializedName("first_prize")
    private int firstPrize;
    @SerializedName("second_prize")
    private int secondPrize;
    @SerializedName("third_prize")
    private int thirdPrize;
    /**
     * The JSON key top_prize feeds topsPrize, so renaming the field must keep this annotation.
     */
    @SerializedName("top_prize")
    private int topsPrize;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("already_sent")
    private boolean alreadySent;
    @SerializedName("end_text")
    private String endTimeText;

    public int getCost() {
        return cost;
    }

    public int getFirstPrize() {
        return firstPrize;
    }

    public int getSecondPrize() {
        return secondPrize;
    }

    public int getThirdPrize() {
        return thirdPrize;
    }

    public int getTopsPrize() {
        return topsPrize;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public boolean isAlreadySent() {
        return alreadySent;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
    public String getEndTimeText() {
        return endTimeText;
    }
}
