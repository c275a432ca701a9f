/*
 * Gift code reward with coin and timed-coin amounts; the fields are package-private, so classes in
 * this package can set them directly.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftCodeResponse implements Serializable {
    int coin;
    @SerializedName(value = "timed_coin")
    int timedCoin;

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }
}
