/*
 * Gson ranking reply with public lists of top and nearby users, a status string and a long
 * time_to_expire.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingResponse implements Serializable {
    public String status;
    public ArrayList<UserSerializer> tops;
    public ArrayList<UserSerializer> nears;
    @SerializedName("time_to_expire")
    public long timeToExpire;
}
