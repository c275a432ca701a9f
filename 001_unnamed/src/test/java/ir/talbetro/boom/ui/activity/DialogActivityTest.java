/*
 * Tests the popups DialogActivity shows for background events. The first test feeds a push message
 * to MyFirebaseMessagingService with the ready flag cleared, opens the resulting notification's
 * intent, then follows its button to WebViewActivity and back to SplashActivity. The other tests
 * call friendOnline to set up a signed-in user with a befriended Peer whose chat link sends
 * invites. Answers are read back from the Peer's chat and the friend count from the server. The
 * fields host, me and friend are set per test, and tearDown closes the Peer and the chat service
 * so that one test's connection does not carry over into the next.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.google.gson.Gson;
import ir.talbetro.boom.Peer;
import ir.talbetro.boom.R;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import org.junit.After;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.service.firebase.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.BoomApiClient;
import unnamed.LastDrawsCache;

/** Popups from the background: an admin's link push while the app is closed; a friend's play invite over the chat link, and the block offered after repeated declines. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    /**
     * Made anew in each test, either directly or in friendOnline.
     */
    private RobolectricHost host;
    private LoginResponse me;
    /**
     * The friend's chat-side client; it stays null in the admin-popup test, which tearDown allows
     * for.
     */
    private Peer friend;

    @Test
    public void theAdminPopupsButtonOpensTheWebPageAndBackStartsTheApp() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("989126000001"));
        Application app = RuntimeEnvironment.getApplication();
        host = new RobolectricHost(app);
        // No screen of the app is up (the flag a resumed screen sets).
        BoomApp.setReady(false);
        // The extras mirror a push payload: a webViewLink action with title, description, URL,
        // button text and showDialog set to the string "true".
        app.startService(new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("action", "webViewLink").putExtra("title", "News").putExtra("description", "Read the news")
                .putExtra("url", "http://game-server.example/").putExtra("buttonText", "Go").putExtra("showDialog", "true"));
        // Running the host lets the service handle the message and post its notification.
        host.run(2_000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("no notification", 1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        // The notification's content intent is a PendingIntent; its saved Intent is started by
        // hand, as a tap on the notification would.
        DialogActivity popup = (DialogActivity) host.start(shadowOf(notification.contentIntent).getSavedIntent());
        host.run(1_000);
        LoginActivityTest.click(popup, "Go");
        WebViewActivity page = host.runUntil(WebViewActivity.class, 5_000);
        assertNotNull("the web page did not open", page);
        assertEquals("http://game-server.example/", page.getIntent().getStringExtra("url"));

        // With the app not running beforehand, back from the page is expected to start
        // SplashActivity.
        page.onBackPressed();
        assertNotNull("back did not start the app", host.runUntil(SplashActivity.class, 5_000));
    }

    @After
    public void tearDown() {
        // friend is null when friendOnline was never called.
        if (friend != null) {
            friend.close();
        }
        // The chat service is held statically, so it is destroyed here or the next test would find
        // it still connected.
        if (ChatService.getInstance() != null) {
            ChatService.getInstance().onDestroy();
        }
    }

    @Test
    public void aFriendsInviteDeclinedTellsTheFriendAndOneAcceptedJoinsTheFriendMatch() throws Exception {
        friendOnline();

        friend.invite(me.user.getId(), "");
        DialogActivity dialog = host.runUntil(DialogActivity.class, 10_000);
        host.run(1_000);
        LoginActivityTest.click(dialog, dialog.getString(R.string.no));
        // until polls friend.chat for the decline message for up to 10 s, and the JSON it returns
        // is parsed as PushNotificationData.
        PushNotificationData no = new Gson().fromJson(host.until(() -> friend.chat("dont want to play"), 10_000), PushNotificationData.class);
        assertEquals("action_do_not_want_to_play", no.action);
        // senderId is an int while getId is boxed, hence the cast.
        assertEquals((int) me.user.getId(), no.senderId);

        friend.invite(me.user.getId(), "");
        dialog = host.runUntil(DialogActivity.class, 10_000);
        host.run(1_000);
        LoginActivityTest.click(dialog, dialog.getString(R.string.yes));
        // Accepting opens SearchFriendActivity aimed at the inviting friend.
        SearchFriendActivity match = host.runUntil(SearchFriendActivity.class, 10_000);
        assertEquals(friend.id(), match.friendId);
        PushNotificationData yes = new Gson().fromJson(host.until(() -> friend.chat("play invite"), 10_000), PushNotificationData.class);
        assertTrue("the answer tells the friend to start", yes.startPlaying);
        assertEquals("1", yes.categoryId);
    }

    /** The fourth No to one friend's invites offers to block them; No there keeps the friend, Yes removes them at the server. */
    @Test
    public void theFourthDeclineOffersTheBlockWhoseNoKeepsAndYesRemovesTheFriend() throws Exception {
        friendOnline();
        // The whole sequence runs twice, first answering the block offer with No, then with Yes;
        // the friendship kept in the first pass is the one the second pass removes.
        for (int answer : new int[] {R.string.no, R.string.yes}) {
            DialogActivity dialog = null;
            for (int i = 0; i < 4; i++) {
                // The screen current before each invite is remembered so that until waits for a
                // new DialogActivity instead of returning the previous one.
                Activity before = host.current();
                friend.invite(me.user.getId(), "");
                dialog = (DialogActivity) host.until(() -> host.current() != before && host.current() instanceof DialogActivity ? host.current() : null, 10_000);
                host.run(1_000);
                LoginActivityTest.click(dialog, dialog.getString(R.string.no));
            }
            host.run(1_000);
            // After the fourth No exactly one dialog fragment is showing on the last invite
            // screen: the block offer.
            assertTrue(RobolectricHost.visibleTexts(dialog).toString(), RobolectricHost.dialogs(dialog).size() == 1);
            LoginActivityTest.click(dialog, dialog.getString(answer));
            host.run(2_000);
            // Example: after No the server lists 1 friend, and after Yes it lists 0.
            assertEquals(answer == R.string.no ? 1 : 0, TestAccounts.<FriendListResponse>await(callback -> BoomApiClient.getMainInstance().getFriendsList(0, 20, callback)).getTotalCount());
        }
    }

    /** The user closes a friend's invite with back the moment it shows, before its avatar has loaded: no invite notification or reminder is left. */
    @Test
    public void anInviteClosedAtOnceLeavesNoNotification() throws Exception {
        friendOnline();
        friend.invite(me.user.getId(), "");
        // The invite's Intent is caught before any screen runs it, so the test can start it itself
        // and press back before the avatar loads.
        Intent invite = SearchUserActivityTest.awaitStartedActivity(10_000);
        assertNotNull("the invite screen was not started", invite);
        DialogActivity dialog = (DialogActivity) host.start(invite);
        // Back is pressed on the first dialog fragment's Dialog, not on the activity.
        RobolectricHost.dialogs(dialog).get(0).getDialog().onBackPressed();
        host.run(2_000);

        assertTrue("the invite screen is still open", dialog.isFinishing());
        NotificationManager manager = (NotificationManager) dialog.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("an invite notification was posted", 0, shadowOf(manager).getAllNotifications().size());
        assertTrue("the invite is kept for its reminders", LastDrawsCache.getInstance().getCachedNotifications(dialog).isEmpty());
    }

    /** The user signed in with a friend whose chat link is open, the main screen up and its chat link connected. */
    private void friendOnline() throws Exception {
        if (ChatService.getInstance() != null) {
            ChatService.getInstance().onDestroy(); // a chat link an earlier test's user left open
        }
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        // The remainder plus 10,000,000 gives eight digits for a fresh phone each call: for
        // nanoTime 987654321 the remainder is 7654321, so the phone is 089917654321.
        String phone = "0899" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        me = TestAccounts.register(phone);
        // The friend reuses the same eight digits after 0898, for example 089817654321.
        LoginResponse other = TestAccounts.register("0898" + phone.substring(4));
        TestAccounts.befriend(other, me);
        friend = new Peer(other);
        host.launchUntil(MainActivity.class);
        // Invites need the chat link, so until waits up to 20 s for the service to connect,
        // returning null while it is not.
        host.until(() -> ChatService.getInstance() != null && ChatService.getInstance().isConnected() ? true : null, 20_000);
    }
}
