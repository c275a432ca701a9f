package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.UserSerializer;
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
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aLonePlayerIsPairedWithTheBotAndTheMatchStarts() throws Exception {
        Intent game = startMatchWithTheBot(host, "09123000001");
        assertNotNull("the match was not started", game);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Bot", ((UserSerializer) game.getSerializableExtra("enemyInfo")).getDisplayName());
    }

    /**
     * Signs a new user in, taps play and random play, and returns the intent the search screen
     * starts the match with (not started here), or null.
     */
    static Intent startMatchWithTheBot(RobolectricHost host, String phone) throws Exception {
        tapRandomPlay(host, phone);
        assertNotNull("the search screen did not open", host.runUntil(SearchUserActivity.class, 10_000));
        host.run(500);
        return awaitStartedActivity(30_000);
    }

    /** Signs a new user in and taps play, then random play. */
    static void tapRandomPlay(RobolectricHost host, String phone) {
        TestAccounts.signIn(TestAccounts.register(phone));
        MainActivity main = host.launchUntil(MainActivity.class);
        main.findViewById(R.id.playButton).performClick();
        for (int i = 0; i < 50 && main.findViewById(R.id.btnRandomPlay) == null; i++) {
            host.run(200);
        }
        host.run(1_000);
        main.findViewById(R.id.btnRandomPlay).performClick();
    }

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
