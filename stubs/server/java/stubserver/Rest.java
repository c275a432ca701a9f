// The stand-in for the app's server: the REST API on port 80 (/rest_api/..., /static/fa/..., /media/...)
// and the outside hosts the app calls over HTTP (FCM send, the time service, aparat, the sites of the
// connectivity check). Every answer is computed from the request and the in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

class Rest {

    private final Db db;
    private final int chatPort;
    private final Random random = new Random();
    /** Uploaded files by their path under /media/. */
    final Map<String, byte[]> media = new ConcurrentHashMap<>();

    Rest(Db db, int chatPort) {
        this.db = db;
        this.chatPort = chatPort;
    }

    void handle(HttpExchange ex) {
        int code = 200;
        JsonElement out;
        byte[] raw = null;
        try {
            Http r = new Http(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            r.readBody(ex.getRequestBody(), r.headers.get("content-type"));
            if (r.path.startsWith("/media/")) {
                raw = media.get(r.path.substring(7));
                if (raw == null) throw new Http.Status(404, new JsonObject());
                out = null;
            } else {
                out = route(r);
            }
        } catch (Http.Status s) {
            code = s.code;
            out = s.body;
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = new JsonObject();
        }
        try {
            byte[] bytes = raw != null ? raw : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            ex.close();
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }

    private Db.User auth(Http r) {
        Db.User u = db.byAuth(r.headers.get("authorization"));
        if (u == null) throw new Http.Status(401, obj("detail", "Invalid token."));
        return u;
    }

    private Db.User other(int id) {
        Db.User u = db.users.get(id);
        if (u == null) throw new Http.Status(404, obj("detail", "Not found."));
        return u;
    }

    private JsonObject coins(Db.User u) {
        return obj("coin", u.coin, "timed_coin", u.timedCoin);
    }

    /** A 402 body: the balance, its coin count as text, as RetrofitErrorHandler reads it through parseInt. */
    private JsonObject refusal(Db.User u) {
        return obj("coin", String.valueOf(u.coin), "timed_coin", u.timedCoin);
    }

    /** Takes cost coins from the user, or answers 402 with the balance when short. */
    private void pay(Db.User u, int cost) {
        synchronized (db) {
            if (u.coin < cost) throw new Http.Status(402, refusal(u));
            u.coin -= cost;
        }
    }

    private JsonArray users(List<Db.User> l) {
        JsonArray a = new JsonArray();
        for (Db.User u : l) a.add(db.userJson(u, false));
        return a;
    }

    /** A page of users as FriendListResponse / SearchUserResponse read it. */
    private JsonObject page(List<Db.User> l, int page, int count) {
        if (count <= 0) count = 20;
        int from = Math.min(page * count, l.size()), to = Math.min(from + count, l.size());
        return obj("data", users(l.subList(from, to)), "total_count", l.size(),
                "total_page", (l.size() + count - 1) / count, "page_number", page);
    }

    private JsonElement route(Http r) {
        String p = r.path;
        String m = r.method;
        if (p.equals("/") || p.equals("")) return obj();                           // connectivity check sites
        if (p.equals("/fcm/send")) return fcm(r);
        if (p.equals("/fcm/receive")) return received(r.s("to", ""));
        if (p.equals("/api")) return obj("timestamp", System.currentTimeMillis() / 1000);  // convert-unix-time
        if (p.startsWith("/etc/api/videobyuser/")) return videos(p);  // aparat
        if (p.startsWith("/static/fa/")) return staticFile(p.substring(11));
        if (p.equals("/sms/") || p.equals("/sms")) return sms(r);
        if (!p.startsWith("/rest_api/")) throw new Http.Status(404, obj("detail", "Not found."));
        p = p.substring(9);
        if (!p.endsWith("/")) p = p + "/";
        // A blocked user's calls answer 406 until the block ends, but those of the start (which tells the time left)
        // and of the block screen: its messages, the reported drawings and the fine's purchase.
        Db.User caller = db.byAuth(r.headers.get("authorization"));
        if (caller != null && caller.blockedUntil > System.currentTimeMillis() / 1000 && !p.matches(
                "/user/(splash_v2|new_messages|draw_report_pictures|check_purchase)/")) throw new Http.Status(406, obj("detail", "Blocked."));
        switch (m + " " + p) {
            // ---- account ----
            case "POST /user/check_username/":
                if (db.byUsername(r.f("username")) == null) throw new Http.Status(404, obj());
                return obj();
            case "POST /user/send_validation_code_v2/":
                return sendCode(r.s("phone_num", ""));
            case "POST /user/check_validation_code/":
                return checkCode(r.s("username", ""), r.s("validation_Code", ""));
            case "POST /user/verified_register/":
            case "POST /user/create/":
                return register(r);
            case "POST /user/splash_v2/":
                return splash(r);
            case "PUT /user/app_data/": {
                Db.User u = auth(r);
                u.appData = r.s("app_data", u.appData);
                return obj();
            }
            case "POST /user/update_v2/":
                return update(r, auth(r));
            case "GET /user/remove_user/": {
                Db.User u = auth(r);
                synchronized (db) {
                    db.users.remove(u.id);
                    db.tokens.values().removeIf(x -> x == u);
                    for (Db.User o : db.users.values()) {
                        o.friends.remove(u.id);
                        o.requestsFrom.remove(u.id);
                    }
                }
                return obj();
            }
            case "POST /user/send_notification/": {
                Db.User u = auth(r);
                for (int id : u.friends) message(db.users.get(id), r.s("action", ""), u.fullName, obj("senderId", u.id));
                return obj();
            }
            case "POST /question/send/":
                return suggestQuestion(r, auth(r));
            case "POST /user/contact/":
            case "POST /user/get_exceptions/":
            case "POST /user/failed_purchase/": {
                Db.User u = auth(r);
                JsonObject o = obj("user", u.id, "path", p, "fields", db.gson.toJsonTree(r.form));
                synchronized (db) {
                    db.feedback.add(o);
                }
                return obj();
            }
            case "GET /user/new_messages/":
                return pullMessages(auth(r));
            case "GET /user/timestamp/":
                auth(r);
                return obj("timestamp", System.currentTimeMillis() + 21600000L);
            case "GET /user/hint/":
                return new JsonArray();
            // ---- users and friends ----
            case "GET /user/get_list_user/": {
                auth(r);
                List<Db.User> l = new ArrayList<>();
                for (String id : r.s("user_ids", "").split("#"))
                    if (!id.trim().isEmpty() && db.users.containsKey(Integer.parseInt(id.trim())))
                        l.add(db.users.get(Integer.parseInt(id.trim())));
                return users(l);
            }
            case "GET /user/search_names/": {
                Db.User u = auth(r);
                String w = r.s("word", "").toLowerCase();
                List<Db.User> l = all(x -> x != u && !x.bot && (contains(x.username, w) || contains(x.fullName, w) || contains(x.nickName, w)));
                JsonObject o = page(l, r.i("page_number", 0), r.i("count", 20));
                o.addProperty("has_advance_search", true);
                o.addProperty("time_left", 0);
                o.addProperty("search_other_locations", false);
                return o;
            }
            case "POST /user/nearby/":
                return nearby(r, auth(r));
            case "GET /user/friend/":
            case "GET /user/block/":
            case "GET /user/invitation_list/": {
                Db.User u = auth(r);
                List<Db.User> l = p.equals("/user/friend/") ? all(x -> u.friends.contains(x.id))
                        : p.equals("/user/block/") ? all(x -> u.blocked.contains(x.id))
                        : all(x -> String.valueOf(u.id).equals(x.invitedBy));
                return page(l, r.i("page_number", 0), r.i("count", 20));
            }
            case "GET /user/friend_request/": {
                Db.User u = auth(r);
                JsonArray a = users(all(x -> u.requestsFrom.contains(x.id)));
                for (JsonElement x : a) {
                    JsonObject o = x.getAsJsonObject();
                    o.addProperty("invitation_msg", u.requestMessages.getOrDefault(o.get("id").getAsInt(), ""));
                }
                return a;
            }
            case "POST /user/friend_request/": {
                Db.User u = auth(r);
                Db.User o = other(r.i("to_user", 0));
                synchronized (db) {
                    // Refusals answer 403 with the error codes of model.db.Friend.
                    if (o.friends.contains(u.id)) throw new Http.Status(403, obj("error_code", "already_friend"));
                    if (o.requestsFrom.contains(u.id)) throw new Http.Status(403, obj("error_code", "pending"));
                    if (o.blocked.contains(u.id)) throw new Http.Status(403, obj("error_code", "block_me"));
                    long now = System.currentTimeMillis() / 1000;
                    u.requestTimes.removeIf(t -> t <= now - 86400);
                    if (u.requestTimes.size() >= FRIEND_REQUESTS_PER_DAY) {
                        JsonObject limited = friendStatus(u);
                        limited.addProperty("limited", true);
                        limited.addProperty("time_left", u.requestTimes.get(0) + 86400 - now);
                        limited.addProperty("request_count", FRIEND_REQUESTS_PER_DAY);
                        return limited;
                    }
                    u.requestTimes.add(now);
                    o.requestsFrom.add(u.id);
                    o.requestMessages.put(u.id, r.s("invitation_msg", ""));
                }
                message(o, "action_friend_request", u.fullName, obj("senderId", u.id, "invitation_msg", r.s("invitation_msg", "")));
                return friendStatus(u);
            }
            case "POST /user/friend/": {
                Db.User u = auth(r);
                Db.User o = other(r.i("friend_id", 0));
                String status = r.s("status", "");
                synchronized (db) {
                    u.requestsFrom.remove(o.id);
                    u.requestMessages.remove(o.id);
                    if (status.equals("approve")) {
                        u.friends.add(o.id);
                        o.friends.add(u.id);
                    } else if (status.equals("block")) {
                        u.friends.remove(o.id);
                        o.friends.remove(u.id);
                        u.blocked.add(o.id);
                    }
                }
                if (status.equals("approve")) message(o, "action_friend_request_accepted", u.fullName, obj("senderId", u.id));
                return friendStatus(u);
            }
            case "DELETE /user/friend/":
            case "DELETE /user/block/": {
                Db.User u = auth(r);
                int id = r.i("friend_id", 0);
                synchronized (db) {
                    if (p.equals("/user/friend/")) {
                        u.friends.remove(id);
                        if (db.users.containsKey(id)) db.users.get(id).friends.remove(u.id);
                    } else u.blocked.remove(id);
                }
                return friendStatus(u);
            }
            case "GET /user/last_friend_request/": {
                Db.User u = auth(r);
                JsonArray a = new JsonArray();
                for (Db.User x : all(x -> u.requestsFrom.contains(x.id))) a.add(obj("name", x.fullName));
                return a;
            }
            case "GET /user/last/": {
                Db.User u = auth(r);
                List<Db.User> l = all(x -> x != u);
                Collections.shuffle(l, random);
                JsonArray a = new JsonArray();
                for (Db.User x : l.subList(0, Math.min(10, l.size()))) a.add(obj("id", x.id, "avatar_link", x.avatar));
                return a;
            }
            case "GET /user/report_type/": {
                auth(r);
                JsonArray a = new JsonArray();
                JsonElement types = db.data.getAsJsonObject("report_types").get(r.s("report_type", "profile"));
                if (types != null) for (JsonElement t : types.getAsJsonArray()) a.add(obj("title", t.getAsString()));
                return a;
            }
            case "POST /user/report/":
            case "POST /user/draw_rate/":
                return report(r, auth(r), p.equals("/user/draw_rate/"));
            case "GET /user/draw_report_pictures/": {
                auth(r);
                int id = r.i("userId", 0);
                JsonArray a = new JsonArray();
                synchronized (db) {
                    for (JsonObject o : db.reports)
                        if (o.get("reported_user").getAsInt() == id && o.has("draw"))
                            a.add(obj("picture", o.get("draw").getAsString(), "date", o.get("date").getAsLong()));
                }
                return a;
            }
            case "POST /user/avatar/": {
                Db.User u = auth(r);
                byte[] file = r.files.get("user_picture");
                if (file == null) throw new Http.Status(400, obj("detail", "user_picture is required"));
                int id = db.ids.incrementAndGet();
                String path = "avatars/" + u.id + "_" + id + ".jpg";
                media.put(path, file);
                u.avatar = "/media/" + path;
                return obj("id", id, "image_url", u.avatar, "date", System.currentTimeMillis(), "confirmed", r.b("confirmed"),
                        "not_passed", false, "current_avatar", u.avatar, "time_left", 0, "created_time", System.currentTimeMillis() / 1000);
            }
            case "DELETE /user/avatar/": {
                auth(r).avatar = "";
                return obj();
            }
            // ---- game ----
            case "GET /new_rand_words/":
                return randomWords(r, auth(r));
            case "POST /user/suggest_word/":
                return suggestWord(r, auth(r));
            case "POST /user/result_v2/":
                return result(r, auth(r));
            case "GET /user/co/":
                return coins(auth(r));
            case "POST /user/co/": {
                Db.User u = auth(r);
                int amount = Db.decodeCodec(r.s("m", ""))[1];
                if (amount < 0) pay(u, -amount);
                else synchronized (db) {
                    u.coin += amount;
                }
                return coins(u);
            }
            // ---- store ----
            case "GET /user/store/":
                return obj("store", storePackages(), "zarrabkhune", withImages(db.data.getAsJsonArray("coin_packages"), "coins", "sku", ""));
            case "GET /user/stickers/": {
                // A sticker's image is its full address: the chat sends it as the message, a sticker by its length and ending.
                JsonArray a = new JsonArray();
                for (JsonElement c : db.data.getAsJsonArray("stickers")) {
                    JsonObject o = c.getAsJsonObject().deepCopy();
                    o.add("items", withImages(o.getAsJsonArray("items"), "stickers", "id", "http://api.example"));
                    a.add(o);
                }
                return a;
            }
            case "POST /user/buy_store_items/":
                return buy(r, auth(r));
            case "POST /user/update_item/":
                return updateItem(r, auth(r));
            case "POST /user/check_purchase/":
                return checkPurchase(r, auth(r));
            case "GET /user/gift_code/": {
                Db.User u = auth(r);
                JsonElement value = db.data.getAsJsonObject("gift_codes").get(r.s("gift_code", ""));
                String key = "gift:" + r.s("gift_code", "");
                synchronized (db) {
                    if (value == null) throw new Http.Status(404, obj("detail", "Not found."));
                    if (!u.usedCodes.add(key)) throw new Http.Status(403, obj("detail", "Already used."));
                    u.coin += value.getAsInt();
                }
                return coins(u);
            }
            case "GET /user/gifts/":
                auth(r);
                return withImages(db.data.getAsJsonArray("gifts"), "gifts", "id", "");
            case "POST /user/gifts/": {
                Db.User u = auth(r);
                Db.User o = other(r.i("other_user", 0));
                JsonObject gift = find(db.data.getAsJsonArray("gifts"), r.i("gift", 0));
                pay(u, gift.get("cost").getAsInt());
                synchronized (db) {
                    o.coin += gift.get("count").getAsInt();
                }
                message(o, "send_gift_action", u.fullName, obj("senderId", u.id, "giftTitle", gift.get("title").getAsString()));
                JsonObject res = coins(u);
                res.addProperty("status", 200);
                res.addProperty("content", gift.get("sku").getAsString());
                res.addProperty("days", 0);
                res.addProperty("chat_count", u.chatCount);
                res.addProperty("token_count", u.tokenCount);
                return res;
            }
            case "GET /user/lucky_wheel/":
                auth(r);
                return db.data.get("lucky_wheel");
            case "POST /user/lucky_wheel/":
                return luckyWheel(r, auth(r));
            case "POST /user/daily_prize/": {
                Db.User u = auth(r);
                int value = r.i("value", 0);
                synchronized (db) {
                    if (r.s("type", "").equals("chat")) u.chatCount += value;
                    else u.coin += value;
                }
                JsonObject o = coins(u);
                o.addProperty("daily_prize_time", 86400);
                o.addProperty("chat", u.chatCount);
                return o;
            }
            case "GET /user/ultimate_play/":
                return ultimate(auth(r));
            case "GET /user/new_energy/":
            case "POST /user/new_energy/": {
                Db.User u = auth(r);
                synchronized (db) {
                    if (m.equals("POST")) {
                        // Energy is bought with coins; the stand-in knows no other way to pay.
                        if (!"coin".equals(r.s("pay_type", "coin"))) throw new Http.Status(400, obj("pay_type", "unknown"));
                        pay(u, ENERGY_COST * r.i("count", 1));
                        u.energy = energy(u) + r.i("count", 1);
                    }
                    return energyJson(u);
                }
            }
            case "POST /user/send_gcm_message/": {
                Db.User u = auth(r);
                message(other(r.i("receiver_id", 0)), "action_chat", u.fullName, obj("senderId", u.id, "chat_data", r.s("chat_data", "")));
                synchronized (db) {
                    u.chatCount = Math.max(0, u.chatCount - 1);
                }
                return obj("chat_count", u.chatCount);
            }
            case "GET /user/revoke_instagram/":
                auth(r);
                return obj();
            case "POST /user/instagram_media/":
                auth(r);
                return obj("images", new JsonArray());
            case "POST /user/connect_instagram/":
                return coins(auth(r));
            // ---- rankings ----
            case "GET /user/ranks_v2/":
                return ranking(auth(r), Comparator.comparingInt((Db.User x) -> -x.rate), r);
            case "GET /user/monthly_ranks_v2/":
                return ranking(auth(r), Comparator.comparingInt((Db.User x) -> -monthly(x)), r);
            case "GET /user/league_ranks_v2/":
                return ranking(auth(r), Comparator.comparingInt((Db.User x) -> -x.leagueRate.getOrDefault(r.i("league", 0), 0)), r);
            case "GET /user/league_join_v2/":
            case "POST /user/league_join_v2/": {
                Db.User u = auth(r);
                int league = r.i("league_id", 0);
                if (m.equals("POST") && !u.leagueRate.containsKey(league)) {
                    JsonObject c = db.category(league);
                    pay(u, c != null && c.has("price") ? c.get("price").getAsInt() : 0);
                    synchronized (db) {
                        u.leagueRate.put(league, 0);
                    }
                } else if (!u.leagueRate.containsKey(league)) throw new Http.Status(404, obj("detail", "Not joined."));
                JsonObject o = coins(u);
                o.addProperty("rate", u.leagueRate.get(league));
                o.addProperty("time_to_expire", secondsToWeekEnd());
                return o;
            }
            case "GET /user/questions_ranks/": {
                auth(r);
                List<Db.User> l = db.byRate(Comparator.comparingInt((Db.User x) -> -x.questionCount));
                return obj("tops", users(l.subList(0, Math.min(r.i("number", 20), l.size()))));
            }
            case "GET /user/draw_rate_ranks/": {
                auth(r);
                List<Db.User> l = db.byRate(Comparator.comparingInt((Db.User x) -> -x.drawRate));
                return obj("tops", users(l.subList(Math.min(r.i("page", 0) * 20, l.size()), Math.min(r.i("page", 0) * 20 + 20, l.size()))));
            }
            // ---- drawing competitions ----
            case "GET /user/last_draws/":
                return lastDraws();
            case "GET /user/draw_competition_list/":
                return drawList(r);
            case "POST /user/draw_competition/":
                return drawCompetition(r, auth(r));
            case "POST /competition_word/random/":
            case "POST /competition_word/topic/":
            case "GET /competition_word/painting/":
                return competitionWord(r, auth(r), p);
            case "GET /user/draw_competition_winners/":
                return winnersList(r.s("ranking_type", null));
            case "POST /user/draw_vote/": {
                Db.User u = auth(r);
                int id = r.i("draw_id", 0);
                synchronized (db) {
                    for (Db.Drawing d : db.drawings)
                        if (d.id == id) {
                            if (!d.voters.add(u.id)) throw new Http.Status(409, obj("detail", "Already voted."));
                            d.likes++;
                            return obj("draw_id", id, "score", d.likes);
                        }
                }
                throw new Http.Status(404, obj("detail", "Not found."));
            }
            default:
                break;
        }
        // GET /rest_api/user/{id}/
        if (m.equals("GET") && p.matches("/user/\\d+/")) {
            Db.User u = auth(r);
            Db.User o = other(Integer.parseInt(p.substring(6, p.length() - 1)));
            JsonObject j = db.userJson(o, o == u);
            // The states of model.db.Friend.
            j.addProperty("friend", u.blocked.contains(o.id) ? "block" : o.blocked.contains(u.id) ? "block_me"
                    : u.friends.contains(o.id) ? "friend" : o.requestsFrom.contains(u.id) ? "sent_rq"
                    : u.requestsFrom.contains(o.id) ? "received_rq" : "not_friend");
            // The user's winning drawings, which the profile page's slideshow shows and saves.
            JsonArray draws = new JsonArray();
            for (String type : new String[]{null, "topic_ranking", "painting_ranking"})
                for (JsonElement w : winnersList(type)) if (w.getAsJsonObject().get("user_id").getAsInt() == o.id) draws.add(w);
            j.add("draws", draws);
            return j;
        }
        throw new Http.Status(404, obj("detail", "Not found."));
    }

    private interface Filter {
        boolean test(Db.User u);
    }

    private List<Db.User> all(Filter f) {
        synchronized (db) {
            return db.users.values().stream().filter(f::test).collect(Collectors.toList());
        }
    }

    private static boolean contains(String s, String w) {
        return s != null && !w.isEmpty() && s.toLowerCase().contains(w);
    }

    private static JsonObject find(JsonArray a, int id) {
        for (JsonElement e : a) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new Http.Status(404, obj("detail", "Not found."));
    }

    /** The text a pulled message of the action reads as (the action itself for others). */
    private static String messageText(String action) {
        switch (action) {
            case "action_friend_request":
                return "sent you a friend request.";
            case "action_friend_request_accepted":
                return "accepted your friend request.";
            case "send_gift_action":
                return "sent you a gift.";
            case "action_chat":
                return "sent you a message.";
            default:
                return action;
        }
    }

    /** A pulled message (and a push record) for the user. */
    private void message(Db.User to, String action, String title, JsonObject extra) {
        if (to == null) return;
        extra.addProperty("action", action);
        synchronized (db) {
            to.messages.add(obj("title", title, "body", messageText(action), "read", "false",
                    "created_time", String.valueOf(System.currentTimeMillis() / 1000), "extra", extra.toString()));
        }
    }

    /** Friend requests one user may send in 24 hours. */
    static final int FRIEND_REQUESTS_PER_DAY = 3;

    private JsonObject friendStatus(Db.User u) {
        return obj("list", users(all(x -> u.friends.contains(x.id))), "request_count", u.requestsFrom.size(),
                "limited", false, "time_left", 0);
    }

    private static long secondsToWeekEnd() {
        long now = System.currentTimeMillis() / 1000;
        return 7 * 86400 - (now % (7 * 86400));
    }

    // ---- account ----

    /** Issues a new code for the phone and "sends" it: the SMS is kept in the SMS gateway's log (see sms). */
    private JsonObject sendCode(String phone) {
        if (phone.isEmpty()) throw new Http.Status(400, obj("phone_num", "required"));
        String code = String.format(java.util.Locale.US, "%04d", random.nextInt(10000));
        synchronized (db) {
            db.codes.put(phone, code);
            db.sms.add(obj("from", SMS_NUMBER, "to", phone, "body", code, "date", System.currentTimeMillis()));
        }
        return obj();
    }

    /** A code is right when it is the one last sent to the phone, or one the phone sent to the server's number by SMS. */
    private JsonObject checkCode(String phone, String code) {
        synchronized (db) {
            boolean right = !code.isEmpty() && (code.equals(db.codes.get(phone)) || db.sms.stream().anyMatch(m ->
                    m.get("from").getAsString().equals(phone) && m.get("body").getAsString().trim().equals(code)));
            if (!right) throw new Http.Status(403, obj("detail", "Wrong code."));
        }
        return obj();
    }

    /** The number the app's users send their login codes to (LoginActivity's), as the gateway has it. */
    static final String SMS_NUMBER = "9850000000000000";

    /**
     * The stand-in's SMS gateway: GET ?to=phone lists the SMS sent to that phone (what its user reads),
     * POST from, to, body takes an SMS a phone sends to the server's number.
     */
    private JsonElement sms(Http r) {
        synchronized (db) {
            if (r.method.equals("POST")) {
                String from = r.s("from", "").replaceAll("^\\+", ""), to = r.s("to", "").replaceAll("^\\+", "");
                if (!to.equals(SMS_NUMBER)) throw new Http.Status(404, obj("detail", "Unknown number."));
                db.sms.add(obj("from", from, "to", to, "body", r.s("body", ""), "date", System.currentTimeMillis()));
                return obj();
            }
            JsonArray a = new JsonArray();
            for (JsonObject m : db.sms) if (m.get("to").getAsString().equals(r.s("to", ""))) a.add(m);
            return a;
        }
    }

    private JsonObject register(Http r) {
        String username = r.f("username");
        if (username == null || username.trim().isEmpty()) throw new Http.Status(400, obj("username", "required"));
        Db.User u;
        synchronized (db) {
            boolean isNew = db.byUsername(username) == null;
            u = db.register(username);
            if (isNew) {
                u.firstName = r.s("first_name", username);
                u.fullName = u.firstName;
                u.appData = r.s("app_data", "");
                u.state = r.s("state", "");
                u.town = r.s("town", "");
                u.sex = r.i("sex", 0);
                u.age = r.i("age", 0);
                u.phone = r.s("phone", "");
                u.versionName = r.s("version_name", "");
                // The code the inviter shows is "BOOM" and its id; the app sends the id.
                u.invitedBy = r.s("invited_by", "");
                Db.User inviter = u.invitedBy.matches("\\d{1,9}") ? db.users.get(Integer.parseInt(u.invitedBy)) : null;
                if (inviter != null) inviter.coin += 50;
            }
        }
        u.lastLogin = System.currentTimeMillis() / 1000;
        JsonObject user = db.userJson(u, true);
        String token = db.newToken(u);
        user.addProperty("token", token);
        return obj("token", token, "user", user, "invited", !u.invitedBy.isEmpty(), "invited_coin", u.invitedBy.isEmpty() ? 0 : u.coin,
                "instagram_connected", false, "bought_item", db.gson.toJsonTree(u.boughtItems), "ultimate_play", ultimate(u),
                "draws", new JsonArray(), "has_advance_search", true, "draw_rate", obj("draw_rate", u.drawRate, "draw_total_rate", u.drawTotalRate),
                "question_detail", wordDetail(u));
    }

    private JsonObject splash(Http r) {
        Db.User u = null;
        if (r.headers.get("authorization") != null) u = auth(r);
        // "AppVersion: <versionCode>#<versionName>": the newest version is the one asking.
        String[] version = r.headers.getOrDefault("appversion", "1#1.0").split("#");
        int versionCode = Integer.parseInt(version[0].trim());
        // The newest release: the version asking, unless -Dstubserver.lastVersionCode names a newer one.
        int lastVersionCode = Integer.getInteger("stubserver.lastVersionCode", versionCode);
        // Its direct download, an APK placeholder kept under /media/apk/, and its page in the store app.
        String apk = "apk/boom" + lastVersionCode + ".apk";
        media.computeIfAbsent(apk, k -> new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        JsonObject info = obj("id", 1, "minLiveVersionCode", 0, "lastVersionCode", lastVersionCode, "lastApkLink", "http://game-server.example/media/" + apk,
                "lastBazzarApkLink", "bazaar://details?id=ir.talbetro.boom",
                "type", "info", "title", "", "status", "", "showStore", true, "showSupportButton", true, "showChangeLog", false,
                "changeLog", new JsonArray(), "sliderPosts", sliderPosts(), "login_banner", "", "select_first_banner", "",
                "dHelp", Db.b64encode("5"), "invisibleVisit", Db.b64encode("10"));
        JsonArray cats = new JsonArray();
        for (JsonElement c : db.categories()) cats.add(db.categoryMini(c.getAsJsonObject()));
        JsonObject o = obj("error_code", "", "info", info.toString(), "category", cats,
                "message", new JsonArray(), "draws", new JsonArray(), "time_left", 0, "coin_count", 0,
                "disable_advance_search", false, "daily_prize_price", "20", "reward_video_coin_count", Db.encodeNumber(5),
                "chat_port", String.valueOf(chatPort), "has_advance_search", true);
        long blockLeft = u == null ? 0 : u.blockedUntil - System.currentTimeMillis() / 1000;
        if (blockLeft > 0) return obj("error_code", "blocked", "time_left", blockLeft, "info", info.toString(), "category", cats);
        if (u != null) {
            u.lastLogin = System.currentTimeMillis() / 1000;
            synchronized (db) {
                if (u.unwarnedReports > 0) {
                    // The warning at start: how many players reported this user, and the coins the reports took.
                    int fine = Math.min(u.coin, REPORT_FINE * u.unwarnedReports);
                    u.coin -= fine;
                    u.unwarnedReports = 0;
                    o.addProperty("report_warning_state", reporters(u.id) + "/" + REPORTS_TO_BLOCK);
                    o.addProperty("coin_count", fine);
                }
            }
            if (r.headers.containsKey("appversion") && version.length > 1) u.versionName = version[1].trim();
            o.add("user", db.userJson(u, true));
            o.add("bought_item", db.gson.toJsonTree(u.boughtItems));
            o.add("ultimate_play", ultimate(u));
            o.add("draw_rate", obj("draw_rate", u.drawRate, "draw_total_rate", u.drawTotalRate));
            o.add("question_detail", wordDetail(u));
            o.add("message", pullMessages(u));
        } else {
            o.add("bought_item", new JsonArray());
            o.add("ultimate_play", obj("cost", 50, "total_time", 3600, "time_left", 0));
        }
        return o;
    }

    /** The user's waiting messages, handed over once. */
    private JsonArray pullMessages(Db.User u) {
        JsonArray a = new JsonArray();
        synchronized (db) {
            u.messages.forEach(a::add);
            u.messages.clear();
        }
        return a;
    }

    /** Words a user may have waiting for review at once. */
    static final int WAITING_WORDS = 10;

    /** A suggested word is kept for review: 403 when the word is known or already sent, 400 past the user's waiting limit. */
    private JsonObject suggestQuestion(Http r, Db.User u) {
        String word = r.s("title", "").trim();
        if (word.isEmpty()) throw new Http.Status(400, obj("title", "required"));
        synchronized (db) {
            boolean known = db.words(null).stream().anyMatch(w -> w.get("word").getAsString().equals(word))
                    || db.suggestedWords.stream().anyMatch(o -> word.equals(o.getAsJsonObject("fields").get("title").getAsString()));
            if (known) throw new Http.Status(403, obj("title", "exists"));
            if (db.suggestedWords.stream().filter(o -> o.get("user").getAsInt() == u.id).count() >= WAITING_WORDS)
                throw new Http.Status(400, obj("detail", "Too many words waiting."));
            db.suggestedWords.add(obj("user", u.id, "path", "/question/send/", "fields", db.gson.toJsonTree(r.form)));
        }
        return obj();
    }

    /** WordDetail: the words the user sent through question/send, all still waiting. */
    private JsonObject wordDetail(Db.User u) {
        synchronized (db) {
            long sent = db.suggestedWords.stream().filter(o -> o.get("user").getAsInt() == u.id).count();
            return obj("waiting_count", sent, "confirmed_count", 0, "denied_count", 0);
        }
    }

    /** MainSliderPost: the competition's leading drawing, opening its painter's profile, then words.json "slider". */
    private JsonArray sliderPosts() {
        JsonArray a = new JsonArray();
        for (JsonElement e : winnersList(null)) {
            JsonObject w = e.getAsJsonObject();
            a.add(obj("action", "action_visit_profile", "pageName", "", "url", "", "userId", w.get("user_id").getAsInt(),
                    "categoryId", -1, "imagePath", "http://app-server.example" + w.get("draw").getAsString()));
            break;
        }
        int n = 0;
        for (JsonElement e : db.data.getAsJsonArray("slider")) {
            JsonObject s = e.getAsJsonObject();
            String image = solidImage("banners/" + n++ + ".png", s.get("image_color").getAsString(), false);
            a.add(obj("action", s.get("action").getAsString(), "pageName", s.has("pageName") ? s.get("pageName").getAsString() : "",
                    "url", s.has("url") ? s.get("url").getAsString() : "", "userId", 0,
                    "categoryId", s.has("categoryId") ? s.get("categoryId").getAsInt() : -1, "imagePath", "http://app-server.example/media/" + image));
        }
        return a;
    }

    private JsonObject update(Http r, Db.User u) {
        boolean nameChanged = false;
        synchronized (db) {
            if (r.f("primary_avatar") != null) u.avatar = r.f("primary_avatar");
            if (r.f("nick_name") != null) u.nickName = r.f("nick_name");
            if (r.f("has_rate") != null) u.hasRate = r.b("has_rate");
            if (r.f("gcid") != null) u.gcid = r.f("gcid");
            if (r.f("state") != null) u.state = r.f("state");
            if (r.f("town") != null) u.town = r.f("town");
            if (r.f("sex") != null) u.sex = r.i("sex", u.sex);
            if (r.f("age") != null) u.age = r.i("age", u.age);
            if (r.f("coordinate") != null && r.f("coordinate").contains(",")) {
                String[] c = r.f("coordinate").split(",");
                u.lat = Double.parseDouble(c[0].trim());
                u.lng = Double.parseDouble(c[1].trim());
            }
            if (r.f("full_name") != null && !r.f("full_name").equals(u.fullName)) {
                u.fullName = r.f("full_name");
                nameChanged = true;
            }
        }
        return obj("time_left", 0, "name_changed", nameChanged);
    }

    private JsonObject nearby(Http r, Db.User u) {
        double lat = r.f("user_lat") != null ? r.d("user_lat") : r.d("current_lat");
        double lng = r.f("user_lng") != null ? r.d("user_lng") : r.d("current_lng");
        int sex = r.i("sex", -1), ageMin = r.i("age_min", 0), ageMax = r.i("age_max", 200);
        List<Db.User> l = all(x -> x != u && !x.bot && (sex <= 0 || x.sex == sex)
                && (ageMin <= 0 || x.age >= ageMin) && (ageMax <= 0 || x.age <= ageMax));
        l.sort(Comparator.comparingDouble(x -> km(lat, lng, x.lat, x.lng)));
        // The search's pages count from 1.
        int page = Math.max(r.i("page_number", 1), 1);
        JsonArray a = new JsonArray();
        for (Db.User x : l.subList(Math.min(page * 20 - 20, l.size()), Math.min(page * 20, l.size()))) {
            JsonObject j = db.userJson(x, false);
            j.addProperty("readable_distance", String.format(java.util.Locale.US, "%.1f km", km(lat, lng, x.lat, x.lng)));
            a.add(j);
        }
        return obj("has_advance_search", true, "time_left", 0, "result", obj("scope", r.i("scope", 0), "data", a,
                "total_count", l.size(), "page_number", page, "total_page", (l.size() + 19) / 20));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A user reported by this many different users is blocked for BLOCK_SECONDS. */
    static final int REPORTS_TO_BLOCK = 3;
    static final long BLOCK_SECONDS = 24 * 3600;
    /** The coins each report takes from the reported user, told at their next start. */
    static final int REPORT_FINE = 10;

    /** How many different users reported the user (reports of a drawing's rate aside); called holding db. */
    private long reporters(int userId) {
        return db.reports.stream().filter(x -> !x.has("draw") && x.get("reported_user").getAsInt() == userId)
                .map(x -> x.get("user").getAsInt()).distinct().count();
    }

    private JsonObject report(Http r, Db.User u, boolean drawRate) {
        int reported = r.i("reported_user", 0);
        Db.User o = other(reported);
        JsonObject rec = obj("id", db.ids.incrementAndGet(), "user", u.id, "reported_user", reported,
                "report_type", r.s("report_type", ""), "description", r.s("description", ""), "rate", r.i("rate", 0),
                "date", System.currentTimeMillis());
        byte[] file = r.files.get(drawRate ? "draw" : "image");
        if (file != null) {
            String path = "reports/" + rec.get("id").getAsInt() + ".png";
            media.put(path, file);
            rec.addProperty(drawRate ? "draw" : "image", "/media/" + path);
        }
        synchronized (db) {
            db.reports.add(rec);
            if (drawRate) {
                o.drawRate += r.i("rate", 0);
                o.drawTotalRate++;
            } else if (reporters(o.id) >= REPORTS_TO_BLOCK) {
                o.blockedUntil = System.currentTimeMillis() / 1000 + BLOCK_SECONDS;
                // The admin's notice: a message with no extra, as the block screen shows them.
                o.messages.add(obj("title", "Account blocked", "body", "Reported by " + REPORTS_TO_BLOCK + " players: blocked for "
                        + BLOCK_SECONDS / 3600 + " hours.", "read", "false", "created_time", String.valueOf(System.currentTimeMillis() / 1000), "extra", ""));
            } else {
                o.unwarnedReports++;
            }
        }
        return obj();
    }

    // ---- game ----

    private JsonObject randomWords(Http r, Db.User u) {
        Integer cat = r.q("cat_id") == null ? null : Integer.valueOf(r.q("cat_id"));
        JsonObject c = cat == null ? null : db.category(cat);
        if (c != null && "random".equals(c.get("slug").getAsString())) cat = null;
        List<JsonObject> words = db.words(cat);
        if (words.size() < 2) throw new Http.Status(404, obj("detail", "package not found"));
        Collections.shuffle(words, random);
        JsonObject w1 = words.get(0), w2 = words.get(1);
        return obj("startMode", 0, "wordId1", w1.get("id").getAsInt(), "guessWord1", Db.b64encode(w1.get("word").getAsString()),
                "wordImage1", "/media/" + wordImage(w1), "sender1", "", "wordId2", w2.get("id").getAsInt(),
                "guessWord2", Db.b64encode(w2.get("word").getAsString()), "wordImage2", "/media/" + wordImage(w2), "sender2", "");
    }

    private JsonObject suggestWord(Http r, Db.User u) {
        String word = null;
        for (JsonObject w : db.words(null)) if (w.get("id").getAsInt() == r.i("word_id", 0)) word = w.get("word").getAsString();
        if (word == null) throw new Http.Status(404, obj("detail", "Not found."));
        boolean paid;
        synchronized (db) {
            paid = u.helpCount <= 0;
            if (paid) pay(u, 5);
            else u.helpCount--;
        }
        // The word with three other words of the data file, shuffled.
        List<String> l = new ArrayList<>();
        l.add(word);
        List<JsonObject> others = db.words(null);
        Collections.shuffle(others, random);
        for (JsonObject o : others) {
            if (l.size() == 4) break;
            if (!l.contains(o.get("word").getAsString())) l.add(o.get("word").getAsString());
        }
        Collections.shuffle(l, random);
        JsonObject o = coins(u);
        o.add("suggest_words", db.gson.toJsonTree(l));
        o.addProperty("guess_help_count", u.helpCount);
        o.addProperty("paid_by_coin", paid);
        return o;
    }

    private JsonObject result(Http r, Db.User u) {
        int[] rate = r.f("r") == null ? new int[2] : Db.decodeCodec(r.f("r"));
        int[] coin = r.f("c") == null ? new int[2] : Db.decodeCodec(r.f("c"));
        int cat = r.i("cat_id", 0);
        JsonObject c = db.category(cat);
        boolean league = c != null && "League".equals(c.get("types").getAsString());
        synchronized (db) {
            u.rate = Math.max(0, u.rate + rate[1]);
            u.monthlyRate = Math.max(0, monthly(u) + rate[1]);
            u.questionCount += rate[0];
            u.coin = Math.max(0, u.coin + coin[1]);
            spendEnergy(u);
            if (league) u.leagueRate.merge(cat, rate[1], Integer::sum);
            if (r.f("app_data") != null) u.appData = r.f("app_data");
        }
        JsonObject o = coins(u);
        o.addProperty("rate", u.rate);
        o.addProperty("multiplier", 0);
        o.addProperty("app_data", r.f("app_data") != null);
        o.addProperty("e", false);
        o.add("nears", near(u, Comparator.comparingInt((Db.User x) -> -x.rate)));
        o.add("nears_monthly", near(u, Comparator.comparingInt((Db.User x) -> -monthly(x))));
        o.add("league_nears", league ? near(u, Comparator.comparingInt((Db.User x) -> -x.leagueRate.getOrDefault(cat, 0))) : new JsonArray());
        o.add("draw_rate", obj("draw_rate", u.drawRate, "draw_total_rate", u.drawTotalRate));
        return o;
    }

    /** The user's score of this month: it starts again from 0 when a new month begins. */
    private int monthly(Db.User u) {
        java.time.LocalDate now = java.time.LocalDate.now();
        int month = now.getYear() * 12 + now.getMonthValue();
        synchronized (db) {
            if (u.rateMonth != month) {
                u.rateMonth = month;
                u.monthlyRate = 0;
            }
            return u.monthlyRate;
        }
    }

    /** The user with up to two users above and below in the given order, each with its rank. */
    private JsonArray near(Db.User u, Comparator<Db.User> order) {
        List<Db.User> l = db.byRate(order);
        int at = Math.max(0, l.indexOf(u));
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, at - 2); i < Math.min(l.size(), at + 3); i++) {
            JsonObject j = db.userJson(l.get(i), false);
            j.addProperty("rank", i + 1);
            a.add(j);
        }
        return a;
    }

    private JsonObject ranking(Db.User u, Comparator<Db.User> order, Http r) {
        List<Db.User> l = db.byRate(order);
        int number = r.i("number", 20);
        JsonArray tops = new JsonArray();
        for (int i = 0; i < Math.min(number, l.size()); i++) {
            JsonObject j = db.userJson(l.get(i), false);
            j.addProperty("rank", i + 1);
            tops.add(j);
        }
        return obj("status", "ok", "tops", tops, "nears", near(u, order), "time_to_expire", secondsToWeekEnd());
    }

    // ---- energy: MAX_ENERGY at most, one more each ENERGY_SECONDS, one spent by each play, more bought for coins ----

    static final int MAX_ENERGY = 5, ENERGY_COST = 10;
    static final long ENERGY_SECONDS = 3600;

    /** The user's energy now, after the refills due since the last count. */
    private int energy(Db.User u) {
        long now = System.currentTimeMillis() / 1000;
        if (u.energy >= MAX_ENERGY) u.energyAt = now;
        while (u.energy < MAX_ENERGY && now - u.energyAt >= ENERGY_SECONDS) {
            u.energy++;
            u.energyAt += ENERGY_SECONDS;
        }
        return u.energy;
    }

    /** Takes one energy for a play; false when there is none. */
    private boolean spendEnergy(Db.User u) {
        if (energy(u) <= 0) return false;
        u.energy--;
        return true;
    }

    /** EnergyResponse: the count, whether a play may start, and the wait for the next refill. */
    private JsonObject energyJson(Db.User u) {
        int count = energy(u);
        JsonObject o = coins(u);
        o.addProperty("has_energy", count > 0);
        o.addProperty("count", count);
        o.addProperty("cost", ENERGY_COST);
        o.addProperty("time_left", count >= MAX_ENERGY ? 0 : ENERGY_SECONDS - (System.currentTimeMillis() / 1000 - u.energyAt));
        o.addProperty("total_time", ENERGY_SECONDS);
        return o;
    }

    private JsonObject ultimate(Db.User u) {
        return obj("cost", 50, "total_time", 3600, "time_left", 0, "coin", u.coin, "timed_coin", u.timedCoin);
    }

    // ---- store ----

    /**
     * The store's packages (words.json "store") with each item as StoreItem reads it; what an item gives stays here.
     * A package's image is a disc of its colour; an item sold through the store app costs its fee, cost_value × 1000.
     */
    private JsonArray storePackages() {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.data.getAsJsonArray("store")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("image", "/media/" + solidImage("packages/" + p.get("type").getAsInt() + ".png", p.get("color").getAsString(), true));
            JsonArray items = new JsonArray();
            for (JsonElement i : p.getAsJsonArray("items")) {
                JsonObject it = i.getAsJsonObject();
                String image = it.has("image_color") ? "/media/" + solidImage("avatars/" + it.get("id").getAsInt() + ".png",
                        it.get("image_color").getAsString(), true) : "";
                items.add(obj("id", it.get("id").getAsInt(), "package_id", p.get("type").getAsInt(), "title", it.get("title").getAsString(),
                        "description", it.get("description").getAsString(), "icon_font", "", "icon_font_multiplier", 0, "image", image,
                        "cost", it.has("sku") ? Math.round(it.get("cost_value").getAsFloat() * 1000) : it.get("cost").getAsInt(), "token_cost", 0,
                        "cost_value", it.has("cost_value") ? it.get("cost_value").getAsFloat() : 0,
                        "sku", it.has("sku") ? it.get("sku").getAsString() : "",
                        "sub_items", it.has("sub_items") ? it.get("sub_items") : new JsonArray()));
            }
            p.add("items", items);
            out.add(p);
        }
        return out;
    }

    /** The store item (words.json) whose field has the value, with its package's type added; null if none. */
    private JsonObject storeItem(String field, String value) {
        for (JsonElement p : db.data.getAsJsonArray("store"))
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items"))
                if (i.getAsJsonObject().has(field) && i.getAsJsonObject().get(field).getAsString().equals(value)) {
                    JsonObject item = i.getAsJsonObject().deepCopy();
                    item.add("type", p.getAsJsonObject().get("type"));
                    return item;
                }
        return null;
    }

    private JsonObject buy(Http r, Db.User u) {
        JsonObject item = storeItem("id", String.valueOf(r.i("item_id", 0)));
        if (item == null || item.has("sku")) throw new Http.Status(404, obj("detail", "Not found."));
        synchronized (db) {
            // An avatar is bought once.
            if (item.get("type").getAsInt() == 2 && u.boughtItems.stream().anyMatch(b -> b.get("item").getAsInt() == item.get("id").getAsInt()))
                throw new Http.Status(403, coins(u));
        }
        pay(u, item.get("cost").getAsInt());
        JsonObject o = coins(u);
        o.addProperty("exp_time", "0");
        o.add("bought_item", give(u, item));
        o.addProperty("chat_count", u.chatCount);
        o.addProperty("help_count", u.imageHelpCount);
        o.addProperty("token_count", u.tokenCount);
        return o;
    }

    /** Gives the user what the store item holds; a timed one (multiplier, special package) for its duration in seconds. */
    private JsonObject give(Db.User u, JsonObject item) {
        int duration = item.has("duration") ? item.get("duration").getAsInt() : 0;
        JsonObject bought = obj("item", item.get("id").getAsInt(), "end_time", duration, "type", item.get("type").getAsInt());
        synchronized (db) {
            if (item.has("chat_count")) u.chatCount += item.get("chat_count").getAsInt();
            if (item.has("image_help_count")) u.imageHelpCount += item.get("image_help_count").getAsInt();
            if (item.has("token_count")) u.tokenCount += item.get("token_count").getAsInt();
            if (item.get("type").getAsInt() == 5) u.goldenUntil = System.currentTimeMillis() / 1000 + duration;
            u.boughtItems.add(bought);
        }
        return bought;
    }

    private JsonObject updateItem(Http r, Db.User u) {
        String item = r.s("item", "");
        synchronized (db) {
            int step = r.f("positive") != null && r.b("positive") ? 1 : -1;
            if (r.f("count") != null) step = -r.i("count", 1);
            switch (item) {
                case "chat":
                    if (u.chatCount + step < 0) throw new Http.Status(402, refusal(u));
                    u.chatCount += step;
                    break;
                case "image_help":
                    if (u.imageHelpCount + step < 0) throw new Http.Status(402, refusal(u));
                    u.imageHelpCount += step;
                    break;
                case "buy_token":
                    if (u.tokenCount + step < 0) throw new Http.Status(402, refusal(u));
                    u.tokenCount += step;
                    break;
                default:
                    throw new Http.Status(400, obj("item", "unknown"));
            }
        }
        return obj("chat_count", u.chatCount, "help_count", u.helpCount, "image_help_count", u.imageHelpCount, "token_count", u.tokenCount);
    }

    /** Credits a coin package or a store item sold for money, named by product_id, once per purchase token. */
    private JsonObject checkPurchase(Http r, Db.User u) {
        String sku = r.s("product_id", "");
        JsonObject item = storeItem("sku", sku);
        if (item != null) {
            synchronized (db) {
                if (u.usedCodes.add("purchase:" + r.s("purchase_token", ""))) give(u, item);
            }
            JsonObject o = coins(u);
            o.addProperty("status", 200);
            o.addProperty("content", sku);
            o.addProperty("days", item.has("duration") ? item.get("duration").getAsInt() / 86400 : 0);
            o.addProperty("chat_count", u.chatCount);
            o.addProperty("token_count", u.tokenCount);
            return o;
        }
        for (JsonElement e : db.data.getAsJsonArray("coin_packages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("sku").getAsString().equals(sku)) {
                String key = "purchase:" + r.s("purchase_token", "");
                synchronized (db) {
                    if (u.usedCodes.add(key)) u.coin += p.get("coin_count").getAsInt() + p.get("gift_coin_count").getAsInt();
                }
                JsonObject o = coins(u);
                o.addProperty("status", 200);
                o.addProperty("content", sku);
                o.addProperty("days", 0);
                o.addProperty("chat_count", u.chatCount);
                o.addProperty("token_count", u.tokenCount);
                return o;
            }
        }
        throw new Http.Status(404, obj("status", 404, "content", "unknown product"));
    }

    private JsonObject luckyWheel(Http r, Db.User u) {
        long now = System.currentTimeMillis() / 1000;
        // "permium": a VIP spin, paid through billing; "free" (premium only): a spin while the day's
        // free one is used, for the daily prize price in coins; neither: the day's free spin.
        boolean vip = r.b("permium"), premiumOnly = r.b("free");
        if (!vip && !premiumOnly) {
            if (now - u.freeSpinAt < 86400) throw new Http.Status(403, obj("error_code", "daily_limit", "daily_prize_time", 86400 - (now - u.freeSpinAt)));
            u.freeSpinAt = now;
        } else if (!vip) {
            pay(u, 20);
        }
        JsonArray items = db.data.getAsJsonArray("lucky_wheel");
        JsonObject item = items.get(random.nextInt(items.size())).getAsJsonObject();
        int count = item.get("count").getAsInt();
        synchronized (db) {
            switch (item.get("type").getAsInt()) {
                case 1:
                    u.chatCount += count;
                    break;
                case 2:
                    u.tokenCount += count;
                    break;
                default:
                    u.coin += count;
            }
        }
        JsonObject o = coins(u);
        o.addProperty("chat", u.chatCount);
        o.addProperty("token", u.tokenCount);
        o.addProperty("daily_prize_time", Math.max(0, 86400 - (now - u.freeSpinAt)));
        o.add("item", item);
        o.add("premium_items", new JsonArray());
        return o;
    }

    // ---- drawing competitions ----

    /** Coins a competition entry costs, and a fresh set of three words. */
    private static final int ENTRY_COST = 10, WORDS_COST = 20;

    private String rankingType(Db.Drawing d) {
        return d.topicId > 0 ? "topic_ranking" : d.paintingId > 0 ? "painting_ranking" : null;
    }

    private JsonObject drawJson(Db.Drawing d) {
        Db.User u = db.users.get(d.userId);
        return obj("draw_id", d.id, "draw_url", d.file, "score", d.likes, "user_id", d.userId,
                "fullname", u == null ? "" : u.fullName, "avatar", u == null ? "" : u.avatar, "age", u == null ? 0 : u.age,
                "sex", u == null ? 0 : u.sex, "state", u == null ? "" : u.state, "town", u == null ? "" : u.town,
                "word", d.word, "gcId", u == null ? "" : u.gcid);
    }

    private List<Db.Drawing> drawings(String type) {
        synchronized (db) {
            List<Db.Drawing> l = new ArrayList<>();
            for (Db.Drawing d : db.drawings)
                if (type == null ? rankingType(d) == null : type.equals(rankingType(d))) l.add(d);
            return l;
        }
    }

    private JsonObject drawList(Http r) {
        List<Db.Drawing> l = drawings(r.q("ranking_type"));
        l.sort(Comparator.comparingInt((Db.Drawing d) -> -d.likes));
        int page = r.i("page", 0);
        JsonArray a = new JsonArray();
        for (Db.Drawing d : l.subList(Math.min(page * 20, l.size()), Math.min(page * 20 + 20, l.size()))) a.add(drawJson(d));
        JsonObject topic = db.words(null).get((int) (System.currentTimeMillis() / 86400000L % db.words(null).size()));
        return obj("draws", a, "topic_id", topic.get("id").getAsInt(), "time_left", secondsToWeekEnd(), "topic_word", topic.get("word").getAsString());
    }

    private JsonArray winnersList(String type) {
        List<Db.Drawing> l = drawings(type);
        l.sort(Comparator.comparingInt((Db.Drawing d) -> -d.likes));
        JsonArray a = new JsonArray();
        int[] prizes = {300, 200, 100};
        for (int i = 0; i < Math.min(3, l.size()); i++) {
            Db.Drawing d = l.get(i);
            Db.User u = db.users.get(d.userId);
            a.add(obj("draw", "/media/" + d.file, "date", String.valueOf(d.created), "word", d.word,
                    "type", d.topicId > 0 ? "TOPIC" : "DRAW", "topic_word", d.word, "position", i + 1, "prize", prizes[i],
                    "score", d.likes, "user_id", d.userId, "fullname", u == null ? "" : u.fullName,
                    "location", u == null ? "" : u.town, "avatar", u == null ? "" : u.avatar, "sex", u == null ? 0 : u.sex,
                    "age", u == null ? 0 : u.age, "timestamp", d.created));
        }
        return a;
    }

    private JsonObject lastDraws() {
        JsonArray comp = new JsonArray(), topic = new JsonArray(), painting = new JsonArray();
        for (Db.Drawing d : drawings(null)) comp.add(drawJson(d));
        for (Db.Drawing d : drawings("topic_ranking")) topic.add(drawJson(d));
        for (Db.Drawing d : drawings("painting_ranking")) painting.add(drawJson(d));
        return obj("competition_winners", winnersList(null), "is_sat", java.time.LocalDate.now().getDayOfWeek() == java.time.DayOfWeek.SATURDAY,
                "now", String.valueOf(System.currentTimeMillis() / 1000), "painting_winners", winnersList("painting_ranking"),
                "topic_winners", winnersList("topic_ranking"), "topic_draws", topic, "painting_draws", painting, "competition_draws", comp);
    }

    private JsonObject drawCompetition(Http r, Db.User u) {
        int topicId = r.i("topic_id", 0), paintingId = r.i("painting_id", 0);
        boolean already;
        synchronized (db) {
            already = db.drawings.stream().anyMatch(d -> d.userId == u.id && d.topicId == topicId && d.paintingId == paintingId
                    && (topicId > 0 || paintingId > 0));
        }
        JsonObject o = coins(u);
        o.addProperty("cost", ENTRY_COST);
        o.addProperty("first_prize", 300);
        o.addProperty("second_prize", 200);
        o.addProperty("third_prize", 100);
        o.addProperty("top_prize", 50);
        o.addProperty("time_left", secondsToWeekEnd());
        o.addProperty("already_sent", already);
        o.addProperty("end_text", "");
        if (r.b("check")) return o;
        byte[] draw = r.files.get("draw");
        if (draw == null) throw new Http.Status(400, obj("draw", "required"));
        if (already) throw new Http.Status(409, o);
        pay(u, ENTRY_COST);
        Db.Drawing d = new Db.Drawing();
        d.id = db.ids.incrementAndGet();
        d.userId = u.id;
        d.word = r.s("word", "");
        d.category = r.i("category", 0);
        d.topicId = topicId;
        d.paintingId = paintingId;
        d.wordId = r.i("word_id", 0);
        d.time = r.i("time", 0);
        d.file = "draws/" + d.id + ".png";
        media.put(d.file, draw);
        if (r.files.get("path") != null) media.put("draws/" + d.id + ".txt", r.files.get("path"));
        synchronized (db) {
            db.drawings.add(d);
        }
        o.addProperty("already_sent", true);
        o.addProperty("coin", u.coin);
        return o;
    }

    private JsonObject competitionWord(Http r, Db.User u, String p) {
        boolean reset = r.b("reset_words");
        if (reset) pay(u, WORDS_COST);
        JsonObject o;
        synchronized (db) {
            // A competition drawing is a play: it takes one energy when there is one (new words for coins take none).
            boolean has = reset ? energy(u) > 0 : spendEnergy(u);
            o = energyJson(u);
            o.addProperty("has_energy", has);
            o.addProperty("e", energy(u) > 0);
        }
        o.addProperty("cost", WORDS_COST);
        List<JsonObject> words = db.words(null);
        if (p.endsWith("random/")) {
            Collections.shuffle(words, random);
            JsonArray a = new JsonArray();
            for (JsonObject w : words.subList(0, Math.min(3, words.size())))
                a.add(obj("guessWord", w.get("word").getAsString(), "wordImage", "/media/" + wordImage(w), "sender", "",
                        "cat", w.get("cat").getAsInt()));
            o.add("random_words", a);
        } else if (p.endsWith("topic/")) {
            JsonObject w = words.get((int) (System.currentTimeMillis() / 86400000L % words.size()));
            o.addProperty("topic_id", w.get("id").getAsInt());
            o.addProperty("guessWord", Db.b64encode(w.get("word").getAsString()));
            o.addProperty("wordImage", "");
            o.addProperty("sender", "");
            o.addProperty("cat", w.get("cat").getAsInt());
        } else {
            int day = (int) (System.currentTimeMillis() / 86400000L);
            o.addProperty("painting_id", day);
            o.addProperty("painting_url", "/media/" + painting(day));
        }
        return o;
    }

    /** A plain image kept under /media/: a disc (avatars) or a filled banner of one colour. */
    private String solidImage(String path, String color, boolean disc) {
        if (!media.containsKey(path)) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(disc ? 200 : 600, 200, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.decode(color));
            if (disc) g.fillOval(0, 0, 200, 200);
            else g.fillRect(0, 0, 600, 200);
            g.dispose();
            media.put(path, png(img));
        }
        return path;
    }

