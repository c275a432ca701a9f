/*
 * Carries the index of a round that ended. Code outside this package reads it only through
 * getRoundIndex.
 */
package ir.talbetro.boom.model.websocket;

public class EndRound {
    public EndRound(int roundIndex) {
        this.roundIndex = roundIndex;
    }

    public int getRoundIndex() {
        return roundIndex;
    }

    int roundIndex;

}
