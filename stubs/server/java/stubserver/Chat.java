// The stand-in for the app's server: chat over Socket.IO (http://chat-server.example:<chat_port>/) and the
// chat REST endpoints on the same port (http://game-server.example:<chat_port>/api/chat/...).
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Chat {

    private final Db db;
    private final SocketIOServer server;
    /** The socket of each joined user. */
    private final Map<Integer, SocketIOClient> clients = new ConcurrentHashMap<>();
    /** Conversations (Conversations JSON) by _id, and messages by conversation _id. */
    final Map<String, JsonObject> conversations = new ConcurrentHashMap<>();
    final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();

    Chat(Db db, String host, int port) {
        this.db = db;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(AUTHORIZE_HANDLER, "chatRest", new RestHandler());
            }
        });
        on("join", (c, m, ack) -> {
            Db.User u = db.byAuth(str(m, "token"));
            if (u == null || u.id != m.get("userId").getAsInt()) {
                c.disconnect();
                return;
            }
            c.set("userId", u.id);
            clients.put(u.id, c);
        });
        on("new message", this::newMessage);
        on("message delivery", (c, m, ack) -> {
            Integer me = c.get("userId");
            if (me == null) return;
            int other = m.get("recieverId").getAsInt();
            synchronized (this) {
                for (JsonObject msg : messagesBetween(me, other))
                    if (msg.get("receiverId").getAsInt() == me) msg.addProperty("read", true);
            }
            JsonObject out = new JsonObject();
            out.addProperty("userId", me);
            out.addProperty("recieverId", other);
            emit(other, "message delivery", out);
        });
        on("delete message", (c, m, ack) -> {
            Integer me = c.get("userId");
            if (me == null) return;
            String id = str(m, "messageId");
            boolean deleted = false;
            synchronized (this) {
                for (List<JsonObject> l : messages.values())
                    deleted |= l.removeIf(x -> x.get("_id").getAsString().equals(id) && x.get("senderId").getAsInt() == me);
            }
            // Both sides hear the result: the receiver to drop the message, the sender to end its wait.
            m.addProperty("deleted", deleted);
            m.addProperty("senderId", me);
            if (deleted) emit(m.get("receiverId").getAsInt(), "delete message", m);
            c.sendEvent("delete message", m.toString());
        });
        on("play invite", (c, m, ack) -> {
            Integer me = c.get("userId");
            int to = m.get("receiverId").getAsInt();
            Db.User receiver = db.users.get(to);
            if (!m.has("sendTime")) m.addProperty("sendTime", System.currentTimeMillis()); // the relay time, as FCM gives its sent time
            boolean ok = me != null && receiver != null && !receiver.blocked.contains(me) && emit(to, "play invite", m);
            c.sendEvent(ok ? "play invite success" : "play invite failed", m.toString());
        });
        on("dont want to play", (c, m, ack) -> emit(m.get("receiverId").getAsInt(), "dont want to play", m));
        server.addDisconnectListener(c -> {
            Integer me = c.get("userId");
            if (me != null) clients.remove(me, c);
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    private interface Listener {
        void on(SocketIOClient c, JsonObject payload, AckRequest ack) throws Exception;
    }

    /** The app sends one JSON string per event; an object is read the same way. */
    private void on(String event, Listener l) {
        server.addEventListener(event, Object.class, (c, data, ack) -> {
            String json = data instanceof String ? (String) data : db.gson.toJson(data);
            l.on(c, new JsonParser().parse(json).getAsJsonObject(), ack);
        });
    }

    private boolean emit(int user, String event, JsonObject payload) {
        SocketIOClient c = clients.get(user);
        if (c == null || !c.isChannelOpen()) return false;
        c.sendEvent(event, payload.toString());
        return true;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private void newMessage(SocketIOClient c, JsonObject m, AckRequest ack) {
        Integer me = c.get("userId");
        int to = m.has("recieverId") ? m.get("recieverId").getAsInt() : 0;
        Db.User receiver = db.users.get(to);
        if (me == null || receiver == null || receiver.blocked.contains(me)) {
            c.sendEvent("message not sent", m.toString());
            return;
        }
        String messageId = newId();
        m.addProperty("messageId", messageId);
        m.addProperty("userId", me);
        if (m.has("wsChat")) m.getAsJsonObject("wsChat").addProperty("messageId", messageId);
        m.remove("token");
        m.remove("senderFCMToken");
        synchronized (this) {
            JsonObject conv = conversation(me, to, true);
            if (str(m, "userDetail") != null) conv.addProperty("detail", str(m, "userDetail"));
            conv.addProperty("lastMessage", m.toString());
            conv.addProperty("updatedAt", java.time.Instant.now().toString());
            JsonObject msg = new JsonObject();
            msg.addProperty("_id", messageId);
            msg.addProperty("conversationId", conv.get("_id").getAsString());
            msg.addProperty("message", m.toString());
            msg.addProperty("read", false);
            msg.addProperty("senderId", me);
            msg.addProperty("receiverId", to);
            msg.addProperty("createdAt", java.time.Instant.now().toString());
            messages.computeIfAbsent(conv.get("_id").getAsString(), k -> new ArrayList<>()).add(msg);
        }
        emit(to, "new message", m);
        c.sendEvent("message sent", m.toString());
        if (ack.isAckRequested()) ack.sendAckData(messageId);
    }

    private JsonObject conversation(int a, int b, boolean create) {
        for (JsonObject conv : conversations.values()) {
            int f = conv.get("firstUser").getAsInt(), s = conv.get("secondUser").getAsInt();
            if ((f == a && s == b) || (f == b && s == a)) return conv;
        }
        if (!create) return null;
        JsonObject conv = new JsonObject();
        conv.addProperty("_id", newId());
        conv.addProperty("firstUser", a);
        conv.addProperty("secondUser", b);
        conv.addProperty("detail", "");
        conversations.put(conv.get("_id").getAsString(), conv);
        return conv;
    }

    private List<JsonObject> messagesBetween(int a, int b) {
        JsonObject conv = conversation(a, b, false);
        return conv == null ? new ArrayList<>() : messages.getOrDefault(conv.get("_id").getAsString(), new ArrayList<>());
    }

    /** The chat REST endpoints; the Authorization header holds the raw token. */
    private synchronized JsonElement rest(String method, String path, Map<String, List<String>> query, String auth) {
        Db.User u = db.byAuth(auth);
        if (u == null) throw new Http.Status(401, new JsonObject());
        String p = path.substring("/api/chat/".length());
        if (p.startsWith("conversation/")) {
            int user = Integer.parseInt(p.substring(13));
            if (user != u.id) throw new Http.Status(403, new JsonObject());
            JsonArray a = new JsonArray();
            List<String> ids = new ArrayList<>();
            for (JsonObject conv : conversations.values())
                if (conv.get("firstUser").getAsInt() == user || conv.get("secondUser").getAsInt() == user) {
                    a.add(conv);
                    ids.add(conv.get("_id").getAsString());
                }
            if (method.equals("DELETE")) {
                for (String id : ids) {
                    conversations.remove(id);
                    messages.remove(id);
                }
                return new JsonObject();
            }
            return a;
        }
        if (p.startsWith("deleteconversation/")) {
            String id = p.substring(19);
            messages.remove(id);
            if (conversations.remove(id) == null) throw new Http.Status(404, new JsonObject());
            return new JsonObject();
        }
        if (p.startsWith("update_con/")) {
            JsonObject conv = conversations.get(p.substring(11));
            if (conv == null) throw new Http.Status(404, new JsonObject());
            if (query.containsKey("detail")) conv.addProperty("detail", query.get("detail").get(0));
            return new JsonObject();
        }
        if (p.equals("message")) {
            int a = Integer.parseInt(query.get("userId").get(0)), b = Integer.parseInt(query.get("otherUserId").get(0));
            if (a != u.id) throw new Http.Status(403, new JsonObject());
            List<JsonObject> l = messagesBetween(a, b);
            if (l.isEmpty()) throw new Http.Status(404, new JsonObject());
            JsonArray out = new JsonArray();
            l.forEach(out::add);
            return out;
        }
        throw new Http.Status(404, new JsonObject());
    }

    private class RestHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (!(msg instanceof FullHttpRequest) || !((FullHttpRequest) msg).uri().startsWith("/api/chat/")) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest req = (FullHttpRequest) msg;
            int code = 200;
            JsonElement out;
            try {
                QueryStringDecoder q = new QueryStringDecoder(req.uri());
                out = rest(req.method().name(), q.path(), q.parameters(), req.headers().get(HttpHeaderNames.AUTHORIZATION));
            } catch (Http.Status s) {
                code = s.code;
                out = s.body;
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                out = new JsonObject();
            } finally {
                req.release();
            }
            byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
            FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(code),
                    Unpooled.wrappedBuffer(bytes));
            res.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
            res.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
            ctx.writeAndFlush(res);
        }
    }
}
