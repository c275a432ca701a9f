/*
 * Outgoing event wrapper with a user id, token, room and body string. Each field is written under
 * a JSON key equal to its field name.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.annotations.SerializedName;

public class UserEventRequest {
    @SerializedName("userId")
    public int userId;
    @SerializedName("token")
    public String token;
    @SerializedName("room")
    public String room;
    @SerializedName("body")
    public String body;

    public UserEventRequest(int userId, String token, String room, String body) {
        this.userId = userId;
        this.token = token;
        this.room = room;
        this.body = body;
    }

    @Override
    public String toString() {
        return "UserEventRequest{" +
                "token='" + token + '\'' +
                ", room='" + room + '\'' +
                ", body='" + body + '\'' +
                '}';
    }
}
