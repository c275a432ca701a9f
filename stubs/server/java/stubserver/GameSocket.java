// The stand-in for the app's server: the game websocket (ws://game-server.example:8080/chat). It pairs two
// joins of one category into a room, relays room events and pings, handles rejoin and expire, and pairs
// a player left waiting with a plain bot player.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

class GameSocket extends WebSocketServer {

    /** A server-made message carries this userId, which no player has. */
    private static final int SERVER_ID = -1;

    static class Room {
        final String id;
        final int master, other;
        Bot bot;

        Room(String id, int master, int other) {
            this.id = id;
            this.master = master;
            this.other = other;
        }

        int peer(int user) {
            return user == master ? other : master;
        }
    }

    private final Db db;
    private final long botDelayMs;
    private final CountDownLatch started = new CountDownLatch(1);
    final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
    private final Map<Integer, WebSocket> conns = new ConcurrentHashMap<>();
    /** The one player waiting per category. */
    private final Map<Integer, Integer> waiting = new ConcurrentHashMap<>();
    final Map<String, Room> rooms = new ConcurrentHashMap<>();

    /** botDelayMs: how long a lone player waits before the bot joins; below 0 no bot joins. */
    GameSocket(Db db, String host, int port, long botDelayMs) {
        super(new InetSocketAddress(host, port));
        this.db = db;
        this.botDelayMs = botDelayMs;
        setReuseAddr(true);
    }

    void awaitStart() throws InterruptedException {
        started.await(10, TimeUnit.SECONDS);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/chat")) conn.close(1008, "unknown path");
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Integer user = conn.getAttachment();
        if (user == null || conns.get(user) != conn) return;
        conns.remove(user);
        waiting.values().remove(user);
        for (Room r : rooms.values())
            if (r.master == user || r.other == user)
                send(r.peer(user), reply("serverEvent", "success", "user_went_offline", user, null));
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        JsonObject m = new JsonParser().parse(message).getAsJsonObject();
        int user = m.has("userId") ? m.get("userId").getAsInt() : 0;
        if (m.has("pingTarget")) {
            int target = m.get("pingTarget").getAsInt();
            bind(user, conn);
            send(target, reply("ping", "success", null, user, null));
            return;
        }
        // Every other message carries the player's raw token (Expire may carry it with its prefix).
        Db.User u = db.byAuth(m.has("token") ? m.get("token").getAsString() : null);
        if (u == null || u.id != user) {
            conn.send(reply("join", "failure", "unauthorized_access", SERVER_ID, null));
            return;
        }
        bind(user, conn);
        if (m.has("roomId")) {
            expire(user, m.get("roomId").getAsString(), m.has("expireOpponent") && m.get("expireOpponent").getAsBoolean());
        } else if (m.has("body") && m.has("room")) {
            Room r = rooms.get(m.get("room").getAsString());
            if (r == null || (r.master != user && r.other != user)) return;
            String body = m.get("body").getAsString();
            if (r.bot != null) r.bot.onEvent(body);
            else send(r.peer(user), reply("userEvent", "success", null, user, body));
        } else if (m.has("room")) {
            Room r = rooms.get(m.get("room").getAsString());
            boolean member = r != null && (r.master == user || r.other == user);
            conn.send(reply("reconnectedUser", member ? "success" : "failure", null, SERVER_ID, null));
        } else if (m.has("friendId")) {
            int friend = m.get("friendId").getAsInt();
            // Two friends asking for each other share one negative queue key.
            join(user, -(Math.min(user, friend) * 1000000 + Math.max(user, friend)));
        } else if (m.has("catId")) {
            join(user, m.get("catId").getAsInt());
        }
    }

    private void bind(int user, WebSocket conn) {
        conn.setAttachment(user);
        conns.put(user, conn);
    }

    private void join(int user, int cat) {
        waiting.values().remove(user);
        Integer other = waiting.get(cat);
        if (other != null && other != user && conns.containsKey(other)) {
            waiting.remove(cat);
            pair(other, user, null);
            return;
        }
        waiting.put(cat, user);
        if (botDelayMs >= 0) {
            timer.schedule(() -> {
                synchronized (GameSocket.this) {
                    if (Integer.valueOf(user).equals(waiting.get(cat))) {
                        waiting.remove(cat);
                        pair(user, db.bot().id, cat);
                    }
                }
            }, botDelayMs, TimeUnit.MILLISECONDS);
        } else {
            timer.schedule(() -> {
                synchronized (GameSocket.this) {
                    if (waiting.remove(cat, user))
                        send(user, reply("join", "failure", "no_user_found", SERVER_ID, null));
                }
            }, 25, TimeUnit.SECONDS);
        }
    }

