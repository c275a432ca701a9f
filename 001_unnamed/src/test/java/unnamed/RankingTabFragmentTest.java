package unnamed;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ranking tab: the overall ranking from the stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class RankingTabFragmentTest {

    @Test
    public void theRankEntryShowsTheRankingWithTheUser() throws Exception {
        StandInServer.start();
        LoginResponse login = TestAccounts.register("09123000002");
        TestAccounts.signIn(login);
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.openTab(1, -1, false);
        host.run(1_000);
        ListView pages = (ListView) main.findViewById(R.id.pageList);
        String rank = main.getString(R.string.rank);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            View row = pages.getAdapter().getView(i, null, pages);
            if (rank.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.findViewById(R.id.parent).performClick();
            }
        }
        String name = login.user.getDisplayName();
        long end = System.currentTimeMillis() + 15_000;
        while (!RobolectricHost.visibleTexts(main).contains(name) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertTrue(RobolectricHost.visibleTexts(main) + " lacks " + name, RobolectricHost.visibleTexts(main).contains(name));
    }
}
