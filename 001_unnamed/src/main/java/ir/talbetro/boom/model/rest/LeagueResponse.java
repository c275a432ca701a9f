/*
 * Serializable Gson model of league figures (rate, coin, timed coin and time to expire), read only
 * through getters.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeagueResponse implements Serializable {
    private int rate;
    private int coin;
    /**
     * The snake_case keys "timed_coin" and "time_to_expire" map onto the camelCase fields, and a
     * missing key leaves 0.
     */
    @SerializedName("timed_coin")
    private int timedCoin;
    @SerializedName("time_to_expire")
    private int timeToExpire;

    public int getRate() {
        return rate;
    }


    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public int getTimeToExpire() {
        return timeToExpire;
    }
}
