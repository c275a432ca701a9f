// Wrapper over Java-WebSocket (org.java-websocket): a text websocket client that hands each call on
// to org.java_websocket.client.WebSocketClient and reports its events to a WebSocketListener on the
// main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private org.java_websocket.client.WebSocketClient client;

    /**
     * Opens a connection to the given ws:// address; the listener hears of it when it is open,
     * of each text message, and of its close.
     */
    public void connect(String url, final WebSocketListener listener) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid websocket address " + url, e);
        }
        client = new org.java_websocket.client.WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainHandler.post(listener::onConnected);
            }

            @Override
            public void onMessage(final String message) {
                mainHandler.post(() -> listener.onMessage(message));
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                mainHandler.post(() -> listener.onDisconnected(code, reason));
            }

            @Override
            public void onError(Exception ex) {
                // a failed connection or transfer is followed by onClose
                ex.printStackTrace();
            }
        };
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void send(String message) {
        client.send(message);
    }

    public void close() {
        if (client != null) {
            client.close();
        }
    }
}
