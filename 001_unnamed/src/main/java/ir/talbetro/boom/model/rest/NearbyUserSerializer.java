/*
 * Adds one Gson-mapped field to UserSerializer; getUserId returns the inherited id field directly
 * rather than through a getter.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

/**
 * A user found by the nearby search: the user's fields plus the distance text the server gives.
 */
public class NearbyUserSerializer extends UserSerializer {

    @SerializedName("readable_distance")
    private String readableDistance;

    public int getUserId() {
        return id;
    }

    public String getReadableDistance() {
        return readableDistance;
    }
}
