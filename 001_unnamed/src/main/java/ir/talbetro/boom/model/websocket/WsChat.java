/*
 * Chat message with public fields plus getters and setters, marked Serializable so it can be
 * written with Java serialization.
 */
package ir.talbetro.boom.model.websocket;

import java.io.Serializable;

public class WsChat implements Serializable
{
    public String messageId;
    public long id;
    public String senderName;
    public String message;
    public long sentDate;

    /**
     * Sets only id, message and senderName; messageId stays null and sentDate stays 0 until
     * setSentDate is called.
     */
    public WsChat(long id, String message, String senderName) {
        this.id = id;
        this.senderName = senderName;
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }

    public long getSentDate() {
        return sentDate;
    }

    /**
     * Takes an int although the field is a long; the value is widened on assignment.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSentDate(long sentDate) {
        this.sentDate = sentDate;
    }
}
