/*
 * Opens the settings page and then the notification dialog, and clicks each of its seven rows'
 * toggle button once. Afterwards every row's checkbox must read unchecked, the drawing-liked
 * preference must be off, and the counter must show 0/7. This means all options start on, and one
 * click turns each one off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;
import com.rey.material.widget.CheckBox;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notification settings: each of the seven checkboxes is saved, and the settings page counts those on. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDialogTest {

    @Test
    public void eachNotificationCheckboxIsSavedAndCounted() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("989128000001"));
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        main.openSettings(false);
        host.run(1_000);

        main.findViewById(R.id.notificationSettingButton).performClick();
        host.run(1_000);
        // The notification dialog is taken to be the first dialog the activity shows.
        ListView list = (ListView) RobolectricHost.dialogs(main).get(0).getDialog().findViewById(R.id.itemsList);
        assertEquals(7, list.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            // Passing a null convertView builds a new row each time. The click only lasts if the
            // adapter writes the change through, because the row is thrown away.
            list.getAdapter().getView(i, null, list).findViewById(R.id.btnChecked).performClick();
        }
        host.run(500);

        for (int i = 0; i < 7; i++) {
            // Fresh row views are built again, so the checks read the saved state rather than the
            // state of the views that were clicked.
            assertFalse("option " + i, ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkBox)).isChecked());
        }
        assertFalse(AppPreferences.isDrawLikedNotification(main));
        String count = ((TextView) main.findViewById(R.id.settingFragment_enableNotificationCount)).getText().toString();
        // Both numbers go through NumberFormatter, so the expected text uses the same digits the
        // page shows.
        assertEquals(NumberFormatter.format("0") + "/" + NumberFormatter.format("7"), count);
    }
}
