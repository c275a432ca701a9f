/*
 * Parses a JSON object with master, room and userIds keys into the nested Body. Getters then
 * expose the room, the id array and the master flag.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FoundUserResponse {

    private Body message;

    public FoundUserResponse(String json) {
        // A null or empty json makes Gson return null, and every getter then throws
        // NullPointerException.
        message = new Gson().fromJson(json, Body.class);
    }


    public int[] getUserId() {
        // Returns the parsed array itself, so changes made by the caller show up in later calls.
        return message.userIds;
    }

    public String getRoomId() {
        return message.room;
    }

    public boolean isMaster() {
        return message.master;
    }


    public class Body implements Serializable {
        private boolean master;
        public String room;
        @SerializedName("userIds")
        public int[] userIds;

    }


}
