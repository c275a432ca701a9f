/*
 * Wraps one chat id as a primitive long, set in the constructor and read through getChatId.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class ChatIdEvent {

    private long chatId;

    @ConstructorProperties(value = {"chatId"})
    public ChatIdEvent(long chatId) {
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }
}
