/*
 * Holds the sender id, receiver id and delivery type that its constructor sets.
 */
package unnamed;

import java.beans.ConstructorProperties;

/**
 * Delivery receipt of a chat message between two users.
 */
public class DeliveryEvent {
    private int senderId;
    private int receiverId;
    private String deliverType;

    /**
     * ConstructorProperties names the parameters in order, so bean tools can map senderId,
     * receiverId and deliverType onto this constructor.
     */
    @ConstructorProperties(value = {"senderId", "receiverId", "deliverType"})
    public DeliveryEvent(int senderId, int receiverId, String deliverType) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.deliverType = deliverType;
    }
}
