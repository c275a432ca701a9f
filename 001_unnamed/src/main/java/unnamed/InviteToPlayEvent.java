/*
 * Holds the inviting user's id and the message. The constructor sets them, and the class offers
 * only getters, so nothing here changes them afterwards.
 */
package unnamed;

import java.beans.ConstructorProperties;

/**
 * Asks the game screen to answer a play invite from a user with a message.
 */
public class InviteToPlayEvent {
    private int user;
    private String message;

    @ConstructorProperties(value = {"user", "message"})
    public InviteToPlayEvent(int user, String message) {
        this.user = user;
        this.message = message;
    }

    public int getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }
}
