/*
 * Gson-mapped envelope for a nearby query, holding an advanced-search flag, the time_left value
 * and a nested NearbyResult. It implements Serializable, as NearbyResult does too.
 */
package ir.talbetro.boom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The response we get for a nearby query to server.
 */
public class NearbyResponse implements Serializable{

    @SerializedName("has_advance_search") private boolean hasAdvanceSearch;

    @SerializedName("time_left") private int timeLeft;

    private NearbyResult result;

    public boolean isHasAdvanceSearch() {
        return hasAdvanceSearch;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public NearbyResult getResult() {
        return result;
    }
}
