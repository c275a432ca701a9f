package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

/** The settings page: turning the sounds off; the settings tab's "send APK" sharing the invite link. */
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

    @Test
    public void sendApkOpensTheInviteDialogWhoseShareCarriesTheAppLink() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("09123000005"));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        main.findViewById(R.id.firstBottomBtn).performClick();
        host.run(1_000);
        ListView pages = HomeFragmentTest.find(main.getSupportFragmentManager(), SettingsTabFragment.class).getView().findViewById(R.id.pageList);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            View row = pages.getAdapter().getView(i, null, pages);
            if (main.getString(R.string.send_apk).contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                row.findViewById(R.id.parent).performClick();
            }
        }
        InviteFriendsDialog dialog = host.until(() -> HomeFragmentTest.find(main.getSupportFragmentManager(), InviteFriendsDialog.class), 5_000);
        host.run(1_000);

        dialog.getDialog().findViewById(R.id.invite_share_button).performClick();
        Intent chooser = FreeCoinFragmentTest.outsideIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("app/" + main.getPackageName()));
    }
}
