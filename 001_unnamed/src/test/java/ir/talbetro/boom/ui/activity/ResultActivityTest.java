/*
 * Tests ResultActivity, opened either from a real match against the bot or straight from
 * ResultActivity.newIntent as a finished match would open it, with StandInServer answering. setUp
 * registers a fresh pair of accounts whose phones share their last seven digits and signs in as
 * the player. The helpers read values back from the server through the API client and look up
 * dialogs among the screen's fragments. Each test takes one way off the screen: double score, coin
 * dialog, ranks, rating, lucky wheel, friend request, play again, league or home. It then checks
 * the dialog, next screen or server value that follows. The result field lets tearDown unregister
 * the screen from the default EventBus.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.BoomApiClient;
import unnamed.ChooseDialog2;
import unnamed.CoinDialog;
import unnamed.DoubleScoreDialog;
import unnamed.GreenButtonDialog;
import unnamed.LuckyWheelDialog;
import unnamed.NumberFormatter;
import unnamed.ProfileFragment;
import unnamed.ReportDialogFragment;

/** The result screen as a match hands it over: the score sent, coins, ranks, and the ways on. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private RobolectricHost host;
    private MainActivity main;
    private LoginResponse me;
    private LoginResponse opponentLogin;
    /**
     * The opponent's user object, passed to the result screen and read back when ratings are
     * checked.
     */
    private UserSerializer opponent;
    /**
     * Set wherever a result screen is opened so tearDown can unregister it.
     */
    private ResultActivity result;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        // %07d pads the remainder to seven digits: for nanoTime 123456789 the remainder is
        // 3456789, the player's phone is 09173456789 and the opponent's is 09183456789.
        String phone = String.format("0917%07d", System.nanoTime() % 10_000_000L);
        opponentLogin = TestAccounts.register("0918" + phone.substring(4));
        opponent = opponentLogin.user;
        me = TestAccounts.register(phone);
        // The player registers after the opponent and is the account signed in for the test.
        TestAccounts.signIn(me);
    }

    /** Ends the result screen's subscriptions as the process end would, so the next test's reward reaches only its own. */
    @After
    public void tearDown() {
        // The screen is unregistered only while it is still subscribed; isRegistered guards
        // against a screen that already left.
        if (result != null && EventBus.getDefault().isRegistered(result)) {
            EventBus.getDefault().unregister(result);
        }
    }

    /** Opens the result of a won match in the category as GameActivity.finishGame does, and lets it settle. */
    private ResultActivity finishMatch(int catId, int score, boolean won) {
        main = host.launchUntil(MainActivity.class);
        // won is passed inverted; every caller here passes true, so that argument is false.
        host.start(ResultActivity.newIntent(main, catId, "12", "20", "", "", "gorbe", score, "sag", opponent,
                "", null, !won, false, true, true, false));
        result = host.runUntil(ResultActivity.class, 5_000);
        assertNotNull("the result screen did not open", result);
        // Three seconds of running let the screen settle before the test acts.
        host.run(3_000);
        return result;
    }

    private static UserSerializer user(int id) {
        return TestAccounts.<UserSerializer>await(callback -> BoomApiClient.getMainInstance().getUserInfo(id, callback));
    }

    private static int coins() {
        // The coin count arrives as a Number and is narrowed to int.
        return ((Number) TestAccounts.<CoinResponse>await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }

    /** The showing dialog of the given type on the screen, or null. */
    private static <T extends DialogFragment> T dialog(android.app.Activity screen, Class<T> type) {
        // Returns the first match in the order the host lists the dialogs.
        for (DialogFragment shown : RobolectricHost.dialogs(screen)) {
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
        }
        return null;
    }

    /** Taps the given row of a list dialog. */
    private void tapRow(ChooseDialog2 dialog, int row) {
        ListView list = (ListView) dialog.getView().findViewById(R.id.itemsList);
        // A freshly built row view is passed, and row serves as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        host.run(1_000);
    }

    /** The screen opened on a profile shows the given user's ProfileFragment. */
    private void assertProfileOpens(int userId) {
        MainActivity profile = host.runUntil(MainActivity.class, 5_000);
        assertNotNull(profile);
        host.run(1_000);
        boolean shown = false;
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            // Every fragment is checked; |= keeps shown true once any ProfileFragment carries the
            // user id.
            shown |= fragment instanceof ProfileFragment && ((ProfileFragment) fragment).userId == userId;
        }
        assertTrue("the profile of " + userId + " did not open", shown);
    }

    @Test
    public void aMatchAgainstTheBotEndsOnItsResultAndTheServerCountsIt() throws Exception {
        // The server is restarted with a bot play time of 1500 ms before the match is played.
        StandInServer.start("-Dstubserver.botPlayMs=1500");
        GameActivity game = GameActivityTest.playAgainstTheBot(host, String.format("0919%07d", System.nanoTime() % 10_000_000L));
        result = GameActivityTest.playBothRounds(host, game);
        host.run(3_000);

        // The played match ends with score 20, 3 coins and a +20 bonus, each shown in the app's
        // number format; the server then holds a rate of 20.
        assertEquals(NumberFormatter.format(20), ((TextView) result.findViewById(R.id.result_score)).getText().toString());
        assertEquals(NumberFormatter.format(3), ((TextView) result.findViewById(R.id.result_coin)).getText().toString());
        assertEquals(NumberFormatter.format("+20"), ((TextView) result.findViewById(R.id.result_bonus)).getText().toString());
        assertTrue("no rank pager", result.findViewById(R.id.result_rankPager).isShown());
        assertEquals(20, user(AppSession.getInstance().getProfile().getId()).getRate());
    }

    @Test
    public void theVideoDoublesTheScore() {
        ResultActivity result = finishMatch(1, 30, true);
        result.findViewById(R.id.result_doubleScore).performClick();
        // Polls up to 75 times at 200 ms, about 15 s of the host's clock, for the double-score
        // dialog.
        for (int i = 0; i < 75 && dialog(result, DoubleScoreDialog.class) == null; i++) {
            host.run(200);
        }

        assertNotNull("no double-score message", dialog(result, DoubleScoreDialog.class));
        // At least: result screens of earlier tests, never destroyed by the host, hear the same reward.
        assertTrue(user(me.user.getId()).getRate() >= 60);
    }

    @Test
    public void theCoinDialogShowsTheBalanceOnTheServer() {
        ResultActivity result = finishMatch(1, 30, true);
        // The coin dialog follows the result after 8 s of the app's clock.
        CoinDialog coins = null;
        // Up to 100 polls of 200 ms give about 20 s, well past the delay.
        for (int i = 0; i < 100 && coins == null; i++) {
            host.run(200);
            coins = dialog(result, CoinDialog.class);
        }
        assertNotNull("no coin dialog", coins);
        String text = ((TextView) coins.getView().findViewById(R.id.popup_description)).getText().toString();
        // The server's balance is formatted as the app formats numbers before the substring check.
        assertTrue(text, text.contains(NumberFormatter.format(coins())));
    }

    @Test
    public void aUserOfTheRanksOrOfMoreOpensTheirProfile() {
        ResultActivity result = finishMatch(1, 30, true);
        ListView ranks = (ListView) result.findViewById(R.id.result_ranking_listView);
        // Row 0 is used unless it is the player, in which case row 1 is used, so the profile
        // opened is someone else's.
        int row = ((UserSerializer) ranks.getAdapter().getItem(0)).getId().equals(me.user.getId()) ? 1 : 0;
        ranks.getAdapter().getView(row, null, ranks).findViewById(R.id.rankingListItem_root).performClick();
        assertProfileOpens(((UserSerializer) ranks.getAdapter().getItem(row)).getId());

        result.findViewById(R.id.result_more).performClick();
        host.run(1_000);
        // Row 2 of the more dialog opens a second list dialog, in which the same rank row is
        // tapped.
        tapRow(dialog(result, ChooseDialog2.class), 2);
        tapRow(dialog(result, ChooseDialog2.class), row);
        assertProfileOpens(((UserSerializer) ranks.getAdapter().getItem(row)).getId());
    }

    /** The screen made anew from its saved state (turned, or its process restored): its rank page still lists the ranked users. */
    @Test
    public void theRankPageKeepsItsUsersWhenTheScreenIsMadeAnew() {
        main = host.launchUntil(MainActivity.class);
        Intent intent = ResultActivity.newIntent(main, 1, "12", "20", "", "", "gorbe", 30, "sag", opponent, "", null, false, false, true, true, false);
        // The screen is built with Robolectric directly so that madeAnew can recreate it from its
        // saved state.
        ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        host.run(3_000);
        result = RobolectricHost.madeAnew(screen);
        host.run(3_000);
        ListView ranks = (ListView) result.findViewById(R.id.result_ranking_listView);
        assertTrue("the rank page lists no user", ranks.getAdapter().getCount() > 0);
    }

    @Test
    public void oneStarAsksForAReasonThenTheRatingReachesTheServer() {
        ResultActivity result = finishMatch(1, 30, true);
        result.findViewById(R.id.result_rateDrawing).performClick();
        host.run(1_500);
        ReportDialogFragment rating = dialog(result, ReportDialogFragment.class);
        assertNotNull("no rating dialog", rating);
        ((MaterialRatingBar) rating.getView().findViewById(R.id.drawRating)).setRating(1);
        rating.getView().findViewById(R.id.popup_button).performClick();
        host.run(1_000);
        assertEquals(result.getString(R.string.first_pick_report),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // Without a reason nothing is sent, so the opponent's rating total stays 0.
        assertEquals(0, user(opponent.getId()).getUserDrawRate().getDrawRateTotal());

        ListView reasons = (ListView) rating.getView().findViewById(R.id.itemsList);
        // Checking the first reason lets the rating go out; afterwards both the total and the rate
        // read 1.
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.btnChecked).performClick();
        host.run(500);
        rating.getView().findViewById(R.id.popup_button).performClick();
        host.run(2_000);
        assertEquals(1, user(opponent.getId()).getUserDrawRate().getDrawRateTotal());
        assertEquals(1, user(opponent.getId()).getUserDrawRate().getDrawRate());
    }

    @Test
    public void theWheelGivesAPrize() {
        ResultActivity result = finishMatch(1, 30, true);
        result.findViewById(R.id.result_luckyWheel).performClick();
        host.run(1_500);
        LuckyWheelDialog wheel = dialog(result, LuckyWheelDialog.class);
        assertNotNull("no lucky wheel", wheel);
        wheel.getView().findViewById(R.id.popup_down_button).performClick();
        // Polls up to 20 s for the prize message.
        for (int i = 0; i < 100 && dialog(result, GreenButtonDialog.class) == null; i++) {
            host.run(200);
        }
        assertNull("the wheel stays", dialog(result, LuckyWheelDialog.class));
        assertNotNull("no prize message", dialog(result, GreenButtonDialog.class));
    }

    @Test
    public void aSpinTheServerDoesNotAnswerLeavesTheWheelClosable() throws Exception {
        ResultActivity result = finishMatch(1, 30, true);
        result.findViewById(R.id.result_luckyWheel).performClick();
        host.run(1_500);
        LuckyWheelDialog wheel = dialog(result, LuckyWheelDialog.class);
        // The server is stopped after the wheel opens, so the spin's request fails and the
        // connection-failure toast shows.
        StandInServer.stop();
        wheel.getView().findViewById(R.id.popup_down_button).performClick();
        host.run(3_000);
        assertEquals(result.getString(R.string.server_connecting_failed),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // The close button must still dismiss the wheel after the failed spin.
        wheel.getView().findViewById(R.id.popup_closeButton).performClick();
        host.run(1_500);
        assertNull("the wheel stays", dialog(result, LuckyWheelDialog.class));
    }

    @Test
    public void addFriendReachesTheOpponentAndPlayAgainSearches() {
        ResultActivity result = finishMatch(1, 30, true);
        result.findViewById(R.id.result_addFriend).performClick();
        host.run(1_000);
        result.findViewById(R.id.result_playAgain).performClick();
        SearchUserActivity search = host.runUntil(SearchUserActivity.class, 5_000);
        assertNotNull("play again did not search", search);
        assertEquals(1, search.getIntent().getIntExtra("catId", 0));

        // Signed in as the opponent, the first friend request listed must be the player's.
        TestAccounts.signIn(opponentLogin);
        List<UserSerializer> requests = TestAccounts.await(BoomApiClient.getMainInstance()::getFriendRequests);
        assertEquals(me.user.getId(), requests.get(0).getId());
    }

    @Test
    public void leaguePlaySearchesInTheLeague() {
        // Category 4 is passed so the league search can be checked to carry it.
        ResultActivity result = finishMatch(4, 30, true);
        result.findViewById(R.id.result_playLeague).performClick();
        SearchUserActivity search = host.runUntil(SearchUserActivity.class, 5_000);
        assertNotNull("league play did not search", search);
        assertEquals(4, search.getIntent().getIntExtra("catId", 0));
    }

    @Test
    public void afterAWinTheRatePromptComesWhenDue() {
        // With the rate popup count preset to 5, the search after returning home is expected to
        // show the prompt and reset the count to 0.
        AppPreferences.setBazaarRatePopupCount(RuntimeEnvironment.getApplication(), 5);
        finishMatch(1, 30, true).findViewById(R.id.result_home).performClick();
        MainActivity home = host.runUntil(MainActivity.class, 5_000);
        // Polls up to 50 times at 200 ms for the play button.
        for (int i = 0; i < 50 && home.findViewById(R.id.playButton) == null; i++) {
            host.run(200);
        }
        home.findViewById(R.id.playButton).performClick();
        for (int i = 0; i < 50 && home.findViewById(R.id.btnSearchUser) == null; i++) {
            host.run(200);
        }
        host.run(1_000);
        home.findViewById(R.id.btnSearchUser).performClick();
        host.run(1_500);

        assertEquals(0, AppPreferences.getBazaarRatePopupCount(home));
        assertTrue("no rate prompt", dialogShows(home.getSupportFragmentManager(), home.getString(R.string.rate_us_fulltext)));
    }

    /** Whether a dialog of the screen's fragments, at any depth, shows the text. */
    private static boolean dialogShows(android.support.v4.app.FragmentManager manager, String text) {
        // Recurses into child fragment managers so that nested dialogs are found; && binds tighter
        // than ||, so a match among a fragment's children counts even when that fragment is not a
        // dialog.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && RobolectricHost.find(fragment.getView(), text) != null
                    || dialogShows(fragment.getChildFragmentManager(), text)) {
                return true;
            }
        }
        return false;
    }
}
