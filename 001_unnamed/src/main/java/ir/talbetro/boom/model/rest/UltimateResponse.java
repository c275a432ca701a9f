/*
 * Gson model of ultimate-play details: cost, total time, time left, and coin and timed-coin
 * counts. The snake_case JSON keys map to camelCase fields, and a missing key leaves 0.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

public class UltimateResponse {
    private int cost;
    @SerializedName("total_time")
    private int totalTime;
    @SerializedName("time_left")
    private int timeLeft;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;

    public int getCost() {
        return cost;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }
}
