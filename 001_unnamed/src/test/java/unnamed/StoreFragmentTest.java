package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.store.StoreResponse;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    /** The stand-in's 402 refusal reaches the store dialog, which tells the user why and keeps the coins. */
    @Test
    public void aPurchaseBeyondTheCoinsIsRefusedWithItsReason() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register(String.format("0914%07d", System.currentTimeMillis() % 10_000_000)));
        for (int item : new int[] {11, 1, 2}) {
            TestAccounts.<StoreResponse>await(callback -> BoomApiClient.getMainInstance().buyStoreItem(item, callback));
        }
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        int before = coins();

        main.showStorePage();
        host.run(3_000);
        ((GridView) main.findViewById(R.id.storeGrid)).getChildAt(0).performClick();
        host.run(2_000);
        ListView items = (ListView) find(main.getSupportFragmentManager()).getDialog().findViewById(R.id.storeItemsList);
        items.getAdapter().getView(0, null, items).findViewById(R.id.parent).performClick();
        host.run(3_000);

        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(main.getString(R.string.youNeedMoreCoin), toast.getText().toString());
        assertEquals(before, coins());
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
