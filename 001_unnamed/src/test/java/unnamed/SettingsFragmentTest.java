package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rey.material.widget.Switch;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings page: turning the sounds off. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void soundsTurnedOffAreSavedAndStayOff() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("09123000004"));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.openSettings(false);
        host.run(1_000);
        main.findViewById(R.id.btnDisableSounds).performClick();
        host.run(500);
        assertFalse(BoomApp.isSoundEnabled());

        main.onBackPressed();
        main.openSettings(false);
        host.run(1_000);
        assertTrue(((Switch) main.findViewById(R.id.switcherAllSound)).isChecked());
    }
}
