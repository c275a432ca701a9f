/*
 * Checks the ranking's last-month page end to end. It registers two players, signs one in,
 * switches the ranking pager to its second page and finds the other player's row in that page's
 * list. Tapping the row must open ProfileFragment with the player's name, and no loading text may
 * remain.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ranking's last-month tab lists the players; tapping one opens their profile, its loading dialog closed by the answer. */
@RunWith(RobolectricTestRunner.class)
public class RankPagesFragmentTest {

    @Test
    public void theMonthlyTabListsThePlayersAndARowOpensTheProfile() throws Exception {
        StandInServer.start();
        LoginResponse other = TestAccounts.register("989121300002");
        TestAccounts.signIn(TestAccounts.register("989121300001"));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        main.showRanking(false);
        host.run(1_000);

        ((ViewPager) main.findViewById(R.id.rankPager)).setCurrentItem(1);
        host.run(3_000);
        Fragment pages = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and position,
        // so the monthly page is fetched by that tag from the pages fragment's child manager.
        Fragment monthly = pages.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.rankPager + ":1");
        ListView list = (ListView) monthly.getView().findViewById(R.id.rankingFragment_list);
        Integer row = null;
        // Only UserSerializer items are compared with the other player's id. If several rows
        // match, the last one is kept, and null means none was found.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof UserSerializer
                    && other.user.getId().equals(((UserSerializer) list.getItemAtPosition(i)).getId())) {
                row = i;
            }
        }
        assertNotNull("the other player is not on the monthly tab", row);
        // The item click goes straight to the list's listener at that position, so no row view is
        // needed.
        list.performItemClick(null, row, 0);
        host.until(() -> ProfileFragmentTest.shown(main, R.id.profileName, other.user.getFullName()) ? true : null, 10_000);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ProfileFragment);
        // Their profile's answer closed its loading dialog.
        List<String> texts = RobolectricHost.visibleTexts(main);
        assertFalse(texts.toString(), texts.contains(main.getString(R.string.loading)));
    }
}
