/*
 * Names game flow signals. Each value string equals its constant name, so calling valueOf on the
 * toString output returns the same constant.
 */
package ir.talbetro.boom.model.websocket;

public enum GameEventFlag {
    startGame("startGame"),
    startRound("startRound"),
    endRound("endRound"),
    iAmReady("iAmReady"),
    waitedTooLong("waitedTooLong");
    public final String value;

    GameEventFlag(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