    /** The entries of a words.json list, each with its image: a disc of its colour (else one told by its key) under /media/dir/. */
    private JsonArray withImages(JsonArray list, String dir, String key, String host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String name = o.get(key).getAsString(), color = o.has("color") ? o.get("color").getAsString()
                    : String.format("#%06x", java.awt.Color.HSBtoRGB(name.hashCode() * 0.13f, 0.6f, 0.95f) & 0xffffff);
            o.addProperty("image", host + "/media/" + solidImage(dir + "/" + name + ".png", color, true));
            out.add(o);
        }
        return out;
    }

    private static byte[] png(java.awt.image.BufferedImage img) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The day's outline to paint: a few circles drawn from the day number, kept under /media/paintings/. */
    private String painting(int day) {
        return image("paintings/" + day + ".png", day, null);
    }

    /** A word's help image: its outline shapes with the word written over them, kept under /media/words/. */
    private String wordImage(JsonObject word) {
        return image("words/" + word.get("id").getAsInt() + ".png", word.get("id").getAsInt(), word.get("word").getAsString());
    }

    private String image(String path, int seed, String text) {
        if (!media.containsKey(path)) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 400, 400);
            g.setColor(java.awt.Color.BLACK);
            g.setStroke(new java.awt.BasicStroke(4));
            Random shapes = new Random(seed);
            for (int i = 0; i < 4; i++) g.drawOval(shapes.nextInt(250), shapes.nextInt(250), 50 + shapes.nextInt(100), 50 + shapes.nextInt(100));
            if (text != null) g.drawString(text, 20, 380);
            g.dispose();
            media.put(path, png(img));
        }
        return path;
    }

    // ---- static files and outside hosts ----

    private JsonElement staticFile(String name) {
        switch (name) {
            case "cities.json":
                return db.data.get("cities");
            case "rules.json":
            case "commonQuestions.json":
                JsonElement e = db.data.get(name.replace(".json", ""));
                return e == null ? new JsonArray() : e;
            default:
                throw new Http.Status(404, obj("detail", "Not found."));
        }
    }

    /**
     * aparat's videobyuser/username/{user}/perpage/{n}/curoffset/{offset}: a page of the channel's videos (words.json
     * "videos"), each with its poster and player page under aparat, and the next page's link while there is one.
     */
    private JsonObject videos(String p) {
        String[] parts = p.split("/");
        int perPage = 100, offset = 0;
        for (int i = 0; i + 1 < parts.length; i++) {
            if (parts[i].equals("perpage")) perPage = Integer.parseInt(parts[i + 1]);
            if (parts[i].equals("curoffset")) offset = Integer.parseInt(parts[i + 1]);
        }
        JsonArray all = db.data.getAsJsonArray("videos"), page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + perPage); i++) {
            JsonObject v = all.get(i).getAsJsonObject().deepCopy();
            String uid = v.get("uid").getAsString();
            v.addProperty("small_poster", "https://www.aparat.com/public/posters/" + uid + ".png");
            v.addProperty("frame", "https://www.aparat.com/video/video/embed/videohash/" + uid + "/vt/frame");
            page.add(v);
        }
        boolean more = offset + perPage < all.size();
        String next = more ? p.replaceAll("/curoffset/\\d+", "/curoffset/" + (offset + perPage)) : "";
        return obj("videobyuser", page, "ui", obj("pagingForward", next, "pagingBack", offset > 0 ? p : ""));
    }

    /**
     * FCM send: a push to a push id no user has is refused as FCM does (NotRegistered), and so is
     * one whose receiverId names another user; else it is kept for the device of that push id.
     */
    private JsonObject fcm(Http r) {
        JsonObject msg = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String to = msg.has("to") ? msg.get("to").getAsString() : "";
        JsonObject data = msg.has("data") ? msg.getAsJsonObject("data") : new JsonObject();
        int receiver = data.has("receiverId") ? data.get("receiverId").getAsInt() : 0;
        Db.User u = to.isEmpty() ? null : all(x -> to.equals(x.gcid)).stream().findFirst().orElse(null);
        // FCM answers MismatchSenderId when the token belongs to another sender project, and it
        // never looks into the data payload. Here the error comes from data.receiverId not
        // matching the id of the user whose gcid is the token.
        String error = u == null ? "NotRegistered" : receiver > 0 && receiver != u.id ? "MismatchSenderId" : null;
        JsonArray results = new JsonArray();
        if (error == null) {
            synchronized (db) {
                db.pushes.add(msg);
            }
            results.add(obj("message_id", "0:" + System.nanoTime()));
        } else results.add(obj("error", error));
        return obj("multicast_id", System.nanoTime(), "success", error == null ? 1 : 0, "failure", error == null ? 0 : 1,
                "results", results);
    }

    /** What the device of the push id receives: the pushes kept for it, taken. */
    private JsonArray received(String to) {
        // FCM delivers to the device itself. Here the kept messages wait in db.pushes until a
        // request to /fcm/receive with to set to that push id takes them, and each is handed over
        // only once.
        JsonArray a = new JsonArray();
        synchronized (db) {
            for (java.util.Iterator<JsonObject> it = db.pushes.iterator(); it.hasNext(); ) {
                JsonObject x = it.next();
                if (to.equals(x.get("to").getAsString())) {
                    a.add(x.get("data"));
                    it.remove();
                }
            }
        }
        return a;
    }
}
