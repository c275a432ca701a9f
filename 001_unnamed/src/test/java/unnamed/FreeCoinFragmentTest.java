/*
 * Tests the free-coin page against the StandInServer. setUp registers a new account, opens the
 * page and keeps its ListView of ways, whose positions the tests use directly: 2 is the lucky
 * wheel, 3 and 4 are follow rows, 5 is the gift code. Coin balances are always read from the
 * server through coins(), so each assertion checks what the server credited. Pages opened in other
 * apps are caught with outsideIntent, which turns the main looper by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;

/** Free coins: its six ways, a gift code redeemed once and refused when wrong, the daily lucky wheel, and the follow rows' award. */
@RunWith(RobolectricTestRunner.class)
public class FreeCoinFragmentTest {

    private RobolectricHost host;
    private MainActivity main;
    private ListView ways;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The number is nanoTime modulo ten million, zero-padded to seven digits: a remainder of
        // 12345 gives "09180012345". Each run therefore registers a fresh account.
        TestAccounts.signIn(TestAccounts.register(String.format("0918%07d", System.nanoTime() % 10_000_000)));
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        main = host.launchUntil(MainActivity.class);
        main.showFreeCoinPage();
        host.run(1_500);
        ways = (ListView) main.findViewById(R.id.freeCoinItemsList);
    }

    @Test
    public void aGiftCodeGivesItsCoinsOnceAndAWrongOneIsRefused() {
        int before = coins();
        assertEquals(6, ways.getAdapter().getCount());

        // getView builds a fresh row for the click; position and id are what the list's item
        // listener receives.
        ways.performItemClick(ways.getAdapter().getView(5, null, ways), 5, 0);
        host.run(1_500);
        GiftCodeDialog dialog = HomeFragmentTest.find(main.getSupportFragmentManager(), GiftCodeDialog.class);
        assertNotNull("the gift code dialog did not open", dialog);
        // A wrong code goes first: the dialog's title must change to the fake-code text and the
        // balance must not move.
        submit(host, dialog, "NOPE");
        assertEquals(main.getString(R.string.fake_gift_code), ((TextView) dialog.getDialog().findViewById(R.id.popup_pageTitle)).getText().toString());
        assertEquals(before, coins());
        submit(host, dialog, "BOOM100");
        assertEquals(before + 100, coins());
        // After the coins arrive, getDialog returns null, which shows the dialog was dismissed.
        assertNull("the dialog stays after the coins came", dialog.getDialog());
    }

    @Test
    public void theDailyWheelSpinsFreeOnceThenCountsDownAndItsVipSpinGoesThroughBilling() {
        ways.performItemClick(ways.getAdapter().getView(2, null, ways), 2, 0);
        // host.until keeps running the looper until the supplier returns non-null or 10 seconds
        // pass.
        LuckyWheelDialog wheel = host.until(() -> HomeFragmentTest.find(main.getSupportFragmentManager(), LuckyWheelDialog.class), 10_000);
        assertNotNull("the lucky wheel did not open", wheel);
        wheel.getDialog().findViewById(R.id.popup_down_button).performClick();
        host.run(6_000);
        // After the free spin, the next one must lie more than 23 hours ahead of now.
        assertTrue("the stand-in did not count the day's free spin",
                BoomDatabase.getInstance().getProfile().getDailyPrizeTimeLeft() > System.currentTimeMillis() + 23 * 3600_000L);

        // Opened again from the main screen while the free spin waits: the VIP wheel and the time left.
        main.showCompetition(false, true);
        // The wanted wheel is a different instance from the first one and still has a live dialog.
        LuckyWheelDialog vip = host.until(() -> {
            LuckyWheelDialog shown = HomeFragmentTest.find(main.getSupportFragmentManager(), LuckyWheelDialog.class);
            return shown != null && shown != wheel && shown.getDialog() != null ? shown : null;
        }, 10_000);
        assertNotNull("the VIP wheel did not open", vip);
        host.run(1_500);
        assertEquals(View.VISIBLE, vip.getDialog().findViewById(R.id.timerContainer).getVisibility());
        // With just under 24 hours left, the hour field reads the formatted 23 followed by a
        // colon.
        assertEquals(NumberFormatter.format("23") + ":", ((TextView) vip.getDialog().findViewById(R.id.txtHour)).getText().toString());
        vip.getDialog().findViewById(R.id.popup_down_button).performClick();
        host.run(1_500);
        // The VIP spin cannot reach billing when no store app is installed, so a TwoButtonDialog
        // must appear.
        assertNotNull("no store-unavailable dialog without the store app", HomeFragmentTest.find(main.getSupportFragmentManager(), TwoButtonDialog.class));
    }

    @Test
    public void eachFollowRowOpensItsPageAndGivesItsAwardOnce() {
        // The award amount comes from the app's own encoded value, so the test follows whatever
        // the app grants.
        int award = NumberWordCodec.decodeNumber("cPDM#Gwle");
        int before = coins();
        assertTrue(follow(3).contains("t.me"));
        // Returning null keeps until polling. Returning true ends it once the server balance has
        // risen by one award.
        host.until(() -> coins() == before + award ? true : null, 10_000);
        assertTrue(follow(4).contains("instagram"));
        host.until(() -> coins() == before + 2 * award ? true : null, 10_000);

        // A second tap on row 3 still opens its page. The two-second run gives a wrongly repeated
        // award time to arrive before the balance is checked.
        assertTrue(follow(3).contains("t.me"));
        host.run(2_000);
        assertEquals("the award came twice", before + 2 * award, coins());
    }

    /** Taps the row and returns the page it opens. */
    private String follow(int row) {
        host.run(1_500);
        ways.performItemClick(ways.getAdapter().getView(row, null, ways), row, 0);
        Intent page = outsideIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        return page.getDataString();
    }

    /** The next intent the app starts for another app (the host would drop it): the main looper runs here until it comes. */
    static Intent outsideIntent() {
        // The loop runs for up to five seconds of real time. Each pass advances the main looper 20
        // ms, checks the queue of started activities, then sleeps 20 ms of real time so background
        // threads can post their results.
        for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            SystemClock.sleep(20);
        }
        throw new AssertionError("no intent started");
    }

    private static void submit(RobolectricHost host, GiftCodeDialog dialog, String code) {
        ((EditText) dialog.getDialog().findViewById(R.id.popup_inviteCodeTxt)).setText(code);
        // The buttons container is the view that takes the submit click.
        dialog.getDialog().findViewById(R.id.popup_buttonsContainer).performClick();
        host.run(2_000);
    }

    private static int coins() {
        // await blocks until the callback answers. The coin field is cast through Number, so any
        // numeric type it holds becomes an int.
        return ((Number) TestAccounts.await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }
}
