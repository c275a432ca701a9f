/*
 * Immutable request that names a user and a room, together with a token and an expireOpponent
 * flag, all set once in the constructor.
 */
package ir.talbetro.boom.model.websocket;

public class ExpireUserAndRoomRequest {

    private String token;
    /**
     * userId is a long here, as it is in PingRequest. Most other requests in this package hold it
     * as an int.
     */
    private long userId;
    private String roomId;
    private boolean expireOpponent;

    public ExpireUserAndRoomRequest(String token, long userId, String roomId, boolean expireOpponent) {
        this.token = token;
        this.userId = userId;
        this.roomId = roomId;
        this.expireOpponent = expireOpponent;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isExpireOpponent() {
        return expireOpponent;
    }
}
