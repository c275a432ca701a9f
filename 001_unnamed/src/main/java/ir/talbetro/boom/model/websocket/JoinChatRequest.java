/*
 * Chat join request that holds a token and a user id under JSON keys with the same names.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JoinChatRequest implements Serializable {

    @Override
    public String toString() {
        return "JoinRequest{" +
                "token='" + token + '\'' +
                ", userId=" + userId +
                '}';
    }

    @SerializedName("token")
    public String token;
    @SerializedName("userId")
    public int userId;

    public JoinChatRequest(String token, int userId) {
        this.token = token;
        this.userId = userId;
    }


}
