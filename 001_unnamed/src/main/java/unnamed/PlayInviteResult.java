/*
 * A pair of flags for one invite attempt, both set only in the constructor.
 */
package unnamed;

import java.beans.ConstructorProperties;

/**
 * Result of sending a play invite over the chat socket; the second flag is false for both socket
 * answers.
 */
public class PlayInviteResult {
    private boolean success;
    private boolean viaPush;

    /**
     * Gives the two constructor parameters their property names, in order.
     */
    @ConstructorProperties(value = {"success", "viaPush"})
    public PlayInviteResult(boolean success, boolean viaPush) {
        this.success = success;
        this.viaPush = viaPush;
    }
}
