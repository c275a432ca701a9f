package unnamed;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.ui.activity.LoginActivityTest;
import ir.talbetro.boom.ui.activity.MainActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The advanced search, opened from the home tab: it asks for location, takes the fix and lists the users near it. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSearchFragmentTest {
    /**
     * A new host is made for each test, after the server has started, so that every test launches
     * its screens into a clean host.
     */
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withLocationAllowedABoySearchingSeesTheGirlsNearHim() {
        // The last seven digits of nanoTime make a new number on each run against the same server;
        // for example, a nanoTime ending in 0001234 gives 09160001234.
        String phone = String.format("0916%07d", System.nanoTime() % 10_000_000);
        // The other accounts reuse the searcher's seven digits under other prefixes, so all four
        // are new together. The two names expected in the results use sex 2, and the one expected
        // absent uses sex 1.
        register("0915" + phone.substring(4), "Sara", 2);
        register("0914" + phone.substring(4), "Mina", 2);
        register("0913" + phone.substring(4), "Reza", 1);
        // The searcher is registered last because each register call signs its user in, and the
        // session left at the end must be the searcher's.
        TestAccounts.signIn(TestAccounts.register(phone));
        MainActivity main = host.launchUntil(MainActivity.class);
        host.run(1_000);

        // A boy's search is for girls by default.
        HomeFragmentTest.find(main.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.advanceSearchButton).performClick();
        host.run(3_000);
        main.findViewById(R.id.searchButtonContainer).performClick();
        host.run(1_500);
        // The OK press comes before the permission request, and getLastRequestedPermission below
        // reads the request that this press triggers.
        LoginActivityTest.click(main, main.getString(R.string.ok));
        host.run(500);
        // The system asks and the user allows; the device then hands the answer and a fix to the app.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.run(500);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.29);
        fix.setLongitude(59.61);
        // The app keeps one LocationHelper for its life, with the location service it was made with
        // (an earlier test's, when one made it): the device's fix comes through that one.
        shadowOf(LocationHelper.getInstance(main).locationManager).simulateLocation(fix);

        // The check returns null to keep waiting, for up to 15 seconds, and hands back the shown
        // texts only once both names are on screen.
        List<String> texts = host.until(() -> {
            List<String> shown = RobolectricHost.visibleTexts(main);
            return shown.contains("Sara") && shown.contains("Mina") ? shown : null;
        }, 15_000);
        // The texts go into the failure message, so a failing run shows what the list held.
        assertFalse(texts.toString(), texts.contains("Reza"));
    }

    /** A user of the given name and sex, aged 22, whose place is the search's fix. */
    private static void register(String phone, String name, int sex) {
        // Each user is signed in before the profile update, because updateProfile acts on the
        // signed-in user and sets its place to the same coordinates as the fix.
        LoginResponse login = TestAccounts.await(callback -> BoomApiClient.getMainInstance().registerWithPhone(
                phone, phone, phone, name, sex, 22, "", "Khorasan", "Mashhad", "1.0", "", callback));
        TestAccounts.signIn(login);
        TestAccounts.<Object>await(callback -> BoomApiClient.getMainInstance().updateProfile("Khorasan", "Mashhad", "36.29,59.61", callback));
    }
}
