/*
 * Wraps each preset chat string in an immutable holder; the static factory maps a string array to
 * a list of holders one for one.
 */
package ir.talbetro.boom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One preset line of the in-game chat list.
 */
public class GameChatModel {
    private String message;

    public GameChatModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Wraps each text of the gameChatList resource, keeping its order, so a line's index is the
     * one sent over the socket.
     */
    public static List<GameChatModel> createGameChatLis(String[] messages) {
        // A new list on every call; an empty array gives an empty list, and a null array throws
        // NullPointerException in the for-each.
        List<GameChatModel> list = new ArrayList<>();
        for (String message : messages) {
            list.add(new GameChatModel(message));
        }
        return list;
    }
}
