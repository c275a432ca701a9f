/*
 * Identifies a message by the numeric id of its chat plus a string message id; both are set in the
 * constructor and never changed.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class MessageRef {

    private long chatId;
    private String messageId;

    @ConstructorProperties(value = {"chatId", "messageId"})
    public MessageRef(long chatId, String messageId) {
        this.chatId = chatId;
        this.messageId = messageId;
    }


    public long getChatId() {
        return chatId;
    }

    public String getMessageId() {
        return messageId;
    }
}
