package unnamed;

import static org.junit.Assert.assertEquals;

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

/** Editing the own profile: what is saved reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoFragmentTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNewNameIsSavedToTheServer() {
        LoginResponse login = TestAccounts.register("989125000001");
        TestAccounts.signIn(login);
        MainActivity main = host.launchUntil(MainActivity.class);

        // N5 / O9: the own profile's settings icon opens edit info.
        main.findViewById(R.id.home_picHolder).performClick();
        host.run(1_000);
        main.findViewById(R.id.settingIcon).performClick();
        host.run(1_000);
        ((EditText) main.findViewById(R.id.edit_profile_name)).setText("Sara Ahmadi");
        ((Spinner) main.findViewById(R.id.edit_profile_stateSpinner)).setSelection(1);
        main.findViewById(R.id.editInfo_submitBtn).performClick();
        host.run(2_000);

        UserSerializer server = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getUserInfo(login.user.getId(), callback));
        assertEquals("Sara Ahmadi", server.getFullName());
    }
}
