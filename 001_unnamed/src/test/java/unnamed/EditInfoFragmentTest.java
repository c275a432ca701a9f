/*
 * Robolectric tests of the profile-editing screen, run against the StandInServer. Each test
 * registers and signs in a fresh account, launches MainActivity through the host, and reaches the
 * edit screen with open. The first test saves a name and reads the user back from the server. The
 * second saves once, then checks two things: a back press prompts only after an edit, and
 * characters the field refuses are dropped with a toast. host.run follows every click so the main
 * looper and server callbacks finish before anything is asserted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.rey.material.widget.Spinner;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the own profile: what is saved reaches the server; forbidden characters in the name; the save prompt. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoFragmentTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        // The server is started before the host is built, so the activity launched later has a
        // server to reach.
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNewNameIsSavedToTheServer() {
        LoginResponse login = TestAccounts.register("989125000001");
        TestAccounts.signIn(login);
        MainActivity main = host.launchUntil(MainActivity.class);

        open(main);
        ((EditText) main.findViewById(R.id.edit_profile_name)).setText("Sara Ahmadi");
        ((Spinner) main.findViewById(R.id.edit_profile_stateSpinner)).setSelection(1);
        main.findViewById(R.id.editInfo_submitBtn).performClick();
        host.run(2_000);

        // The user is read through the API client, not the screen, so the assertion proves the
        // name reached the server.
        UserSerializer server = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getUserInfo(login.user.getId(), callback));
        assertEquals("Sara Ahmadi", server.getFullName());
    }

    @Test
    public void aForbiddenCharacterTypedIsRefusedAndLeavingAsksToSaveOnlyAfterAChange() {
        TestAccounts.signIn(TestAccounts.register("989125000011"));
        MainActivity main = host.launchUntil(MainActivity.class);
        open(main);
        ((Spinner) main.findViewById(R.id.edit_profile_stateSpinner)).setSelection(1);
        // Saving once first makes the screen reopen from stored values, so an untouched form has
        // nothing to save when back is pressed.
        main.findViewById(R.id.editInfo_submitBtn).performClick();
        host.run(2_000);

        open(main);
        main.onBackPressed();
        host.run(1_000);
        // No dialog after the back press means leaving an unchanged form asked nothing.
        assertTrue("asked to save with nothing changed", RobolectricHost.dialogs(main).isEmpty());

        open(main);
        EditText name = main.findViewById(R.id.edit_profile_name);
        name.setText("");
        // Typed as a keyboard types: each character goes in at the cursor.
        for (char typed : "Ali<>#".toCharArray()) {
            // Replacing the current selection goes through the Editable the way a keyboard edit
            // does, one character at a time, instead of setting the whole text at once.
            name.getText().replace(name.getSelectionStart(), name.getSelectionEnd(), String.valueOf(typed));
        }
        host.run(500);
        // Of "Ali<>#" only "Ali" stays, so each of the three later characters was refused.
        assertEquals("Ali", name.getText().toString());
        assertEquals(main.getString(R.string.user_name_contains_specific_character), StoreFragmentTest.toast());
        main.onBackPressed();
        host.run(1_000);
        // The failure message is the list of visible texts, to show what appeared instead of the
        // save prompt.
        assertTrue(RobolectricHost.visibleTexts(main).toString(), RobolectricHost.visibleTexts(main).contains(main.getString(R.string.wantToSetChanges)));
    }

    private void open(MainActivity main) {
        // The own profile's settings icon opens edit info (from the home tab, the profile first).
        if (main.findViewById(R.id.home_picHolder) != null) {
            main.findViewById(R.id.home_picHolder).performClick();
            host.run(1_000);
        }
        main.findViewById(R.id.settingIcon).performClick();
        host.run(1_000);
    }
}
