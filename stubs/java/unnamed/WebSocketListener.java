// Wrapper over Java-WebSocket (org.java-websocket): the callbacks of the game socket that
// WebSocketClient hands on from org.java_websocket.client.WebSocketClient, on the main thread.
package unnamed;

public interface WebSocketListener {

    void onConnected();

    void onMessage(String data);

    void onDisconnected(int code, String reason);
}
