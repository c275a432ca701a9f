// The stand-in for the app's server: its in-memory state (users, tokens, friends, results, drawings,
// chat) and the data file (stubs/server/words.json), plus the protocol's coin encoding read back.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Db {

    /** Coins a new account starts with. */
    static final int START_COINS = 200;

    /** The digit words of the app's NumberWordCodec, index = digit. */
    private static final String[] DIGIT_WORDS = {"Gwle", "wFyP", "DSfq", "cPDM",
            "Aerh", "jFgA", "nsBS", "oWEa", "lDin", "ZKgR"};

    static class User {
        int id;
        String username, firstName, fullName, nickName = "", state = "", town = "", appData = "", gcid = "",
                versionName = "", avatar = "", phone = "", invitedBy = "";
        int age, sex, coin = START_COINS, timedCoin, rate, monthlyRate, questionCount, drawRate, drawTotalRate;
        /** The month (year * 12 + month) monthlyRate counts. */
        int rateMonth;
        int chatCount = 5, imageHelpCount = 1, helpCount = 1, tokenCount = 0;
        boolean hasRate, bot;
        double lat, lng;
        long lastLogin = System.currentTimeMillis() / 1000, freeSpinAt, blockedUntil, goldenUntil;
        /** Reports against this user not yet told to them at start (each takes Rest.REPORT_FINE coins). */
        int unwarnedReports;
        /** Energy for plays, counted at energyAt (see Rest.energy). */
        int energy = Rest.MAX_ENERGY;
        long energyAt = lastLogin;
        final Set<Integer> friends = new HashSet<>(), requestsFrom = new HashSet<>(), blocked = new HashSet<>();
        /** The message of each waiting request, by sender; the times (s) of the requests this user sent. */
        final Map<Integer, String> requestMessages = new HashMap<>();
        final List<Long> requestTimes = new ArrayList<>();
        final List<JsonObject> boughtItems = new ArrayList<>();
        /** Gift codes and purchase tokens already credited. */
        final Set<String> usedCodes = new HashSet<>();
        final List<JsonObject> messages = new ArrayList<>();
        /** Rate per joined league (category id). */
        final Map<Integer, Integer> leagueRate = new HashMap<>();
    }

    static class Drawing {
        int id, userId, category, topicId, paintingId, wordId, time, likes;
        String word, file, rankingType;
        long created = System.currentTimeMillis() / 1000;
        final Set<Integer> voters = new HashSet<>();
    }

    final Gson gson = new Gson();
    final JsonObject data;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new LinkedHashMap<>();
    final List<Drawing> drawings = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> suggestedWords = new ArrayList<>();
    final List<JsonObject> pushes = new ArrayList<>();
    /** The login code last sent to each phone, and the SMS the gateway sent and took. */
    final Map<String, String> codes = new HashMap<>();
    final List<JsonObject> sms = new ArrayList<>();
    final Map<Integer, Integer> avatars = new LinkedHashMap<>();
    final AtomicInteger ids = new AtomicInteger(1000);

    Db(Path dataFile) throws Exception {
        data = gson.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
    }

    synchronized User register(String username) {
        User u = byUsername(username);
        if (u == null) {
            u = new User();
            u.id = ids.incrementAndGet();
            u.username = username;
            users.put(u.id, u);
        }
        return u;
    }

    synchronized String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    synchronized User byUsername(String username) {
        for (User u : users.values())
            if (u.username != null && u.username.equals(username)) return u;
        return null;
    }

    /** The user of an Authorization value, "Token t" or the raw t; null when unknown. */
    synchronized User byAuth(String auth) {
        if (auth == null) return null;
        String t = auth.startsWith("Token ") ? auth.substring(6).trim() : auth.trim();
        return tokens.get(t);
    }

    synchronized String tokenOf(User u) {
        for (Map.Entry<String, User> e : tokens.entrySet())
            if (e.getValue() == u) return e.getKey();
        return newToken(u);
    }

    /** The plain bot player's account, made on first use. */
    synchronized User bot() {
        for (User u : users.values()) if (u.bot) return u;
        User u = register("boom_bot");
        u.bot = true;
        u.firstName = u.fullName = "Bot";
        u.versionName = "1.0";
        // A current app's data (Base64 JSON): its quick chat lines go by their index.
        u.appData = b64encode("{\"ver\":4}");
        return u;
    }

    JsonArray categories() {
        return data.getAsJsonArray("categories");
    }

    JsonObject category(int id) {
        for (JsonElement e : categories())
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** Category as CategoryMiniSerializer reads it. */
    JsonObject categoryMini(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("words");
        o.addProperty("post_count", c.getAsJsonArray("words").size());
        return o;
    }

    /** Every word of the category, or of all categories for id null. */
    List<JsonObject> words(Integer catId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : categories()) {
            JsonObject c = e.getAsJsonObject();
            if (catId != null && c.get("id").getAsInt() != catId) continue;
            for (JsonElement w : c.getAsJsonArray("words")) {
                JsonObject o = w.getAsJsonObject().deepCopy();
                o.addProperty("cat", c.get("id").getAsInt());
                out.add(o);
            }
        }
        return out;
    }

    /** The user as UserSerializer reads it. */
    JsonObject userJson(User u, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("first_name", u.firstName);
        o.addProperty("full_name", u.fullName);
        o.addProperty("nick_name", u.nickName);
        o.addProperty("avatar", u.avatar);
        o.addProperty("avatar_link", u.avatar);
        o.addProperty("primary_avatar", u.avatar);
        o.addProperty("state", u.state);
        o.addProperty("town", u.town);
        o.addProperty("age", u.age);
        o.addProperty("sex", u.sex);
        o.addProperty("rate", u.rate);
        o.addProperty("rank", rank(u));
        o.addProperty("version_name", u.versionName);
        o.addProperty("last_login", u.lastLogin);
        o.addProperty("last_active", System.currentTimeMillis() / 1000 - u.lastLogin);
        o.addProperty("friend_count", u.friends.size());
        o.addProperty("question_count", u.questionCount);
        // Each account here has the advanced search (as the splash answer says), which allows a request message.
        o.addProperty("adv_search", true);
        o.addProperty("app_data", u.appData);
        o.addProperty("gcid", u.gcid);
        JsonObject dr = new JsonObject();
        dr.addProperty("draw_rate", u.drawRate);
        dr.addProperty("draw_total_rate", u.drawTotalRate);
        o.add("draw_rate", dr);
        if (full) {
            o.addProperty("coin", u.coin);
            o.addProperty("timed_coin", u.timedCoin);
            o.addProperty("friend_request_count", u.requestsFrom.size());
            o.addProperty("chat_count", u.chatCount);
            o.addProperty("image_help_count", u.imageHelpCount);
            o.addProperty("has_rate", u.hasRate);
            o.addProperty("key", u.tokenCount);
            o.addProperty("daily_prize_time", Math.max(0, 86400 - (System.currentTimeMillis() / 1000 - u.freeSpinAt)));
            o.add("bought_item", gson.toJsonTree(u.boughtItems));
            o.addProperty("golden_pack_time", Math.max(0, u.goldenUntil - System.currentTimeMillis() / 1000));
        }
        return o;
    }

    /** 1-based place of the user among all users by rate. */
    synchronized int rank(User u) {
        int r = 1;
        for (User o : users.values()) if (o.rate > u.rate) r++;
        return r;
    }

    synchronized List<User> byRate(Comparator<User> order) {
        List<User> l = new ArrayList<>(users.values());
        l.removeIf(x -> x.bot);
        l.sort(order);
        return l;
    }

    // ---- the protocol's encodings ----

    /** Base64.DEFAULT text (with line breaks) to a String. */
    static String b64decode(String s) {
        return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }

    static String b64encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String encodeNumber(int n) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(Math.max(n, 0)).toCharArray()) sb.append(DIGIT_WORDS[c - '0']).append('#');
        return sb.substring(0, sb.length() - 1);
    }

    static int decodeNumber(String words) {
        if (words == null || words.isEmpty()) return 0;
        int n = 0;
        for (String w : words.split("#")) {
            int d = 0;
            for (int i = 0; i < DIGIT_WORDS.length; i++) if (DIGIT_WORDS[i].equals(w)) d = i;
            n = n * 10 + d;
        }
        return n;
    }

    /**
     * Reads a NumberWordCodec value: Base64 of "[number ]odd ±word even". Returns {number, signed amount};
     * number is 0 where the value carries none.
     */
    static int[] decodeCodec(String value) {
        String s = b64decode(value);
        String[] parts = s.split(" ", -1);
        // The signed word stands second from the end; a leading number part makes four parts.
        String p = parts.length >= 3 ? parts[parts.length - 2] : "";
        int amount = p.length() > 0 ? decodeNumber(p.substring(1)) : 0;
        int signed = p.startsWith("-") ? -amount : amount;
        int number = parts.length >= 4 ? decodeNumber(parts[0]) : 0;
        return new int[]{number, signed};
    }
}
