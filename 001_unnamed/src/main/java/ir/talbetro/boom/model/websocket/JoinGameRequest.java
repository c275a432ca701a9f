/*
 * Game join request built by one of three constructors. The constructors differ only in whether
 * they set retrying or room. All fields are public.
 */
package ir.talbetro.boom.model.websocket;

import java.io.Serializable;

public class JoinGameRequest implements Serializable {
    public String token;
    public int userId;
    public int catId;
    public int catLevel;
    public String room;
    public boolean retrying;


    /**
     * Leaves room null and sets retrying to false.
     */
    public JoinGameRequest(String token, int userId, int catId, int catLevel) {
        this.token = token;
        this.userId = userId;
        this.catId = catId;
        this.catLevel = catLevel;
        this.retrying = false;
    }

    /**
     * This is the only constructor that can set retrying to true. room stays null.
     */
    public JoinGameRequest(String token, int userId, int catId, int catLevel, boolean retrying) {
        this.token = token;
        this.userId = userId;
        this.catId = catId;
        this.catLevel = catLevel;
        this.retrying = retrying;
    }
    /**
     * Sets room from roomId and keeps retrying false.
     */
    public JoinGameRequest(String token, int userId, int catId, int catLevel,String roomId) {
        this.token = token;
        this.userId = userId;
        this.catId = catId;
        this.catLevel = catLevel;
        this.room = roomId;
        this.retrying = false;
    }
}