    /** Makes a room; the first waiter is the master. botCat is set when the second is the bot. */
    private void pair(int master, int other, Integer botCat) {
        Room r = new Room(UUID.randomUUID().toString().replace("-", "").substring(0, 12), master, other);
        rooms.put(r.id, r);
        String body = "{\"userIds\":[" + master + "," + other + "],\"room\":\"" + r.id + "\",\"master\":";
        send(master, reply("foundUser", "success", null, other, body + "true}"));
        if (botCat != null) r.bot = new Bot(this, r, other, master);
        else send(other, reply("foundUser", "success", null, master, body + "false}"));
    }

    private void expire(int user, String roomId, boolean expireOpponent) {
        Room r = rooms.remove(roomId);
        if (r != null && r.bot != null) r.bot.stop();
        if (r != null && expireOpponent) waiting.values().remove(r.peer(user));
    }

    /** Sends to the player's connection, or to the bot of a room holding the player. */
    void send(int user, String json) {
        WebSocket c = conns.get(user);
        if (c != null && c.isOpen()) c.send(json);
    }

    /** A BaseResponse envelope; body is sent as a JSON string. */
    static String reply(String type, String result, String message, int userId, String body) {
        JsonObject o = new JsonObject();
        o.addProperty("responseType", type);
        o.addProperty("result", result);
        if (message != null) o.addProperty("message", message);
        if (body != null) o.addProperty("body", body);
        o.addProperty("userId", userId);
        return o.toString();
    }

    /**
     * The plain bot player of one room: the word exchange, start, pings, round flags and ends, and both
     * roles: it guesses the human's word letter by letter in round 1 and draws its own word in round 2; it
     * answers a quick chat line or a sticker in kind.
     * After a dropped connection it resends what the human missed, as a peer's GameSocketService does.
     * -Dstubserver.botPlayMs (default 5000) is how long it takes before it starts to guess or draw;
     * -Dstubserver.botPingMs (default 3000) is how often it pings.
     */
    static class Bot {
        private static final long PLAY_MS = Long.getLong("stubserver.botPlayMs", 5000);
        private static final long PING_MS = Long.getLong("stubserver.botPingMs", 3000);
        private final GameSocket server;
        private final Room room;
        private final int botId, human;
        private final ScheduledFuture<?> pinger;
        private int rounds;
        /** The types GameSocketService numbers and buffers; the last id sent and the last id received. */
        private static final Set<String> BUFFERED = new HashSet<>(Arrays.asList("drawingLine",
                "drawingShape", "undoRedoEvent", "enemyGuessChar", "clearAllEnemyGuessChar", "userGuessRight", "endRound"));
        private final List<JsonObject> buffered = new ArrayList<>();
        private int sentId, receivedId;
        /** The human's word (drawn in round 1) and the bot's own (drawn in round 2). */
        private String humanWord = "", botWord = "";

        Bot(GameSocket server, Room room, int botId, int human) {
            this.server = server;
            this.room = room;
            this.botId = botId;
            this.human = human;
            pinger = server.timer.scheduleAtFixedRate(() -> server.send(human, reply("ping", "success", null, botId, null)),
                    1000, PING_MS, TimeUnit.MILLISECONDS);
        }

        void stop() {
            pinger.cancel(false);
        }

