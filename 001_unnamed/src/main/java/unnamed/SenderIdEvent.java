/*
 * Wraps one int sender id, which is assigned once in the constructor.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class SenderIdEvent {

    private int senderId;

    @ConstructorProperties(value = {"senderId"})
    public SenderIdEvent(int senderId) {

        this.senderId = senderId;
    }
}
