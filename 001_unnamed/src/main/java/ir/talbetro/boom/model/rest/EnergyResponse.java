/*
 * Energy status reply: whether energy is available, a count, a cost, coin balances and timer
 * values, read-only after Gson fills them.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnergyResponse implements Serializable {
    @SerializedName("has_energy")
    private boolean hasEnergy;
    private int count;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    private int cost;
    /**
     * Both timer values are plain ints that read as 0 when their keys are missing.
     */
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("total_time")
    private int totalTime;

    public boolean isHasEnergy() {
        return hasEnergy;
    }

    public int getCount() {
        return count;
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
}
