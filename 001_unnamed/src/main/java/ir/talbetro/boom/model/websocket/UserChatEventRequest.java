/*
 * Outgoing chat event that carries a sender token, sender id, receiver id and body string.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.annotations.SerializedName;

public class UserChatEventRequest {
    /**
     * The JSON keys differ from the field names: token is written as senderToken, and userId is
     * written as senderId.
     */
    @SerializedName("senderToken")
    public String token;
    @SerializedName("senderId")
    public int userId;
    @SerializedName("receiverId")
    public int receiverId;
    @SerializedName("body")
    public String body;

    public UserChatEventRequest(String token, int userId, int receiverId, String body) {
        this.token = token;
        this.userId = userId;
        this.receiverId = receiverId;
        this.body = body;
    }

    @Override
    public String toString() {
        return "UserChatEventRequest{" +
                "token='" + token + '\'' +
                ", userId=" + userId +
                ", receiverId=" + receiverId +
                ", body=" + body +
                '}';
    }
}
