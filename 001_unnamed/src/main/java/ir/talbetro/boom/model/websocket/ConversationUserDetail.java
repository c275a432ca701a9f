/*
 * Holds the two participants and turns itself into JSON with a fresh Gson instance on each call.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.Gson;

import ir.talbetro.boom.model.db.ChatUser;

/**
 * Both participants of a conversation, stored by the chat server as the conversation's detail
 * JSON string.
 */
public class ConversationUserDetail {
    private ChatUser firstUser;
    private ChatUser secondUser;

    public ConversationUserDetail(ChatUser firstUser, ChatUser secondUser) {
        this.firstUser = firstUser;
        this.secondUser = secondUser;
    }

    public String convertDetailToJson() {
        return new Gson().toJson(this);
    }

    /**
     * The participant who is not the given user.
     */
    public ChatUser getOtherUser(int userId) {
        // Compares only with firstUser, so any id other than firstUser's, even one matching
        // neither participant, returns firstUser's partner secondUser's opposite case: firstUser
        // must not be null.
        return firstUser.getUserId() == userId ? secondUser : firstUser;
    }
}
