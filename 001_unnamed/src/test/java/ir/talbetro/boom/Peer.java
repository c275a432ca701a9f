/*
 * A second user driven by the test. It opens a socket.io chat connection at construction and,
 * through joinFriend, an optional raw WebSocket game connection. Listener threads queue incoming
 * chat events and game messages, and tests poll them with chat and game, which take a match
 * without waiting. close drops both connections.
 */
package ir.talbetro.boom;

import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import io.socket.client.IO;
import io.socket.client.Socket;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.websocket.ChatRequestBody;
import ir.talbetro.boom.model.websocket.PlayWithFriendRequest;
import ir.talbetro.boom.model.websocket.UserEvent;
import ir.talbetro.boom.model.websocket.UserEventRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Another user, played by the test: joined on the stand-in's chat server and, when asked, on its
 * game socket, sending what the app's own clients send (its own model classes, as JSON).
 */
public final class Peer implements AutoCloseable {
    /**
     * Its user id and token identify this peer in every join, invite and game message.
     */
    public final LoginResponse login;
    private final Gson gson = new Gson();
    private final Socket chat;
    /** Chat events received, as "event payload". */
    private final BlockingQueue<String> chatEvents = new LinkedBlockingQueue<>();
    /**
     * Raw text of every game socket message in arrival order, filled on the WebSocket client's
     * thread.
     */
    private final BlockingQueue<String> gameMessages = new LinkedBlockingQueue<>();
    /**
     * Every response body push has fetched, kept across calls.
     */
    private final List<String> pushes = new ArrayList<>();
    /**
     * Null until joinFriend; sendEvent requires it, and close skips it while it is absent.
     */
    private WebSocketClient game;

    public Peer(LoginResponse login) throws Exception {
        this.login = login;
        chat = IO.socket("http://chat-server.example:8001/");
        // Listeners are registered before connect, so no event arrives unrecorded; each entry is
        // the event name, a space and the first argument.
        for (String event : new String[]{"play invite", "dont want to play", "new message"}) {
            chat.on(event, args -> chatEvents.add(event + " " + args[0]));
        }
        // The join is sent on every connect event, so a reconnection joins again with the same id
        // and token.
        chat.on(Socket.EVENT_CONNECT, args -> chat.emit("join", gson.toJson(new ChatRequestBody(login.user.getId(), login.token))));
        chat.connect();
    }

    public int id() {
        return login.user.getId();
    }

    /** The payload of a chat event of that name received so far (taken), or null. */
    public String chat(String event) {
        return take(chatEvents, event + " ", true);
    }

    /**
     * Scans oldest first and removes only the first match. In prefix mode the piece is stripped:
     * "new message {...}" with piece "new message " gives "{...}". In contains mode the whole
     * message comes back. It never blocks, so callers poll, for instance through
     * RobolectricHost.until.
     */
    private static String take(BlockingQueue<String> queue, String piece, boolean prefix) {
        for (String e : queue) {
            if (prefix ? e.startsWith(piece) : e.contains(piece)) {
                queue.remove(e);
                return prefix ? e.substring(piece.length()) : e;
            }
        }
        return null;
    }

    public void emitChat(String event, Object payload) {
        chat.emit(event, gson.toJson(payload));
    }

    /** Invites the user to play, as SearchFriendActivity's invite goes out over the chat server. */
    public void invite(int receiverId, String pushId) {
        PushNotificationData invite = new PushNotificationData();
        invite.action = "action_invite_to_play";
        invite.senderId = id();
        invite.senderName = "Friend Reza";
        invite.senderGcmId = pushId;
        invite.receiverId = receiverId;
        invite.categoryId = "1";
        emitChat("play invite", invite);
    }

    /** The data of a push with the action that FCM holds for this device's push id (taken), or null. */
    public String push(String pushId, String action) {
        // Every call fetches again; the "\A" delimiter makes the scanner return the whole body as
        // one token, and an I/O failure fails the test.
        try (InputStream in = new URL("http://game-server.example/fcm/receive?to=" + pushId).openStream();
             Scanner text = new Scanner(in, "UTF-8")) {
            pushes.addAll(Arrays.asList(text.useDelimiter("\\A").next()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Each stored body must be a JSON array of objects that all carry an action field; the
        // first one whose action matches is returned as JSON text, older bodies searched first.
        for (String data : pushes) {
            for (JsonElement each : new JsonParser().parse(data).getAsJsonArray()) {
                if (action.equals(each.getAsJsonObject().get("action").getAsString())) {
                    return each.toString();
                }
            }
        }
        return null;
    }

    /** Joins the game socket asking for a match with the friend, as SearchFriendActivity does. */
    public void joinFriend(int friendId, int catId) throws Exception {
        game = new WebSocketClient(new URI("ws://game-server.example:8080/chat")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                gameMessages.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        // Waits up to 5 seconds for the handshake, then sends the friend match request as the
        // first message.
        game.connectBlocking(5, TimeUnit.SECONDS);
        game.send(gson.toJson(new PlayWithFriendRequest(login.token, id(), friendId, catId)));
    }

    /** A game socket message received so far (taken) whose text holds the given piece, or null. */
    public String game(String piece) {
        return take(gameMessages, piece, false);
    }

    /** A room event to the other player, as GameSocketService sends one. */
    public void sendEvent(String room, UserEvent.EventType type, Object body) {
        assertNotNull(game);
        // The event is encoded twice: the UserEvent becomes a JSON string, which is itself a field
        // of the JSON request.
        game.send(gson.toJson(new UserEventRequest(id(), login.token, room, gson.toJson(new UserEvent(type, body)))));
    }

    @Override
    public void close() {
        chat.close();
        if (game != null) {
            game.close();
        }
    }
}
