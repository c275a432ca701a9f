/*
 * Checks that a host with a paused Choreographer keeps moving while a dialog repeats an animation:
 * it signs in a fresh account, opens the lucky wheel from the free-coin list and times a run with
 * it open.
 */
package ir.talbetro.boom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.LuckyWheelDialog;

/** The host runs on past the app's repeating animations, as frames do on a device. */
@RunWith(RobolectricTestRunner.class)
public class RobolectricHostTest {

    @Test
    public void theLuckyWheelsRepeatingHintDoesNotStallTheRun() throws Exception {
        // Started first, so the server answers before the account calls and the app's launch.
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("09123000151"));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.showFreeCoinPage();
        host.run(1_000);
        ListView items = (ListView) main.findViewById(R.id.freeCoinItemsList);
        // Clicks the row at position 2, which the test expects to open LuckyWheelDialog; the
        // dialog is then polled for up to 10 seconds.
        items.performItemClick(items.getChildAt(2), 2, 0);
        LuckyWheelDialog wheel = null;
        long end = System.currentTimeMillis() + 10_000;
        while (wheel == null && System.currentTimeMillis() < end) {
            host.run(200);
            for (DialogFragment dialog : RobolectricHost.dialogs(main)) {
                wheel = dialog instanceof LuckyWheelDialog ? (LuckyWheelDialog) dialog : wheel;
            }
        }
        assertNotNull("the lucky wheel did not open", wheel);

        long start = System.currentTimeMillis();
        host.run(2_000);
        // run(2000) is bounded by real time, so it should return after about 2 seconds; the
        // 5-second limit allows slow passes but catches a pass that never finishes.
        assertTrue("the run stalled on the wheel's hint", System.currentTimeMillis() - start < 5_000);
        // The wheel must still be up, so the run did not end by the dialog closing.
        assertTrue(wheel.getDialog().isShowing());
    }
}
