package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rey.material.widget.Switch;
import java.util.List;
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

    /** The choice dialogs: the notification settings (ChooseDialog) and the own-avatar picker (ChooseDialog2) show their title and options. */
    @Test
    public void theChoiceDialogsShowTheirTitleAndOptions() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("09123000005"));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.openSettings(false);
        host.run(1_000);
        main.findViewById(R.id.notificationSettingButton).performClick();
        host.run(1_000);
        List<String> texts = RobolectricHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.notificationSetting)));
        assertTrue(texts.toString(), texts.contains(main.getResources().getStringArray(R.array.check_notification)[0]));

        main.openAvatarPicker(false);
        host.run(1_000);
        texts = RobolectricHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.change_avatar)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.main_choose_avatar)));
    }
}
