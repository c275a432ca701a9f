/*
 * Covers a league from its result push to joining it. After sign-in, a league result is delivered
 * by starting MyFirebaseMessagingService with the push's action and extra. The test then opens the
 * league's result page, checks the cached final rows, and waits for the winner's dialog. Finally
 * it opens the league again, taps play and compares the server's coin count before and after. The
 * league used is the first one the session knows once the main screen has loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.service.firebase.MyFirebaseMessagingService;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.activity.SearchUserActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A league: its final standings from the result push, with the winner's celebration, and play, which joins it for its price. */
@RunWith(RobolectricTestRunner.class)
public class RankingFragment2Test {

    @Test
    public void theLeagueResultShowsTheStandingsAndPlayJoinsTheLeague() throws Exception {
        StandInServer.start();
        LoginResponse other = TestAccounts.register("989121200002");
        LoginResponse me = TestAccounts.register("989121200001");
        TestAccounts.signIn(me);
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        // Read after the main screen launches, which is when the session holds the leagues.
        int league = AppSession.getInstance().getLeagues().get(0).getId();
        // The week is over: the league's result comes as a push, first place for the user.
        String extra = "{\"action\":\"action_league\",\"id\":" + league + ",\"position\":1,\"prize\":300,\"top\":["
                + "{\"id\":" + me.user.getId() + ",\"rate\":30,\"position\":1,\"prize\":300},"
                + "{\"id\":" + other.user.getId() + ",\"rate\":10,\"position\":2,\"prize\":200}],\"near\":[]}";
        // The push is delivered by starting the service directly with the action and extra as
        // intent extras.
        main.startService(new Intent(main, MyFirebaseMessagingService.class).putExtra("action", "action_league").putExtra("extra", extra));
        host.run(1_000);

        main.openLeague(league);
        host.run(2_000);
        main.findViewById(R.id.btnLeagueResult).performClick();
        host.run(3_000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof LeagueFinalRankingFragment);
        // The final rows of both players came from the server (and are kept for the next visit).
        assertEquals(2, LastDrawsCache.getInstance().getLastLeagueResultUsers(main).size());
        // Confetti for the first place, then the prize's dialog.
        for (int i = 0; i < 15 && RobolectricHost.dialogs(main).isEmpty(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            host.run(100);
        }
        assertFalse("no celebration", RobolectricHost.dialogs(main).isEmpty());

        main.openLeague(league);
        host.run(2_000);
        // The coin count is read from the server just before play, so the check below sees only
        // play's effect.
        int coins = coins();
        main.findViewById(R.id.btnPlay).performClick();
        assertNotNull("the match search did not open", host.runUntil(SearchUserActivity.class, 5_000));
        // Joining must cost exactly 20 coins once the match search has opened.
        assertEquals(coins - 20, coins());
    }

    private static int coins() {
        // The coin field of the answer is read as a Number and narrowed to int.
        return ((Number) TestAccounts.await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }
}
