/*
 * Robolectric tests of the store against StandInServer, which check each purchase by reading the
 * coin balance from the server before and after. setUp signs in a new account, removes the
 * StoreFragment subscribers that earlier tests left on the default EventBus, and launches
 * MainActivity into the host and main fields. Tests then reach the packages through openPackage,
 * which opens the store page and waits for the dialog of a package type. toast reads the latest
 * toast's text, and coins asks the server for the balance. host.run gives posted work and replies
 * time, and host.until keeps asking until it gets a non-null answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.store.StoreItem;
import ir.talbetro.boom.model.store.StorePackage;
import ir.talbetro.boom.model.store.StoreResponse;
import ir.talbetro.boom.ui.activity.MainActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The store tab: its packages from the stand-in, purchases with coins and with money, the video for coins and the friends invited. */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
    /**
     * Set anew by setUp for each test. host drives the activity held in main.
     */
    private RobolectricHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The phone number is 0913 followed by nanoTime modulo 10,000,000, padded to seven digits.
        // For example, 5123456789 gives 09133456789, so each test gets a new account.
        TestAccounts.signIn(TestAccounts.register(String.format("0913%07d", System.nanoTime() % 10_000_000)));
        // The store pages of earlier tests are still on the app-wide bus (no process ends between tests) and would each take the purchase.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied into a list first, because unregister removes entries from that same
        // map while it is being iterated. Only StoreFragment subscribers are dropped.
        for (Object old : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (old instanceof StoreFragment) EventBus.getDefault().unregister(old);
        }
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        // The activity launches only after the cleanup, so its own store page is the only one on
        // the bus.
        main = host.launchUntil(MainActivity.class);
    }

    @Test
    public void buyingAnItemWithCoinsSpendsThemOnTheServer() throws Exception {
        int before = coins();
        ItemStoreDialog dialog = openPackage(1, ItemStoreDialog.class);
        ListView items = (ListView) dialog.getDialog().findViewById(R.id.storeItemsList);
        // The first item of package type 1 is bought by tapping its row's parent view.
        items.getAdapter().getView(0, null, items).findViewById(R.id.parent).performClick();
        host.run(3_000);

        // That item costs 50 coins: a balance of 200 must read 150 afterwards.
        assertEquals(before - 50, coins());
    }

    /** The stand-in's 402 refusal reaches the store dialog, which tells the user why and keeps the coins. */
    @Test
    public void aPurchaseBeyondTheCoinsIsRefusedWithItsReason() {
        // Buying items 11, 1 and 2 straight through the API, each awaited, leaves too few coins
        // for the item tapped next.
        for (int item : new int[] {11, 1, 2}) {
            TestAccounts.<StoreResponse>await(callback -> BoomApiClient.getMainInstance().buyStoreItem(item, callback));
        }
        int before = coins();
        ItemStoreDialog dialog = openPackage(1, ItemStoreDialog.class);
        ListView items = (ListView) dialog.getDialog().findViewById(R.id.storeItemsList);
        items.getAdapter().getView(0, null, items).findViewById(R.id.parent).performClick();
        host.run(3_000);

        assertEquals(main.getString(R.string.youNeedMoreCoin), toast());
        // The refused purchase must leave the balance exactly as read before it.
        assertEquals(before, coins());
    }

    @Test
    public void theSpecialPackageFromHomeIsBoughtWithCoinsShowsItsTimeLeftThereAndAPurchaseShortOfCoinsIsRefused() {
        int before = coins();
        // The special package is reached from the home page's button, not from the store grid.
        View button = HomeFragmentTest.find(main.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.home_btn_specialPackage);
        button.performClick();
        host.run(2_000);
        SpecialPackageDialog dialog = HomeFragmentTest.find(main.getSupportFragmentManager(), SpecialPackageDialog.class);
        assertNotNull("the special package did not show", dialog);
        ListView items = (ListView) dialog.getDialog().findViewById(R.id.storeItemsList);
        // Row 0 is skipped when it is the bazzar item, so the row tapped is the one paid with
        // coins. Items [bazzar, coins] give index 1; [coins, ...] give 0.
        int withCoins = ((StoreItemAdapter) items.getAdapter()).getItems().get(0).isBazzarItem() ? 1 : 0;
        items.getAdapter().getView(withCoins, null, items).findViewById(R.id.parent).performClick();
        host.run(3_000);

        // toast() would throw if nothing was toasted, so the message falls back to an empty
        // string. Otherwise the app's toast explains a wrong balance. The package costs 150 coins.
        assertEquals(ShadowToast.getLatestToast() == null ? "" : toast(), before - 150, coins());
        // The same home page now tells the day's package time left.
        button.performClick();
        host.run(1_000);
        // Tapping the same button again toasts the time left of the package just bought. The
        // expected 23 and 59 go through NumberFormatter, as the app's text does.
        assertEquals(main.getString(R.string.special_package_description_one_day, NumberFormatter.format(23), NumberFormatter.format(59)), toast());

        // Type 4's first item takes 100 coins in aBoughtMultiplierShowsItsTimeLeftOnHome. After
        // the 150 spent it must be refused: from 200 only 50 are left, short of 100. The balance
        // must stay at before - 150.
        ItemStoreDialog multiplier = openPackage(4, ItemStoreDialog.class);
        ListView multipliers = (ListView) multiplier.getDialog().findViewById(R.id.storeItemsList);
        multipliers.getAdapter().getView(0, null, multipliers).findViewById(R.id.parent).performClick();
        host.run(3_000);
        assertEquals(main.getString(R.string.youNeedMoreCoin), toast());
        assertEquals(before - 150, coins());
    }

    @Test
    public void anAvatarIsBoughtWithCoinsAndWorn() {
        int before = coins();
        AvatarDialog dialog = openPackage(2, AvatarDialog.class);
        host.run(1_500);
        GridView grid = (GridView) dialog.getDialog().findViewById(R.id.avatarGridView);
        // Every avatar costing 60 is clicked, each through a cell the adapter builds afresh, so
        // the cells need not be laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((StoreItem) grid.getAdapter().getItem(i)).getCost() == 60) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        host.run(1_500);
        GreenButtonDialog confirm = HomeFragmentTest.find(main.getSupportFragmentManager(), GreenButtonDialog.class);
        // The purchase is made only once the confirm dialog's buttons container is tapped.
        confirm.getDialog().findViewById(R.id.popup_buttonsContainer).performClick();
        host.run(3_000);

        assertEquals(before - 60, coins());
        // The avatar is read back from the server by the id in BoomDatabase, so a change held only
        // in the app would not pass.
        int me = BoomDatabase.getInstance().getProfile().getId();
        UserSerializer user = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getUserInfo(me, callback));
        // The link must end with the avatar path the server gives for the item bought.
        assertTrue(user.getAvatarLink(), user.getAvatarLink().endsWith("/media/avatars/22.png"));
    }

    @Test
    public void coinsWithMoneyNeedTheStoreAndAreNotGivenUnpaid() {
        int before = coins();
        main.showStorePage();
        host.run(3_000);
        // The money packages sit in a different grid from the coin packages.
        GridView packages = (GridView) main.findViewById(R.id.zarrabkhuneGrid);
        packages.getChildAt(0).performClick();
        host.run(2_000);
        // Without the store app installed, tapping a money package must show a TwoButtonDialog.
        assertNotNull("no store-unavailable dialog without the store app", HomeFragmentTest.find(main.getSupportFragmentManager(), TwoButtonDialog.class));

        // installPackage on Robolectric's shadow package manager makes this package name known to
        // the app's package manager. The name is set on both PackageInfo and its ApplicationInfo.
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        bazaar.applicationInfo = new ApplicationInfo();
        bazaar.applicationInfo.packageName = bazaar.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bazaar);
        packages.getChildAt(0).performClick();
        host.run(1_500);
        packages.getChildAt(0).performClick();
        host.run(2_000);
        // With no payment made, the purchase ends in the purchasedFailed toast and the balance
        // stays unchanged, so money coins are never given unpaid.
        assertEquals(main.getString(R.string.purchasedFailed), toast());
        assertEquals(before, coins());

    }

    @Test
    public void aBoughtMultiplierShowsItsTimeLeftOnHome() {
        int before = coins();
        ItemStoreDialog dialog = openPackage(4, ItemStoreDialog.class);
        ListView items = (ListView) dialog.getDialog().findViewById(R.id.storeItemsList);
        items.getAdapter().getView(0, null, items).findViewById(R.id.parent).performClick();
        host.run(3_000);
        // The multiplier costs 100 coins.
        assertEquals(before - 100, coins());
        // The home page comes anew, as on a device, where the pager drops the pages two tabs away.
        main.showDefaultPage();
        // The home page is shown again and given time to build before its multiplier button is
        // tapped.
        host.run(1_500);
        HomeFragmentTest.find(main.getSupportFragmentManager(), HomeFragment.class).getView()
                .findViewById(R.id.home_btn_multiplier).performClick();
        host.run(1_000);
        // Two texts pass: 0 and 59, or 1 and 0. These are the two ways the time left can read
        // right after the purchase, depending on when the minute turns. The toast is the failure
        // message.
        assertTrue(toast(), toast().equals(main.getString(R.string.multiplier_enabled, NumberFormatter.format(0), NumberFormatter.format(59)))
                || toast().equals(main.getString(R.string.multiplier_enabled, NumberFormatter.format(1), NumberFormatter.format(0))));
    }

    @Test
    public void aVideoWatchedToItsEndGivesCoins() {
        int before = coins();
        main.showStorePage();
        host.run(3_000);
        // RewardedVideoAd.show posts opened, started, onRewarded and closed in one go on the main
        // looper, so the 5 s run lets the reward arrive.
        main.findViewById(R.id.btnSeeVideoContainer).performClick();
        host.run(5_000);
        // Only a rise is checked, so the size of the reward may be anything.
        assertTrue(coins() > before);
    }

    @Test
    public void theFriendsInvitedShowInTheInviteDialog() {
        // The code the dialog shows is "BOOM" and the user's id; sign-up sends the id.
        String me = String.valueOf(BoomDatabase.getInstance().getProfile().getId());
        int before = coins();
        // A new phone number for the invited account, built as in setUp but with 0914 ahead of the
        // digits.
        String phone = String.format("0914%07d", System.nanoTime() % 10_000_000);
        String appData = AppData.getEncryptedAppData(AppData.getInstance().getAppData());
        // The friend is registered with me as the inviter id, awaited so that the server links it
        // before the dialog asks.
        LoginResponse friend = TestAccounts.await(callback -> BoomApiClient.getMainInstance().registerWithPhone(
                phone, phone, phone, phone + "@example.com", 1, 20, appData, "Sara", "Ahmadi", "1.0", me, callback));
        main.showStorePage();
        host.run(3_000);
        main.findViewById(R.id.btnInviteFriendsContainer).performClick();
        // Up to 5 s for the dialog, then 2 s more for its friends list to fill.
        InviteFriendsDialog dialog = host.until(() -> HomeFragmentTest.find(main.getSupportFragmentManager(), InviteFriendsDialog.class), 5_000);
        host.run(2_000);
        // Exactly one friend must be listed, the one just registered, and the signed-in user must
        // have 50 coins more for the invite.
        assertEquals("the friend invited by " + me + " is not listed", 1, dialog.friends.size());
        assertEquals(friend.user.getId(), dialog.friends.get(0).getId());
        assertEquals("the invite coins", before + 50, coins());
    }

    /**
     * Clicks the store grid's cell for each package of the given type, then waits up to 10 s for a
     * fragment of dialogType. getChildAt needs the cells laid out, hence the 3 s run after
     * showStorePage. If no package has the type, nothing is clicked. asSubclass throws
     * ClassCastException at once when dialogType is not a support Fragment.
     */
    private <T> T openPackage(int type, Class<T> dialogType) {
        main.showStorePage();
        host.run(3_000);
        GridView grid = (GridView) main.findViewById(R.id.storeGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((StorePackage) grid.getAdapter().getItem(i)).getType() == type) {
                grid.getChildAt(i).performClick();
            }
        }
        T dialog = dialogType.cast(host.until(() -> HomeFragmentTest.find(main.getSupportFragmentManager(),
                dialogType.asSubclass(android.support.v4.app.Fragment.class)), 10_000));
        host.run(1_000);
        return dialog;
    }

    static String toast() {
        // The toast has a custom view, and its text is in R.id.message. With no toast shown,
        // getLatestToast gives null and this throws.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.message)).getText().toString();
    }

    private static int coins() {
        // coin is read as a Number, so intValue gives the int compared whatever numeric type the
        // field has.
        return ((Number) TestAccounts.await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }
}
