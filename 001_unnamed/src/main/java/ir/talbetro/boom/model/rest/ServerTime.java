/*
 * Holds the server's "timestamp" key as a long.
 */
package ir.talbetro.boom.model.rest;

public class ServerTime {
    public long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
