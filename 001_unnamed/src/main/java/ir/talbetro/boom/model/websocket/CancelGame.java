/*
 * Holds a game cancellation notice: the end cause kept as a plain string, and a target page
 * string.
 */
package ir.talbetro.boom.model.websocket;

public class CancelGame {
    public String cause;
    public String targetPage;

    public CancelGame(EndCause endCause, String targetPage) {
        // Stores the enum's value rather than its name, so userBackButton is stored as backButton.
        // A null endCause throws NullPointerException here.
        this.cause = endCause.toString();
        this.targetPage = targetPage;
    }

    public enum EndCause {
        userBackButton("backButton"),
        aliveCheckTimeOutEnemyCause("aliveCheckTimeOutEnemyCause"),
        aliveCheckTimeOutUserCause("aliveCheckTimeOutUserCause");

        public final String value;

        EndCause(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }


}
