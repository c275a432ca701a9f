/*
 * Holds counts of waiting, confirmed and denied entries, which getAll adds up. getJson writes this
 * object to JSON with Gson, and getModel reads such JSON back.
 */
package ir.talbetro.boom.model.rest;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WordDetail implements Serializable {

    @SerializedName("waiting_count")
    private int waitingCount;

    @SerializedName("confirmed_count")
    private int confirmedCount;

    @SerializedName("denied_count")
    private int deniedCount;

    public int getWaitingCount() {
        return waitingCount;
    }

    public int getConfirmedCount() {
        return confirmedCount;
    }

    public int getDeniedCount() {
        return deniedCount;
    }


    /**
     * Counts 2, 3 and 1 give 6.
     */
    public int getAll() {
        return waitingCount + confirmedCount + deniedCount;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }


    /**
     * Null or empty input yields a new instance with all three counts at 0, without calling Gson.
     */
    public static WordDetail getModel(String json) {
        return (!TextUtils.isEmpty(json)) ? new Gson().fromJson(json, WordDetail.class) : new WordDetail();
    }


}
