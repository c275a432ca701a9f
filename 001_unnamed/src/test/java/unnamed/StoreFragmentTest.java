package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ListView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store tab: its packages from the stand-in, and a coin purchase. */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    @Test
    public void buyingAnItemWithCoinsSpendsThemOnTheServer() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register(String.format("0913%07d", System.currentTimeMillis() % 10_000_000)));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        int before = coins();

        main.showStorePage();
        host.run(3_000);
        GridView grid = (GridView) main.findViewById(R.id.storeGrid);
        assertTrue("no store packages", grid.getAdapter().getCount() > 0);
        grid.getChildAt(0).performClick();
        host.run(2_000);
        ItemStoreDialog dialog = find(main.getSupportFragmentManager());
        assertNotNull("the package's items did not show", dialog);
        ListView items = (ListView) dialog.getDialog().findViewById(R.id.storeItemsList);
        items.getAdapter().getView(0, null, items).findViewById(R.id.parent).performClick();
        host.run(3_000);

        assertEquals(before - 50, coins());
    }

    /** The store dialog, shown by the store page's own fragment manager inside the bottom bar. */
    private static ItemStoreDialog find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ItemStoreDialog) {
                return (ItemStoreDialog) fragment;
            }
            ItemStoreDialog inside = fragment == null ? null : find(fragment.getChildFragmentManager());
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    private static int coins() {
        return ((Number) TestAccounts.await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }
}
