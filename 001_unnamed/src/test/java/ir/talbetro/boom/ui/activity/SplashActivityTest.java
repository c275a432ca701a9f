/*
 * Launches the app from its launcher against the StandInServer and checks where SplashActivity's
 * start leads under various server states and account histories. Each test first arranges
 * accounts, server options or stored state through TestAccounts, BoomApiClient and AppSession. It
 * then signs in the user under test last, so the launch runs as them. Finally it polls the
 * RobolectricHost for the expected screen, dialog or text, bounded by the app's clock or by real
 * time.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import java.io.File;
import java.util.List;
import ir.talbetro.boom.core.BoomApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppSession;
import unnamed.BoomApiClient;
import unnamed.BoomDatabase;
import unnamed.NumberFormatter;

/** The start: from the launcher, through the splash screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLauncherLoadsTheSessionAndOpensTheMainScreen() {
        MainActivity main = host.launchUntil(MainActivity.class);
        assertFalse(AppSession.getInstance().getAllCategories().isEmpty());
        assertNotNull(BoomApp.getAppVersion());
    }

    /** A message the server kept while the app was closed (a friend's request) shows as a popup at start. */
    @Test
    public void aMessageKeptByTheServerShowsAtStart() {
        // The second account sends the request and this one is signed in last, so the request
        // waits on the server until this user's start.
        LoginResponse me = TestAccounts.register("09121000020");
        TestAccounts.signIn(TestAccounts.register("09121000021"));
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().sendFriendRequest(me.user.getId(), "", callback));
        TestAccounts.signIn(me);

        MainActivity main = host.launchUntil(MainActivity.class);
        // The popup text must appear within 5 s of the app's clock after the main screen opens.
        host.until(() -> RobolectricHost.visibleTexts(main).contains("sent you a friend request.") ? true : null, 5_000);
    }

    /** A user reported since the last start is warned, with the coins the report took. */
    @Test
    public void aReportedUserIsWarnedOfTheReportAndTheCoinsItTook() throws Exception {
        LoginResponse reported = TestAccounts.register("09121000030");
        TestAccounts.signIn(TestAccounts.register("09121000031"));
        File screenShot = File.createTempFile("report", ".png");
        // One report by another account, with an empty temporary image as the screenshot, is
        // enough for the warning.
        TestAccounts.await(callback -> BoomApiClient.getMainInstance().reportUser2(reported.user.getId(), screenShot, "1", callback));
        TestAccounts.signIn(reported);

        MainActivity main = host.launchUntil(MainActivity.class);
        // The expected text joins the two strings with a newline, as the dialog shows them: one
        // report out of three, and 10 coins taken.
        String warning = main.getString(R.string.main_report_warning, "1/3") + "\n" + main.getString(R.string.main_coin_decreased, NumberFormatter.format(10));
        host.until(() -> RobolectricHost.visibleTexts(main).contains(warning) ? true : null, 5_000);
        // The coins come from the server at start, so a user who registered with C coins now has C
        // - 10.
        assertEquals(reported.user.coin - 10, AppSession.getInstance().getProfile().coin);
    }

    /** The splash answer's category types: "Category" rows fill the category list, "League" rows the league button's. */
    @Test
    public void theSplashAnswerSeparatesCategoriesFromLeagues() {
        TestAccounts.signIn(TestAccounts.register("09121000010"));
        MainActivity main = host.launchUntil(MainActivity.class);
        List<Category> categories = BoomDatabase.getInstance().getCategories();
        List<Category> leagues = BoomDatabase.getInstance().getLeagues();
        assertFalse(categories.isEmpty());
        assertFalse(categories.get(0).isLeague());
        // The server's splash answer holds exactly one league, which must not fall into the
        // category list.
        assertEquals(1, leagues.size());

        main.findViewById(R.id.leagueButton).performClick();
        host.run(2_000);
        assertTrue(RobolectricHost.visibleTexts(main).contains(main.getString(R.string.league_title, leagues.get(0).getName())));
    }

    @Test
    public void withTheServerGoneTheRetryDialogShows() {
        StandInServer.stop();
        // launch() returns the splash screen without waiting for the main screen, which cannot
        // open with the server down.
        Activity splash = host.launch();
        String retry = splash.getString(R.string.retry);
        // Bounded by 40 s of real time, while each round advances the app's clock 200 ms, so the
        // connection timeouts can run out.
        long end = System.currentTimeMillis() + 40_000;
        while (!RobolectricHost.visibleTexts(splash).contains(retry) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertTrue(RobolectricHost.visibleTexts(splash).contains(retry));
        assertFalse(host.current() instanceof MainActivity);
    }

    @Test
    public void aUserReportedByThreeOthersIsSentToTheBlockScreen() throws Exception {
        LoginResponse reported = TestAccounts.register("09121000000");
        File screenShot = File.createTempFile("report", ".png");
        // Three reporters are registered with numbers differing in their last digit, 1 to 3, and
        // each reports once.
        for (int i = 1; i <= 3; i++) {
            TestAccounts.signIn(TestAccounts.register("0912100000" + i));
            TestAccounts.await(callback -> BoomApiClient.getMainInstance().reportUser2(reported.user.getId(), screenShot, "1", callback));
        }
        TestAccounts.signIn(reported);

        host.launch();
        assertNotNull("the block screen did not open", host.runUntil(BlockActivity.class, 30_000));
    }

    @Test
    public void aNewerReleaseOnTheServerShowsTheUpdateDialog() throws Exception {
        // The server restarts with a property setting its latest version code to 2, so the app's
        // start sees a newer release.
        StandInServer.start("-Dstubserver.lastVersionCode=2");
        // A guest: no account that the restarted server would not know.
        AppSession.getInstance().clearTable(Profile.class);
        AppSession.getInstance().saveProfile(Profile.createGuestProfile());
        Activity splash = host.launch();
        long end = System.currentTimeMillis() + 30_000;
        while (RobolectricHost.dialogs(splash).isEmpty() && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertFalse(RobolectricHost.dialogs(splash).isEmpty());
        // Two more seconds prove the dialog holds the app on the splash screen rather than passing
        // on to the main screen.
        host.run(2_000);
        assertFalse(host.current() instanceof MainActivity);
        assertTrue(RobolectricHost.visibleTexts(splash).contains(splash.getString(R.string.getFromBazzar)));

        // The direct download: the newer release's APK goes to Downloads.
        LoginActivityTest.click(splash, splash.getString(R.string.getFromBoom));
        host.run(1_000);
        DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest recorded download request is the one the direct-download choice made, and its
        // destination is checked.
        Uri file = shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getDestination();
        assertTrue(file.toString(), file.getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/boom2.apk"));
    }

    @Test
    public void anExpiredSessionIsLoggedOutAndTheMainScreenOpens() {
        LoginResponse login = TestAccounts.register("09122000000");
        // The token is replaced before signing in, so the server rejects it at start and the app
        // falls back to a guest.
        login.token = "expired";
        TestAccounts.signIn(login);

        host.launch();
        assertNotNull("the main screen did not open", host.runUntil(MainActivity.class, 40_000));
        assertTrue(AppSession.getInstance().getProfile().isGuest());
    }

    @Test
    public void aCrashOpensTheCrashScreen() {
        Activity splash = host.launch();
        // The running security manager is saved and restored in finally, so later tests run with
        // the one they had.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new ExitRefused());
        try {
            // The default handler is called directly, as a thrown uncaught exception would reach
            // it, so no thread really dies.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        } catch (SecurityException exited) {
            // the crash handler ends the process after it has started the crash screen
        } finally {
            System.setSecurityManager(system);
        }
        ExceptionActivity crashScreen = host.runUntil(ExceptionActivity.class, 5_000);
        assertNotNull("the crash screen did not open", crashScreen);
        host.run(500);
        assertTrue(RobolectricHost.visibleTexts(crashScreen).contains(splash.getString(R.string.go_to_app)));
    }

    /** Stands for the process ending: System.exit throws instead. */
    private static final class ExitRefused extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // Turns the crash handler's System.exit into an exception carrying its status, so the
            // test process survives.
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(java.security.Permission permission) {
        }
    }
}
