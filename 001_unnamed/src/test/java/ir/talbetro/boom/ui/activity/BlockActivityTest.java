/*
 * Drives the block screen in Robolectric against StandInServer by having three other accounts
 * report one user through the API client and then signing back in as that user. The first test
 * opens BlockActivity straight from a launch. It then walks the pay, help and reported-drawing
 * buttons through to the gallery and its full-screen view. The second test starts on the main
 * screen, sends the reports mid-session and relies on the next server call to move the user to the
 * block screen, where the rules list and one rule's detail are checked. Every API call runs as
 * whichever account TestAccounts signed in last, so the order of sign-ins decides who reports and
 * who is checked.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit.client.Response;
import unnamed.BoomApiClient;
import unnamed.RuleDetailFragment;

/** The block screen of a user reported by three others: the admin's notice, the fine, help, and the reported drawings; a user blocked during a session, taken there at the next call, reads the rules. */
@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest {

    @Test
    public void aBlockedUserReadsTheNoticeCannotPayWithoutTheStoreAndSeesTheReportedDrawing() throws Exception {
        StandInServer.start();
        LoginResponse reported = TestAccounts.register("989125000000");
        // The uploaded drawing is a temp file holding only the four PNG signature bytes, enough
        // for it to be sent as a .png file.
        File drawing = File.createTempFile("drawing", ".png");
        Files.write(drawing.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Three distinct reporters, whose phones differ only in the last digit, 1 to 3; each is
        // signed in before it sends its report.
        for (int i = 1; i <= 3; i++) {
            TestAccounts.signIn(TestAccounts.register("98912500000" + i));
            // Each report is awaited through its callback before the loop signs in the next
            // reporter.
            TestAccounts.await(callback -> BoomApiClient.getMainInstance().reportUser2(reported.user.getId(), drawing, "1", callback));
        }
        // One of them also reports a drawing of the match they played.
        TestAccounts.<Response>await(callback -> BoomApiClient.getMainInstance().rateUserDrawing2(1, drawing, "bad drawing",
                reported.user.getId(), callback));
        // Signing back in as the reported user makes the launch below run under that account.
        TestAccounts.signIn(reported);
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        // The blocked account is expected to land on BlockActivity from a plain launch.
        BlockActivity block = host.launchUntil(BlockActivity.class);
        host.run(1_000);
        assertTrue(RobolectricHost.visibleTexts(block).toString(), RobolectricHost.visibleTexts(block).contains("Account blocked"));

        block.findViewById(R.id.textContainer).performClick();
        host.run(1_000);
        LoginActivityTest.click(block, block.getString(R.string.pay));
        // With no store app in the test environment, paying is expected to show the
        // store-not-available title.
        host.run(1_500);
        assertTrue(RobolectricHost.visibleTexts(block).toString(),
                RobolectricHost.visibleTexts(block).contains(block.getString(R.string.bazzarNotAvailable_title)));

        block.findViewById(R.id.btn_contact_support).performClick();
        // The help button is checked only through the next activity the application was asked to
        // start, whose action must be ACTION_VIEW.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());

        block.findViewById(R.id.btn_show_reported_drawing).performClick();
        // runUntil can come back empty when the gallery does not open within 10 s, which the
        // assertion reports.
        GalleryGridActivity gallery = host.runUntil(GalleryGridActivity.class, 10_000);
        assertNotNull("the reported drawings did not open", gallery);
        host.run(1_000);
        GridView grid = (GridView) gallery.findViewById(R.id.galleryGrid);
        // Exactly one grid item is expected, matching the single drawing rating sent above.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        assertNotNull("the drawing did not open full screen", host.runUntil(GallerySlideShowActivity.class, 5_000));
    }

    /** A user blocked during a session (the third report) is taken at the next call (406) to a disabled account's screen, which shows the rules and a tapped rule's detail. */
    @Test
    public void aUserBlockedDuringASessionIsTakenToTheBlockScreenAtTheNextCallAndReadsTheRules() throws Exception {
        StandInServer.start();
        LoginResponse me = TestAccounts.register("989125000010");
        TestAccounts.signIn(me);
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        // The main screen is already up as the reported user before the reports go out, so the
        // block lands during a running session.
        MainActivity main = host.launchUntil(MainActivity.class);
        File screenShot = File.createTempFile("report", ".png");
        for (int i = 1; i <= 3; i++) {
            TestAccounts.signIn(TestAccounts.register("98912500002" + i));
            TestAccounts.await(callback -> BoomApiClient.getMainInstance().reportUser2(me.user.getId(), screenShot, "1", callback));
        }
        TestAccounts.signIn(me);
        // Tapping the avatar is the next call this session makes to the server.
        main.findViewById(R.id.home_picHolder).performClick();
        BlockActivity block = host.runUntil(BlockActivity.class, 10_000);
        assertNotNull("the block screen did not open", block);
        host.run(1_000);
        assertTrue(RobolectricHost.visibleTexts(block).contains(block.getString(R.string.disabled_user_description)));

        block.findViewById(R.id.btn_show_reported_drawing).performClick();
        // until keeps polling while the lambda returns null; the list counts only once its adapter
        // is set, since the rules arrive after the tap.
        ListView rules = host.until(() -> {
            ListView list = block.findViewById(R.id.notificationList);
            return list != null && list.getAdapter() != null ? list : null;
        }, 10_000);
        host.run(1_000);
        // Two rules are expected, and the second row's title is compared with a fixed string.
        assertEquals(2, rules.getAdapter().getCount());
        assertEquals("سکه", ((TextView) rules.getAdapter().getView(1, null, rules).findViewById(R.id.title)).getText().toString());

        // A freshly built row view is passed as the clicked view, with position 1 and that row's
        // id.
        rules.performItemClick(rules.getAdapter().getView(1, null, rules), 1, rules.getAdapter().getItemId(1));
        host.run(1_000);
        // The rule's detail is looked for in fragment_container of the block screen itself, not in
        // a new activity.
        Fragment shown = block.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue("the rule did not open: " + shown, shown instanceof RuleDetailFragment);
        assertEquals("سکه", ((TextView) shown.getView().findViewById(R.id.title)).getText().toString());
    }
}
