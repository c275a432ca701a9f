/*
 * Immutable record of a message deletion between a sender and a receiver within a conversation. It
 * has no setters, so every field is fixed at construction.
 */
package ir.talbetro.boom.model;

import java.beans.ConstructorProperties;

public class DeleteMessage {
    private boolean deleted;
    private String conversationId;
    private String messageId;
    private int senderId;
    private int receiverId;

    /**
     * Names the constructor parameters so that bean-aware libraries can map properties to
     * arguments. The names must stay in the same order as the parameters.
     */
    @ConstructorProperties(value = {"deleted", "conversationId", "messageId", "senderId", "receiverId"})
    public DeleteMessage(boolean deleted, String conversationId, String messageId, int senderId, int receiverId) {
        this.deleted = deleted;
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.senderId = senderId;
        this.receiverId = receiverId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    /**
     * Leaves deleted false.
     */
    public DeleteMessage(String conversationId, String messageId, int senderId, int receiverId) {
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.senderId = senderId;
        this.receiverId = receiverId;
    }
}
