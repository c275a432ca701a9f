/*
 * A read-only holder filled by Gson: the server's "_id" key lands in id, the other keys match the
 * field names, and read is false when its key is absent.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

/**
 * One stored chat message from the chat REST server. message is a ChatRequestBody JSON string.
 */
public class Message {

    @SerializedName("_id")
    private String id;
    private String conversationId;
    private String message;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }
}
