/*
 * Serializable reply to sending a message, carrying the "chat_count" value.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendMessageResponse implements Serializable {
    @SerializedName("chat_count")
    private int chatCount;

    public int getChatCount() {
        return chatCount;
    }
}
