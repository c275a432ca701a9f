/*
 * Request carrying a token, userId, friendId and catId as public fields, each set once by the
 * constructor.
 */
package ir.talbetro.boom.model.websocket;

public class PlayWithFriendRequest {
    public String token;
    public int userId;
    public int friendId;
    public int catId;

    public PlayWithFriendRequest(String token, int userId, int friendId, int catId) {
        this.token = token;
        this.userId = userId;
        this.friendId = friendId;
        this.catId = catId;
    }
}
