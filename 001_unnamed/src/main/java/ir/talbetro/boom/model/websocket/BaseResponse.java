/*
 * Models a server reply that Gson reads from websocket JSON, using keys that match the field
 * names. Callers branch on responseType through the is methods, then read result, message, body or
 * the three ids. The body stays a raw string and is parsed separately. Each of the three nested
 * enums keeps a value string, and toString returns that string.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    @SerializedName("responseType")
    public ResponseType responseType;
    @SerializedName("result")
    public Result result;
    @SerializedName("message")
    public MESSAGE message;
    @SerializedName("body")
    public String body;
    @SerializedName("userId")
    public int userId;
    @SerializedName("senderId")
    public int senderId;
    @SerializedName("receiverId")
    public int receiverId;

    /**
     * This no-argument constructor gives Gson a way to create the object before it sets the fields
     * from JSON.
     */
    public BaseResponse() {
    }

    public BaseResponse(ResponseType responseType, Result result, MESSAGE message, String body, int userId, int senderId, int receiverId) {
        this.responseType = responseType;
        this.result = result;
        this.message = message;
        this.body = body;
        this.userId = userId;
        this.senderId = senderId;
        this.receiverId = receiverId;
    }

    /**
     * Each is method is an identity test against one enum constant. When responseType is null, all
     * of them return false.
     */
    public boolean isJoinResponse() {
        return responseType == ResponseType.join;
    }

    public boolean isServerEvent() {
        return responseType == ResponseType.serverEvent;
    }

    public boolean isPingEvent() {
        return responseType == ResponseType.ping;
    }

    public boolean isUserEventResponse() {
        return responseType == ResponseType.userEvent;
    }

    public boolean isMessageDeliveryResponse() {
        return responseType == ResponseType.messageDelivery;
    }

    public boolean isFoundUserResponse() {
        return responseType == ResponseType.foundUser;
    }

    public boolean isUserNotFoundResponse() {
        return responseType == ResponseType.userNotFound;
    }

    public boolean isReconnectedUserResponse() {
        return responseType == ResponseType.reconnectedUser;
    }

    @Override
    public String toString() {
        return "WSocketBaseResponse{" +
                "responseType='" + responseType + '\'' +
                ", result='" + result + '\'' +
                ", body=" + body +
                '}';
    }

    /**
     * For send_failed, the value message_send_failed differs from the constant name. For that
     * constant, toString text and Gson's name-based JSON text therefore differ. Every other
     * constant uses its own name as its value.
     */
    public enum MESSAGE {
        send_failed("message_send_failed"),
        user_went_offline("user_went_offline"),
        unauthorized_access("unauthorized_access"),
        no_user_found("no_user_found"),
        friend_is_playing("friend_is_playing"),
        user_want_to_play_with_another_user("user_want_to_play_with_another_user"),
        user_is_duplicated("user_is_duplicated"),
        duplicate_user_has_expired("duplicate_user_has_expired"),
        no_internet_connection("no_internet_connection");
        public final String value;

        MESSAGE(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ResponseType {
        join("join"),
        foundUser("foundUser"),
        userNotFound("userNotFound"),
        userEvent("userEvent"),
        messageDelivery("messageDelivery"),
        serverEvent("serverEvent"),
        reconnectedUser("reconnectedUser"),
        ping("ping");

        public final String value;

        ResponseType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Result {
        success("success"),
        failure("failure");
        public final String value;

        Result(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
