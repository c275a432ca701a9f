/*
 * Friend request list with its count, a limited flag and a time-left value. The list is null, not
 * empty, when its key is missing, so check it before iterating.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FriendRequestResponse implements Serializable {

    private List<UserSerializer> list;
    @SerializedName("request_count")
    private int requestCount;
    private boolean limited;
    @SerializedName("time_left")
    private int timeLeft;

    public List<UserSerializer> getList() {
        return list;
    }

    public boolean isLimited() {
        return limited;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
}
