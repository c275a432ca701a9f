/*
 * Conversation record filled read-only by Gson. The id comes from the _id key, firstUser and
 * secondUser are plain ints, and updatedAt stays an unparsed string.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

public class Conversations {

    @SerializedName("_id")
    private String id;
    private int firstUser;
    private int secondUser;
    private String updatedAt;
    private String detail;
    private String lastMessage;

    public String getId() {
        return id;
    }

    public int getFirstUser() {
        return firstUser;
    }

    public int getSecondUser() {
        return secondUser;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDetail() {
        return detail;
    }

    public String getLastMessage() {
        return lastMessage;
    }
}
