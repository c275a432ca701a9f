/*
 * Robolectric tests that drive the main screen's friends list through the bottom bar, against a
 * server started before each test. Each test first registers fresh accounts, with phone numbers
 * built from System.nanoTime, and makes them friends. It then launches MainActivity, opens the
 * friends row through openFriendsTabRow, and polls with host.until until the list or page it needs
 * appears. openFirstPageOfSixteen gives the user sixteen friends, so the first page of fifteen
 * leaves one to be paged in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friends list, from the friends tab's row, and a friend's profile from it. */
@RunWith(RobolectricTestRunner.class)
public class FriendListFragmentTest {
    /**
     * Built anew in setUp for each test, so no test drives another's screens.
     */
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        // Every test registers, befriends and loads through this server; the error-page test stops
        // it partway through.
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    /** Opens the friends tab from the bottom bar and taps its row with the title. */
    static void openFriendsTabRow(RobolectricHost host, MainActivity main, int title) {
        main.findViewById(R.id.thirdBottomBtn).performClick();
        // Gives the tab a second of simulated time to show its row list before the rows are read.
        host.run(1_000);
        ListView pages = main.findViewById(R.id.pageList);
        // Each row is built fresh through getView with no recycled view, so rows off screen are
        // checked too; the loop does not break, so every row whose title matches is clicked.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            View row = pages.getAdapter().getView(i, null, pages);
            // contentEquals compares the string with the CharSequence from getText, which need not
            // be a String.
            if (main.getString(title).contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                row.findViewById(R.id.parent).performClick();
            }
        }
    }

    @Test
    public void theFriendsListRowListsTheFriendAndOpensTheirProfile() {
        // With nanoTime 123456789012 the remainder is 6789012, plus 10_000_000 gives 16789012, so
        // the number is "090616789012".
        String phone = "0906" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse me = TestAccounts.register(phone);
        // Swaps the prefix while keeping the suffix, e.g. "090516789012", so the two accounts
        // differ but share one run's suffix.
        LoginResponse friend = TestAccounts.register("0905" + phone.substring(4));
        // Done before launch, so the first load of the list can already hold this friend.
        TestAccounts.befriend(friend, me);
        MainActivity main = host.launchUntil(MainActivity.class);

        openFriendsTabRow(host, main, R.string.friends_list);
        // Returns null to keep polling until the list holds at least one row beyond its headers,
        // for up to 10_000 ms.
        ListView list = host.until(() -> {
            ListView l = main.findViewById(R.id.resultList);
            return l != null && l.getAdapter() != null && l.getCount() > l.getHeaderViewsCount() ? l : null;
        }, 10_000);
        // Positions count header views, so the first friend sits right after them.
        int row = list.getHeaderViewsCount();
        UserSerializer shown = (UserSerializer) list.getItemAtPosition(row);
        assertEquals(friend.user.getId(), shown.getId());

        // Clicks through the list's own item listener with no row view, using that position's id.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // The profile counts as open once the friend's full name is among the screen's visible
        // texts.
        host.until(() -> RobolectricHost.visibleTexts(main).contains(shown.getFullName()) ? true : null, 10_000);
    }

    /** With the server gone, the friends list row shows the error page with its retry button, not a blank list. */
    @Test
    public void aFailedFirstPageShowsTheErrorPageWithItsRetryButton() {
        TestAccounts.signIn(TestAccounts.register("0906" + (System.nanoTime() % 10_000_000L + 10_000_000L)));
        MainActivity main = host.launchUntil(MainActivity.class);
        // Stopped only after launch, so start-up succeeds and only the friends list's first load
        // fails.
        StandInServer.stop();

        openFriendsTabRow(host, main, R.string.friends_list);
        View page = host.until(() -> {
            View search = main.findViewById(R.id.edtSearchFriends);
            // The search field's grandparent is taken as the page root that holds both the loading
            // screen and the error page; polling ends once loading is no longer shown.
            View p = search == null ? null : (View) search.getParent().getParent();
            return p != null && !p.findViewById(R.id.loading_screen).isShown() ? p : null;
        }, 10_000);
        View noData = page.findViewById(R.id.noDataPage);
        assertTrue("the error page shows", noData.isShown());
        assertNotNull("with the error text", RobolectricHost.find(noData, main.getString(R.string.error_notification)));
        assertNotNull("and its retry button", RobolectricHost.find(noData, main.getString(R.string.retry)));
    }

    /**
     * With 16 friends (a page holds 15), a search lists only the friend it matches and pages in nobody;
     * cleared, the full list loads the 16th friend when scrolled to its end.
     */
    @Test
    public void aSearchListsOnlyItsMatchAndTheClearedListPagesOn() {
        MainActivity main = host.launchUntil(MainActivity.class);
        ListView list = openFirstPageOfSixteen(main);
        UserSerializer first = (UserSerializer) list.getItemAtPosition(list.getHeaderViewsCount());
        EditText search = main.findViewById(R.id.edtSearchFriends);
        search.setText(first.getFullName());
        // Two seconds let the search request run and the list refill.
        host.run(2_000);
        // Header views are subtracted so only friends are counted: one match.
        assertEquals("friends listed for the search", 1, list.getCount() - list.getHeaderViewsCount());
        assertEquals(first.getId(), ((UserSerializer) list.getItemAtPosition(list.getHeaderViewsCount())).getId());

        search.setText("");
        host.run(500);
        // Selecting the last position scrolls to the end, which loads the next page: 15 + 1 gives
        // 16.
        list.setSelection(list.getCount() - 1);
        host.run(3_000);
        assertEquals("friends listed after clearing the search and scrolling to the end", 16, list.getCount() - list.getHeaderViewsCount());
    }

    /**
     * The screen made anew from its saved state (turned, or its process restored) on the friends list: a tapped
     * row opens that friend, and back on the list it still pages on to the 16th.
     */
    @Test
    public void theListMadeAnewOpensTheTappedFriendAndPagesOn() {
        MainActivity launched = host.launchUntil(MainActivity.class);
        // A second activity with the same intent is built and set up, and the launched one is
        // finished, so the controller owns the only screen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launched.getIntent()).setup();
        launched.finish();
        openFirstPageOfSixteen(screen.get());
        // The list is looked up again on the returned activity, as the recreated screen has new
        // views.
        MainActivity main = RobolectricHost.madeAnew(screen);
        host.run(1_000);

        ListView list = main.findViewById(R.id.resultList);
        int row = list.getHeaderViewsCount();
        UserSerializer tapped = (UserSerializer) list.getItemAtPosition(row);
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // The open profile is checked by its userId rather than by shown text.
        host.until(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProfileFragment && ((ProfileFragment) f).userId == tapped.getId()) ? true : null, 10_000);

        main.onBackPressed();
        host.run(1_000);
        ListView back = main.findViewById(R.id.resultList);
        back.setSelection(back.getCount() - 1);
        host.run(3_000);
        assertEquals("friends listed after scrolling to the end", 16, back.getCount() - back.getHeaderViewsCount());
    }

    /** Makes the signed-in user 16 friends (a page holds 15) and opens the friends list on its first page. */
    private ListView openFirstPageOfSixteen(MainActivity main) {
        // One suffix is shared by the user and all sixteen friends of this run.
        String suffix = String.valueOf(System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse me = TestAccounts.register("0906" + suffix);
        for (int i = 0; i < 16; i++) {
            // Prefixes run from "0710" for i = 0 to "0725" for i = 15, so the sixteen numbers
            // differ.
            TestAccounts.befriend(TestAccounts.register("07" + (10 + i) + suffix), me);
        }
        openFriendsTabRow(host, main, R.string.friends_list);
        return host.until(() -> {
            ListView l = main.findViewById(R.id.resultList);
            // Waits for exactly 15 friends, the first page, so a later count of 16 proves paging.
            return l != null && l.getAdapter() != null && l.getCount() - l.getHeaderViewsCount() == 15 ? l : null;
        }, 10_000);
    }
}
