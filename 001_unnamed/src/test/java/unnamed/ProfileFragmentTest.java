package unnamed;

import static org.junit.Assert.assertTrue;

import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import android.widget.TextView;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The own profile page, opened from the main screen's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theOwnProfileShowsNameCoinsAndLevelFromTheServer() {
        LoginResponse login = TestAccounts.register("989124000001");
        TestAccounts.signIn(login);
        UserSerializer server = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getUserInfo(login.user.getId(), callback));

        MainActivity main = openMain();
        main.findViewById(R.id.home_picHolder).performClick();
        String coins = NumberFormatter.format(server.getOnlyCoin());
        long end = System.currentTimeMillis() + 15_000;
        // The coin count shows once its animation has run, as frames come.
        while (!(shown(main, R.id.profileName, server.getFullName()) && RobolectricHost.visibleTexts(main).contains(coins))
                && System.currentTimeMillis() < end) {
            host.run(50);
        }

        assertTrue("the profile page did not show the name", shown(main, R.id.profileName, server.getFullName()));
        List<String> texts = RobolectricHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(coins));
        int level = Profile.getLevel(server.getRate());
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.profile_pipe,
                NumberFormatter.format(level), NumberFormatter.format(server.getRate()))));
    }

    private static boolean shown(MainActivity main, int id, String text) {
        TextView view = main.findViewById(id);
        return view != null && view.isShown() && text.contentEquals(view.getText());
    }

    private MainActivity openMain() {
        MainActivity main = host.launchUntil(MainActivity.class);
        return main;
    }
}
