/*
 * Carries chat request data in private fields that are read through getters. Three constructors
 * exist, and each fills a different subset of the fields.
 */
package ir.talbetro.boom.model.websocket;

public class ChatRequestBody {
    private String messageId;
    private int userId;
    private int recieverId;
    private String token;
    private WsChat wsChat;
    private String userDetail;
    private String senderFCMToken;

    public int getUserId() {
        return userId;
    }

    public int getRecieverId() {
        return recieverId;
    }

    public String getSenderFCMToken() {
        return senderFCMToken;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getToken() {
        return token;
    }

    public WsChat getWsChat() {
        return wsChat;
    }

    public String getUserDetail() {
        return userDetail;
    }

    /**
     * This is the fullest form, setting the chat payload, user detail, both ids, the sender FCM
     * token and the token. No constructor sets messageId.
     */
    public ChatRequestBody(WsChat wsChat, String userDetail, int userId, String senderFCMToken, int recieverId, String token) {
        this.token = token;
        this.wsChat = wsChat;
        this.userDetail = userDetail;
        this.userId = userId;
        this.recieverId = recieverId;
        this.senderFCMToken = senderFCMToken;
    }

    /**
     * Sets only userId and token. recieverId stays 0, and the object fields stay null.
     */
    public ChatRequestBody(int userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /**
     * Sets only the two ids. The token and every other object field stay null.
     */
    public ChatRequestBody(int userId, int recieverId) {
        this.userId = userId;
        this.recieverId = recieverId;
    }
}
