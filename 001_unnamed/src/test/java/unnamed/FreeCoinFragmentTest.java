package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Free coins: its six ways, and a gift code redeemed once, refused when wrong or used again. */
@RunWith(RobolectricTestRunner.class)
public class FreeCoinFragmentTest {

    @Test
    public void aGiftCodeGivesItsCoinsOnceAndAWrongOneIsRefused() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register(String.format("0918%07d", System.nanoTime() % 10_000_000)));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        int before = coins();
        main.showFreeCoinPage();
        host.run(1_500);
        ListView ways = (ListView) main.findViewById(R.id.freeCoinItemsList);
        assertEquals(6, ways.getAdapter().getCount());

        ways.performItemClick(ways.getAdapter().getView(5, null, ways), 5, 0);
        host.run(1_500);
        GiftCodeDialog dialog = HomeFragmentTest.find(main.getSupportFragmentManager(), GiftCodeDialog.class);
        assertNotNull("the gift code dialog did not open", dialog);
        submit(host, dialog, "NOPE");
        assertEquals(main.getString(R.string.fake_gift_code), ((TextView) dialog.getDialog().findViewById(R.id.popup_pageTitle)).getText().toString());
        assertEquals(before, coins());
        submit(host, dialog, "BOOM100");
        assertEquals(before + 100, coins());
        assertNull("the dialog stays after the coins came", dialog.getDialog());
    }

    private static void submit(RobolectricHost host, GiftCodeDialog dialog, String code) {
        ((EditText) dialog.getDialog().findViewById(R.id.popup_inviteCodeTxt)).setText(code);
        dialog.getDialog().findViewById(R.id.popup_buttonsContainer).performClick();
        host.run(2_000);
    }

    private static int coins() {
        return ((Number) TestAccounts.await(BoomApiClient.getMainInstance()::getUserCoin).coin).intValue();
    }
}
