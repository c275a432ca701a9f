// Wrapper over Java-WebSocket (org.java-websocket): the checked error WebSocketClient.connect throws
// when a connection cannot be started.
package unnamed;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
