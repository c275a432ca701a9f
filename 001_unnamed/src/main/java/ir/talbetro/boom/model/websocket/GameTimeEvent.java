/*
 * Immutable timing message holding a response flag, a round index and a round time stored as a
 * long.
 */
package ir.talbetro.boom.model.websocket;

import java.beans.ConstructorProperties;

public class GameTimeEvent {
    private boolean isResponse;
    private int roundIndex;
    private long roundTime;

    /**
     * ConstructorProperties maps isResponse, roundIndex and roundTime onto the arguments in that
     * order, for bean-aware mappers.
     */
    @ConstructorProperties({"isResponse", "roundIndex", "roundTime"})
    public GameTimeEvent(boolean isResponse, int roundIndex, long roundTime) {
        this.isResponse = isResponse;
        this.roundIndex = roundIndex;
        this.roundTime = roundTime;
    }

    public boolean isResponse() {
        return isResponse;
    }

    public int getRoundIndex() {
        return roundIndex;
    }

    public long getRoundTime() {
        return roundTime;
    }
}