        private void event(String type, String body, long delayMs) {
            JsonObject e = new JsonObject();
            e.addProperty("id", 0);
            e.addProperty("eventType", type);
            e.addProperty("body", body);
            server.timer.schedule(() -> {
                synchronized (server) {
                    // As GameSocketService does, the events of the play are numbered and kept for a resend.
                    if (BUFFERED.contains(type)) {
                        e.addProperty("id", ++sentId);
                        buffered.add(e);
                    }
                    server.send(human, reply("userEvent", "success", null, botId, e.toString()));
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        }

        /**
         * The human is back (userAlive): resends the events after the last one it got, 100 ms apart, and
         * answers with its own userAlive so that the app resends what the bot missed.
         */
        private void alive(JsonObject alive) {
            int last = alive.get("lastDrawingId").getAsInt();
            long at = 0;
            for (JsonObject e : buffered)
                if (e.get("id").getAsInt() > last)
                    server.timer.schedule(() -> server.send(human, reply("userEvent", "success", null, botId, e.toString())),
                            at += 100, TimeUnit.MILLISECONDS);
            alive.addProperty("lastDrawingId", receivedId);
            event("userAlive", alive.toString(), at + 100);
        }

        /** A room event of the human player (UserEvent JSON). */
        void onEvent(String json) {
            JsonObject e = new JsonParser().parse(json).getAsJsonObject();
            String type = e.get("eventType").getAsString();
            String body = e.has("body") ? e.get("body").getAsString() : "";
            if (BUFFERED.contains(type)) receivedId = Math.max(receivedId, e.get("id").getAsInt());
            switch (type) {
                case "userAlive":
                    alive(new JsonParser().parse(body).getAsJsonObject());
                    break;
                case "sendRandomWords": {
                    // The master's words: answer with the same words, as the one guessing first.
                    JsonObject words = new JsonParser().parse(body).getAsJsonObject();
                    humanWord = words.has("guessWord1") ? words.get("guessWord1").getAsString() : "";
                    botWord = words.has("guessWord2") ? words.get("guessWord2").getAsString() : "";
                    words.addProperty("startMode", 0);
                    event("randomWordsCheck", words.toString(), 250);
                    event("startGame", "", 500);
                    break;
                }
                case "startGame":
                    event("startGame", "", 100);
                    break;
                case "gameEventFlag":
                    if ("startRound".equals(body)) {
                        rounds++;
                        event("gameEventFlag", "startRound", 100);
                        if (rounds == 1) guess();
                        else if (rounds == 2) draw();
                    }
                    break;
                case "endRound":
                    event("endRound", body, 100);
                    break;
                case "cancelGame":
                    stop();
                    break;
                case "chatMessage":
                case "stickerMessage":
                    // Answers a quick chat line or a sticker with the same one.
                    event(type, body, 300);
                    break;
                default:
                    break;
            }
        }

        /** Round 1: places the human's word letter by letter, then sends the right guess. */
        private void guess() {
            long at = PLAY_MS;
            for (int i = 0; i < humanWord.length(); i++, at += 300) {
                JsonObject c = new JsonObject();
                c.addProperty("character", String.valueOf(humanWord.charAt(i)));
                c.addProperty("position", i);
                c.addProperty("isSet", true);
                c.addProperty("isHelpChar", false);
                event("enemyGuessChar", c.toString(), at);
            }
            JsonObject right = new JsonObject();
            right.addProperty("guessTime", String.valueOf(at / 1000)); // seconds, read with Float.parseFloat
            event("userGuessRight", right.toString(), at);
        }

        /** Round 2: draws a few strokes (a frame and a cross) as the app's drawing lines. */
        private void draw() {
            float[][] strokes = {{100, 100, 900, 100}, {900, 100, 900, 900}, {900, 900, 100, 900}, {100, 900, 100, 100},
                    {100, 100, 900, 900}, {900, 100, 100, 900}};
            long at = PLAY_MS;
            for (float[] s : strokes) {
                JsonObject painting = new JsonObject();
                painting.addProperty("color", 0xff000000);
                painting.addProperty("size", 12f);
                JsonArray points = new JsonArray();
                for (int k = 0; k <= 4; k++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("x", s[0] + (s[2] - s[0]) * k / 4);
                    p.addProperty("y", s[1] + (s[3] - s[1]) * k / 4);
                    points.add(p);
                }
                painting.add("pathPoints", points);
                painting.addProperty("userScreensize", 1000);
                painting.addProperty("superErasingMode", false);
                JsonObject drawing = new JsonObject();
                drawing.addProperty("choseTime", 0);
                drawing.addProperty("scoreSum", 0);
                JsonArray bytes = new JsonArray();
                for (byte b : gzip(painting.toString())) bytes.add(b);
                drawing.add("encodeUserDrawing", bytes);
                event("drawingLine", drawing.toString(), at += 300);
            }
        }

        private static byte[] gzip(String text) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
    }
}
