/*
 * Payload of a userAlive event, as parsed by UserEvent.getUserAlive and
 * UserEventResponse.getUserAlive. It holds the last drawing id, the remaining time as a long, and
 * the round index.
 */
package ir.talbetro.boom.model.websocket;

import java.beans.ConstructorProperties;

public class UserAlive {

    private int lastDrawingId;
    private long remainingTime;
    private int roundIndex;

    /**
     * ConstructorProperties maps the three property names onto the arguments in order, for
     * bean-aware mappers.
     */
    @ConstructorProperties({"lastDrawingId", "remainingTime", "roundIndex"})
    public UserAlive(int lastDrawingId, long remainingTime, int roundIndex) {
        this.lastDrawingId = lastDrawingId;
        this.remainingTime = remainingTime;
        this.roundIndex = roundIndex;
    }


    public int getLastDrawingId() {
        return lastDrawingId;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public int getRoundIndex() {
        return roundIndex;
    }
}
