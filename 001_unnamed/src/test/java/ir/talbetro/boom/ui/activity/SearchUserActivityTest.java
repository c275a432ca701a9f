package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.alarm.CallBackAlarmReceiverTest;
import com.google.gson.Gson;
import ir.talbetro.boom.Peer;
import ir.talbetro.boom.chat.ChatService;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import unnamed.AppSession;
import unnamed.BoomApiClient;
import unnamed.NumberWordCodec;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Matchmaking: the random-play button, the stand-in's bot as the opponent, the word exchange, the match start. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {
    /**
     * Made anew in setUp for each test; the static helpers take the host as a parameter and do not
     * read this field.
     */
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        // Started before every test, since every test signs a new user in against it.
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aLonePlayerIsPairedWithTheBotAndTheMatchStarts() throws Exception {
        // The returned intent is the one the search screen fires for GameActivity; the opponent
        // travels in it as the serialized enemyInfo extra.
        Intent game = startMatchWithTheBot(host, "09123000001");
        assertNotNull("the match was not started", game);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Bot", ((UserSerializer) game.getSerializableExtra("enemyInfo")).getDisplayName());
    }

    @Test
    public void aFriendsInviteWhileSearchingIsAnsweredThatTheUserIsPlaying() throws Exception {
        // Without this, the isConnected wait below could be met by the old user's link and not the
        // new one's.
        if (ChatService.getInstance() != null) {
            ChatService.getInstance().onDestroy(); // a chat link an earlier test's user left open
        }
        // A phone unique to the run: nanoTime mod 10,000,000 plus 10,000,000 gives eight digits.
        // For example, 1234567 becomes 11234567 and the phone 089711234567; the friend then gets
        // 089611234567, the same tail under another prefix.
        String phone = "0897" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse other = TestAccounts.register("0896" + phone.substring(4));
        TestAccounts.signIn(other);
        // The friend is signed in here, so its push id is stored while it is the active account;
        // tapRandomPlay then signs the searching user in over it.
        String pushId = "push-" + other.user.getId();
        TestAccounts.await(callback -> BoomApiClient.getMainInstance().updateNotificationKeys(pushId, callback));
        // try-with-resources closes the Peer when the test ends, whether it passes or fails.
        try (Peer friend = new Peer(other)) {
            tapRandomPlay(host, phone);
            assertNotNull("the search screen did not open", host.runUntil(SearchUserActivity.class, 10_000));
            // The invite is sent only once the searching user's chat link is up, so it has a live
            // connection to arrive on; the ternary's null keeps host.until polling.
            host.until(() -> ChatService.getInstance() != null && ChatService.getInstance().isConnected() ? true : null, 20_000);
            int me = AppSession.getInstance().getProfile().getId();
            friend.invite(me, pushId);

            // The answer goes by FCM to the friend's push id, which the stand-in checks before it hands it on.
            PushNotificationData answer = new Gson().fromJson(host.until(() -> friend.push(pushId, "action_friend_is_playing"), 10_000),
                    PushNotificationData.class);
            assertEquals(me, answer.senderId);
            assertEquals(friend.id(), answer.receiverId);
        } finally {
            // Torn down again so the next test does not inherit this user's chat link.
            if (ChatService.getInstance() != null) {
                ChatService.getInstance().onDestroy();
            }
        }
    }

    @Test
    public void changingTheOpponentCostsItsCoinsAndSearchesAgain() {
        tapRandomPlay(host, "09123001709");
        SearchUserActivity search = host.runUntil(SearchUserActivity.class, 10_000);
        assertNotNull("the search screen did not open", search);
        // Tapped in the countdown once the bot's card shows.
        host.until(() -> search.enemyFound && search.changeEnemyButton.isShown() ? true : null, 20_000);
        // Read just before the tap, so the wait below measures the change against the balance at
        // that moment.
        int coins = AppSession.getInstance().getCoin();
        search.changeEnemyButton.performClick();
        // The price is kept encoded and is decoded with NumberWordCodec; the wait passes once the
        // session's coins fall by exactly that amount.
        host.until(() -> AppSession.getInstance().getCoin() == coins - NumberWordCodec.decodeNumber("wFyP#jFgA") ? true : null, 10_000);
        // A fresh search shows as a SearchUserActivity instance other than the first one.
        host.until(() -> host.current() instanceof SearchUserActivity && host.current() != search ? true : null, 10_000);
    }

    /** The user leaves the app from the search screen: no reminder is set while it shows, the daily one is once it pauses. */
    @Test
    public void leavingTheAppFromTheSearchScreenSetsTheDailyReminder() {
        // This tail is taken mod 10,000,000 twice and is not padded: 1234567 gives 09161234567,
        // and 42 gives 091642.
        tapRandomPlay(host, "0916" + (System.nanoTime() % 10_000_000L + 10_000_000L) % 10_000_000L);
        SearchUserActivity search = host.runUntil(SearchUserActivity.class, 10_000);
        assertNotNull("the search screen did not open", search);
        // A null from alarm is taken as no reminder set yet.
        assertNull("a reminder is set while the search screen shows", CallBackAlarmReceiverTest.alarm("alarmAction"));

        // callActivityOnPause runs on the main thread, as when the user leaves the app; the
        // activity is paused but not finished.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> InstrumentationRegistry.getInstrumentation().callActivityOnPause(search));
        // Gives work posted by the pause 200 ms of looper time before the alarm is looked up.
        host.run(200);
        assertNotNull("no daily reminder after leaving the app", CallBackAlarmReceiverTest.alarm("alarmAction"));
    }

    /**
     * Signs a new user in, taps play and random play, and returns the intent the search screen
     * starts the match with (not started here), or null.
     */
    static Intent startMatchWithTheBot(RobolectricHost host, String phone) throws Exception {
        tapRandomPlay(host, phone);
        assertNotNull("the search screen did not open", host.runUntil(SearchUserActivity.class, 10_000));
        // The 30-second wait then covers the pairing and word exchange that come before the match
        // intent.
        host.run(500);
        return awaitStartedActivity(30_000);
    }

    /** Signs a new user in and taps play, then random play. */
    static void tapRandomPlay(RobolectricHost host, String phone) {
        // Each call registers a fresh account for the phone and signs it in, so every test passes
        // a number of its own.
        TestAccounts.signIn(TestAccounts.register(phone));
        MainActivity main = host.launchUntil(MainActivity.class);
        main.findViewById(R.id.playButton).performClick();
        // Polls up to 50 times at 200 ms, about 10 seconds, until the random-play button exists;
        // if it never appears, the test fails at the click below.
        for (int i = 0; i < 50 && main.findViewById(R.id.btnRandomPlay) == null; i++) {
            host.run(200);
        }
        host.run(1_000);
        main.findViewById(R.id.btnRandomPlay).performClick();
    }

    /**
     * Returns the next activity start the application records within millis, or null. Each round
     * sleeps 20 ms of wall time, so work off the main thread can progress, and idles the main
     * looper 20 ms of Robolectric time, so posted callbacks run. peek leaves the intent queued;
     * getNextStartedActivity at the end removes it, so a second call waits for a newer start.
     */
    static Intent awaitStartedActivity(long millis) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + millis;
        while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return app.getNextStartedActivity();
    }
}
