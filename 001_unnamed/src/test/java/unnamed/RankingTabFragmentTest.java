/*
 * Exercises the rows of the main screen's ranking tab. Each test signs in a new user, opens tab 1
 * of the main screen and taps a row by its title through tapRow. It then waits for what that row
 * opens: the overall ranking with the user's name, the topic competition's title, the painting
 * competition page, player lists in the two rank pages, or the achievements grid and a badge
 * popup. Between rows the tests press back and reopen the tab so the row list is there again.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.DrawCompetitionListResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ranking tab: the overall ranking from the stand-in's users; the topic and painting competitions; the best drawers and question senders; the achievements. */
@RunWith(RobolectricTestRunner.class)
public class RankingTabFragmentTest {

    @Test
    public void theRankEntryShowsTheRankingWithTheUser() throws Exception {
        StandInServer.start();
        LoginResponse login = TestAccounts.register("09123000002");
        TestAccounts.signIn(login);
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        // Tab 1 is the ranking tab; the one-second run lets its row list appear before tapRow
        // looks for it.
        main.openTab(1, -1, false);
        host.run(1_000);
        tapRow(host, main, R.string.rank);
        String name = login.user.getDisplayName();
        // Polls every 200 ms for up to 15 seconds until the user's display name is among the
        // visible texts.
        long end = System.currentTimeMillis() + 15_000;
        while (!RobolectricHost.visibleTexts(main).contains(name) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertTrue(RobolectricHost.visibleTexts(main) + " lacks " + name, RobolectricHost.visibleTexts(main).contains(name));
    }

    @Test
    public void theTopicAndPaintingEntriesOpenTheirCompetitions() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("09123000006"));
        // The week's topic word is fetched from the server before launch, so the expected title
        // can be built with topic_word_of_week.
        String topic = TestAccounts.<DrawCompetitionListResponse>await(
                callback -> BoomApiClient.getMainInstance().getCompetitionDrawings("topic_ranking", 0, callback)).getTopicWord();
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.openTab(1, -1, false);
        host.run(1_000);
        tapRow(host, main, R.string.topic_competition);
        String title = main.getString(R.string.topic_word_of_week, topic);
        host.until(() -> RobolectricHost.visibleTexts(main).contains(title) ? true : null, 10_000);

        // Going back and reopening the tab brings the row list back for the next tap.
        main.onBackPressed();
        main.openTab(1, -1, false);
        host.run(1_000);
        tapRow(host, main, R.string.painting_competition);
        host.run(2_000);
        DrawCompetitionFragment2 painting = HomeFragmentTest.find(main.getSupportFragmentManager(), DrawCompetitionFragment2.class);
        // isResumed makes sure the painting page is the one in front, not just present in the
        // manager.
        assertTrue("the painting competition did not open", painting != null && painting.isResumed());
    }

    /** The best drawers and the best question senders each list the players. */
    @Test
    public void theBestDrawersAndQuestionSendersListThePlayers() throws Exception {
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = signedInOnTheTab(host, "989121400001");
        for (int title : new int[]{R.string.best_drawers, R.string.best_question_senders}) {
            tapRow(host, main, title);
            // The expected page type follows the row: best_drawers opens RankingFragment, and the
            // other row opens QuestionRankingFragment.
            Class<?> page = title == R.string.best_drawers ? RankingFragment.class : QuestionRankingFragment.class;
            // Yields true once the main container holds that page and its list has at least one
            // UserSerializer item; otherwise null, so polling continues for up to 15 seconds.
            host.until(() -> {
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                ListView list = page.isInstance(shown) ? (ListView) shown.getView().findViewById(R.id.rankingFragment_list) : null;
                for (int i = 0; list != null && i < list.getCount(); i++) {
                    if (list.getItemAtPosition(i) instanceof UserSerializer) {
                        return true;
                    }
                }
                return null;
            }, 15_000);
            main.onBackPressed();
            main.openTab(1, -1, false);
            host.run(1_000);
        }
    }

    /** The achievements list their badges; tapping one shows its popup. */
    @Test
    public void theAchievementsListTheBadgesAndOneShowsItsPopup() throws Exception {
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = signedInOnTheTab(host, "989121400002");
        tapRow(host, main, R.string.achievements);
        // Returns the grid only once its adapter has at least one badge, so the click below has
        // something to act on.
        GridView badges = host.until(() -> {
            GridView grid = main.findViewById(R.id.achievement_gridView);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0 ? grid : null;
        }, 10_000);
        // Clicks a row view built fresh from the adapter, relying on the click listener the
        // adapter gives it.
        badges.getAdapter().getView(0, null, badges).performClick();
        host.run(1_000);
        assertTrue(RobolectricHost.visibleTexts(main).toString(),
                HomeFragmentTest.find(main.getSupportFragmentManager(), AchievementPopupDialog.class) != null);
    }

    /** A new user signed in, on the main screen's ranking tab. */
    private static MainActivity signedInOnTheTab(RobolectricHost host, String phone) throws Exception {
        // Starts the server on each call, since these tests have no setUp method.
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register(phone));
        MainActivity main = host.launchUntil(MainActivity.class);
        main.openTab(1, -1, false);
        host.run(1_000);
        return main;
    }

    /** Taps the ranking tab's row with the title. */
    private static void tapRow(RobolectricHost host, MainActivity main, int title) {
        // Waits until RankingTabFragment is added and has a view, then returns its row list.
        ListView pages = host.until(() -> {
            RankingTabFragment tab = HomeFragmentTest.find(main.getSupportFragmentManager(), RankingTabFragment.class);
            return tab == null || tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.pageList);
        }, 10_000);
        // Each row is built from the adapter and matched on its title text, and a match is clicked
        // on its parent view. Every matching row is clicked; with no match nothing happens, and
        // the caller's next wait times out.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            View row = pages.getAdapter().getView(i, null, pages);
            if (main.getString(title).contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                row.findViewById(R.id.parent).performClick();
            }
        }
    }
}
