/*
 * Delivers FCM data messages to the app and checks what each kind does: banners and stored counts
 * while the main screen shows, notifications and their tap targets while it is paused. Most tests
 * go through push and deliver. These register the user's push id, post the message to the server's
 * send endpoint and read back what the device receives. Each received message then starts
 * MyFirebaseMessagingService with its fields as string extras, and the host's run starts the
 * recorded service. chatBanner starts the service directly instead. A tapped notification is
 * simulated by starting its content PendingIntent's saved intent through the host.
 */
package ir.talbetro.boom.service.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.websocket.WsChat;
import ir.talbetro.boom.ui.activity.ChatDetailActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.activity.SearchFriendActivity;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppSession;
import unnamed.BoomApiClient;
import unnamed.LastDrawsCache;
import unnamed.LeagueFinalRankingFragment;
import unnamed.NotificationListFragment2;
import unnamed.ProfileFragment;

/** Data messages from FCM reaching the app, with its main screen open or in the background. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Each test gets a new host, which also destroys services left running by earlier tests.
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aChatPushIsStoredAndShownAsABannerForFiveSeconds() {
        MainActivity main = chatBanner("hey there");
        // chatBanner registers the chat sender just before the signed-in user, so the sender's id
        // is taken as one less.
        int sender = AppSession.getInstance().getProfile().getId() - 1;

        assertTrue(RobolectricHost.visibleTexts(main).contains("hey there"));
        assertEquals("hey there", AppSession.getInstance().getLastChatModel(sender).getMessage());

        // The banner goes by itself after five seconds of the app's clock.
        long shown = SystemClock.uptimeMillis();
        // uptimeMillis follows the main looper's clock, which the host advances 20 ms per 20 ms of
        // real time. Waiting past 5,500 ms leaves margin beyond the five-second banner, with a
        // 30-second real-time cap. Returning null keeps until() polling.
        host.until(() -> SystemClock.uptimeMillis() > shown + 5_500 ? true : null, 30_000);
        assertFalse(RobolectricHost.visibleTexts(main).contains("hey there"));
    }

    @Test
    public void tappingTheChatBannerOpensTheChat() {
        MainActivity main = chatBanner("are you there?");
        View banner = RobolectricHost.find(main.getWindow().getDecorView(), "are you there?");
        // The text view itself may not take touches, so this walks up the parents until one has a
        // touch listener recorded by Robolectric's shadow.
        while (shadowOf(banner).getOnTouchListener() == null) {
            banner = (View) banner.getParent();
        }
        long now = SystemClock.uptimeMillis();
        View.OnTouchListener touch = shadowOf(banner).getOnTouchListener();
        // A down at (10, 10) and an up 20 ms later make one tap, passed straight to the listener
        // rather than dispatched through the window.
        touch.onTouch(banner, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.onTouch(banner, MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));

        assertNotNull("the chat did not open", host.runUntil(ChatDetailActivity.class, 5_000));
    }

    @Test
    public void aFriendRequestInTheBackgroundIsCountedAndNotified() {
        LoginResponse me = signedIn();
        MainActivity main = inTheBackground();
        // Read after the main screen is paused, so the assertion checks an increase of exactly one
        // from this push.
        int before = AppSession.getInstance().getProfile().getFriendRequestCount();

        push(main, "action_friend_request", me, "senderName", "Sara", "description", "lets be friends");

        assertEquals(before + 1, AppSession.getInstance().getProfile().getFriendRequestCount());
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("lets be friends"));
    }

    @Test
    public void aCompetitionResultIsNotifiedAndKeptAndAGiftSetsTheCounts() {
        LoginResponse me = signedIn();
        MainActivity main = host.launchUntil(MainActivity.class);

        // The extra field carries JSON as text; the result is expected both as one stored
        // competition notification and as one posted notification.
        push(main, "action_draw_competition", me, "extra", "{\"action\":\"action_draw_competition\",\"position\":1,\"prize\":300}");
        assertEquals(1, unnamed.BoomDatabase.getInstance().getDrawCompetitionNotifications().size());
        assertEquals(1, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        // The gift's chatCount and tokenCount are expected to become the profile's chat and key
        // counts.
        push(main, "send_gift_action", me, "senderName", "Sara", "giftTitle", "keys", "chatCount", "7", "tokenCount", "4", "giftType", "1");
        assertEquals(7, AppSession.getInstance().getProfile().getChatCount());
        assertEquals(4, AppSession.getInstance().getProfile().getKeyCount());
    }

    @Test
    public void aHelloALikeAnInviteAndQuestionVerdictsAreNotifiedInTheBackground() {
        LoginResponse me = signedIn();
        MainActivity main = inTheBackground();
        // Across the five pushes below, the stored notification count is expected to grow by
        // exactly two in all.
        int saved = AppSession.getInstance().countNotifications();

        push(main, "action_say_hello", me, "senderName", "Sara");
        assertTrue(notified(main, "Sara"));
        push(main, "action_draw_like", me, "current_like", "3", "total_like", "12");
        // The like notification is expected to show the total, formatted as the app formats
        // numbers.
        assertTrue(notified(main, unnamed.NumberFormatter.format(12)));
        push(main, "action_invited", me, "senderName", "Reza");
        assertTrue(notified(main, "Reza"));
        push(main, "action_question_confirmed", me, "extra", "{\"q_title\":\"Apple\",\"prize\":50}");
        assertTrue(notified(main, "Apple"));
        push(main, "action_question_denied", me, "extra", "{\"q_title\":\"Pear\",\"denied_cause\":\"too easy\"}");
        assertTrue(notified(main, "too easy"));
        assertEquals(saved + 2, AppSession.getInstance().countNotifications());
    }

    @Test
    public void anAcceptedFriendRequestIsBanneredAndTheFriendKept() {
        LoginResponse me = signedIn();
        MainActivity main = host.launchUntil(MainActivity.class);
        int friends = AppSession.getInstance().getProfile().getFriendCount();

        push(main, "action_friend_request_accepted", me, "senderName", "Sara", "age", "20", "sex", "2");

        // The banner may hold the name inside a longer sentence, so the joined list is searched
        // rather than an exact entry.
        assertTrue(RobolectricHost.visibleTexts(main).toString().contains("Sara"));
        assertEquals(friends + 1, AppSession.getInstance().getProfile().getFriendCount());
        assertEquals(1, AppSession.getInstance().countFriends());
    }

    @Test
    public void anAdminLinkInTheForegroundIsKeptAndBanneredOrOpensItsDetail() {
        LoginResponse me = signedIn();
        MainActivity main = host.launchUntil(MainActivity.class);
        int saved = AppSession.getInstance().countNotifications();

        push(main, "openPage", me, "title", "Shop", "description", "new coins in the shop", "pageName", "store");

        assertTrue(RobolectricHost.visibleTexts(main).contains("new coins in the shop"));
        assertEquals(saved + 1, AppSession.getInstance().countNotifications());

        push(main, "openLink", me, "title", "Rules", "description", "read the rules", "url", "http://game-server.example/", "showDetail", "true");
        // With showDetail set, the text may appear on another activity, so whatever current()
        // returns is searched; until throws if the text is not shown within five seconds.
        host.until(() -> RobolectricHost.visibleTexts(host.current()).contains("read the rules") ? true : null, 5_000);
    }

    @Test
    public void aFriendPlayingAnotherGameEndsTheWaitForHim() {
        LoginResponse me = signedIn();
        // The second id passed is the user's id plus one, the same id that push uses as the
        // sender.
        Activity search = host.start(SearchFriendActivity.newIntent(RuntimeEnvironment.getApplication(), 1, me.user.getId() + 1, "Reza", "", false));
        // One second lets the screen settle before the push arrives.
        host.run(1_000);

        push(search, "action_friend_is_playing", me);

        assertTrue(RobolectricHost.visibleTexts(search).contains(search.getString(R.string.search_friend_busy)));
    }

    /**
     * True when any posted notification's main text contains the given text.
     */
    private static boolean notified(MainActivity main, String text) {
        for (Notification each : shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (each.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The main screen opened, then the app sent to the background. */
    private MainActivity inTheBackground() {
        MainActivity main = host.launchUntil(MainActivity.class);
        // Pauses without running the looper afterwards; the push that follows runs it.
        toBackground(main);
        return main;
    }

    /** With the app in the background, a visit's notification opens the visitor's profile, an admin message's the admin inbox. */
    @Test
    public void tappedNotificationsOpenTheVisitorsProfileAndTheAdminInbox() {
        LoginResponse me = signedIn();
        // The visitor, whose id the push carries as the sender's.
        assertEquals(me.user.getId() + 1, (int) TestAccounts.register("0913" + (me.user.getId() + 1_000_000)).user.getId());
        MainActivity main = inTheBackground();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        push(main, "action_visit_profile", me, "senderName", "Sara", "age", "20", "sex", "2");
        // Starting the content intent's saved intent through the host acts as the tap: it creates
        // a new MainActivity, which the host then tracks as current.
        MainActivity opened = (MainActivity) host.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        host.run(2_000);
        // The visible texts serve as the failure message, showing which screen came up instead.
        assertTrue(RobolectricHost.visibleTexts(opened).toString(), opened.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ProfileFragment);

        // Cancelling first makes get(0) below the admin message's notification rather than the
        // visit's.
        manager.cancelAll();
        toBackground(opened);
        push(main, "action_admin", me, "title", "New season", "description", "The spring league starts today");
        opened = (MainActivity) host.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        host.run(2_000);
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof NotificationListFragment2);
    }

    /** Sara asks to be friends, then visits the profile: the visit's notification names her, not "2 people". */
    @Test
    public void aVisitWithAFriendRequestWaitingNamesTheVisitor() {
        LoginResponse me = signedIn();
        MainActivity main = inTheBackground();
        push(main, "action_friend_request", me, "senderName", "Sara", "description", "lets be friends");
        assertEquals(1, AppSession.getInstance().getProfile().getFriendRequestCount());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the friend request's notification so exactly one, the visit's, is counted.
        manager.cancelAll();

        push(main, "action_visit_profile", me, "senderName", "Sara", "age", "20", "sex", "2");

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The expected text is a fixed prefix followed by the single-visitor string, filled with
        // the R.string.mam word and the name, rather than a count of visitors.
        assertEquals("\uD83D\uDCE3 " + main.getString(R.string.visit_single_text, main.getString(R.string.mam), "Sara"),
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** A league's result notification, tapped, opens that league's final standings as its banner does. */
    @Test
    public void aTappedLeagueResultNotificationOpensTheLeaguesStandings() {
        LoginResponse me = signedIn();
        MainActivity main = inTheBackground();
        // Uses the first league in the session so the push names a league the app knows; the top
        // list holds only the user, in first place.
        int league = AppSession.getInstance().getLeagues().get(0).getId();
        push(main, "action_league", me, "extra", "{\"action\":\"action_league\",\"id\":" + league + ",\"position\":1,\"top\":["
                + "{\"id\":" + me.user.getId() + ",\"rate\":30,\"position\":1,\"prize\":300}],\"near\":[]}");

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        MainActivity opened = (MainActivity) host.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        host.run(3_000);
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof LeagueFinalRankingFragment);
        // The tap is also expected to have cached the result's top users, headed by the user.
        assertEquals(me.user.getId(), LastDrawsCache.getInstance().getLastLeagueResultUsers(opened).get(0).getId());
    }

    private static void toBackground(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> InstrumentationRegistry.getInstrumentation().callActivityOnPause(main));
    }

    private LoginResponse signedIn() {
        // Same suffix rule as elsewhere: a remainder of 1234567 gives 09141234567.
        LoginResponse me = TestAccounts.register("0914" + (System.nanoTime() % 10_000_000L + 10_000_000L) % 10_000_000L);
        TestAccounts.signIn(me);
        return me;
    }

    /**
     * The stand-in FCM takes a data message for the user's push id (/fcm/send) and the device gets
     * it (/fcm/receive), handing each to the app as the push service starts it.
     */
    private void push(Context main, String action, LoginResponse to, String... extras) {
        // The sender is always the receiver's id plus one; tests that need the sender to exist
        // register it to get that id.
        deliver(host, main, action, to, to.user.getId() + 1, extras);
    }

    /** A push from the sender, delivered as {@link #push} does. */
    public static void deliver(RobolectricHost host, Context main, String action, LoginResponse to, int sender, String... extras) {
        JsonObject data = new JsonObject();
        data.addProperty("action", action);
        data.addProperty("receiverId", String.valueOf(to.user.getId()));
        data.addProperty("senderId", String.valueOf(sender));
        // extras alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            data.addProperty(extras[i], extras[i + 1]);
        }
        String pushId = "push-" + to.user.getId();
        // Registers the push id for the user and blocks until the call answers, before the message
        // is addressed to that id.
        TestAccounts.await(callback -> BoomApiClient.getMainInstance().updateNotificationKeys(pushId, callback));
        JsonObject message = new JsonObject();
        message.addProperty("to", pushId);
        message.add("data", data);
        try {
            HttpURLConnection send = (HttpURLConnection) new URL("http://game-server.example/fcm/send").openConnection();
            send.setDoOutput(true);
            send.setRequestProperty("Content-Type", "application/json");
            send.getOutputStream().write(message.toString().getBytes(StandardCharsets.UTF_8));
            // Reads the whole reply, since the \A delimiter matches only at the start of input and
            // next() returns everything, and expects one successful send.
            assertTrue(new Scanner(send.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"success\":1"));
            try (Scanner received = new Scanner(new URL("http://game-server.example/fcm/receive?to=" + pushId).openStream(), "UTF-8")) {
                // Each received element is a JSON object whose fields all become string extras;
                // getAsString fails on nested objects or arrays, so structured payloads are passed
                // as JSON text.
                for (JsonElement each : new JsonParser().parse(received.useDelimiter("\\A").next()).getAsJsonArray()) {
                    Intent push = new Intent(main, MyFirebaseMessagingService.class);
                    for (Map.Entry<String, JsonElement> entry : each.getAsJsonObject().entrySet()) {
                        push.putExtra(entry.getKey(), entry.getValue().getAsString());
                    }
                    main.startService(push);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // startService only records the intents; this run starts the service for each one and
        // gives it one second to act.
        host.run(1_000);
    }

    private MainActivity chatBanner(String text) {
        // Adding 10,000,000 gives eight digits for remainders from 0 upward. For example,
        // remainder 1234567 makes 091911234567, cut to 09191123456 for the sender, while the user
        // gets 0914 plus the same seven digits, 1123456.
        String phone = "0919" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse sender = TestAccounts.register(phone.substring(0, 11));
        LoginResponse me = TestAccounts.register("0914" + phone.substring(4, 11));
        TestAccounts.signIn(me);
        MainActivity main = host.launchUntil(MainActivity.class);
        // Starts the push service directly with a chat payload serialized by Gson, skipping the
        // send and receive round trip.
        main.startService(new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("action", "action_chat")
                .putExtra("receiverId", String.valueOf(me.user.getId()))
                .putExtra("senderId", String.valueOf(sender.user.getId()))
                .putExtra("wsChat", new Gson().toJson(new WsChat(System.currentTimeMillis(), text, "Ali"))));
        long end = System.currentTimeMillis() + 10_000;
        // Runs the host in 200 ms steps until the banner's text is visible or ten seconds pass;
        // callers then assert on what shows.
        while (!RobolectricHost.visibleTexts(main).contains(text) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        return main;
    }
}
