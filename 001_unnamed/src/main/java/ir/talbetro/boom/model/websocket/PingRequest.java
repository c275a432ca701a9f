/*
 * Immutable ping message from userId to pingTarget. Both are held as longs and set once in the
 * constructor.
 */
package ir.talbetro.boom.model.websocket;

public class PingRequest {

    private long userId;
    private long pingTarget;

    public PingRequest(long userId, long pingTarget) {
        this.userId = userId;
        this.pingTarget = pingTarget;
    }

    public long getUserId() {
        return userId;
    }

    public long getPingTarget() {
        return pingTarget;
    }
}
