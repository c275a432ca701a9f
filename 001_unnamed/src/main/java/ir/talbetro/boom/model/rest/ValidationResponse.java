/*
 * Gson-mapped result holding a success flag, a sender string and the coin and timed coin amounts;
 * with no setters, Gson fills these private fields by reflection.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidationResponse implements Serializable {

    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    private String sender;
    private boolean success;

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSuccess() {
        return success;
    }
}
