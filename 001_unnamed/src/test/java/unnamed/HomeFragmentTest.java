/*
 * Robolectric tests of the home tab for a freshly registered, signed-in user who has sent a
 * competition drawing before MainActivity launches. Each test taps views, lets host.run advance
 * time, and then checks the main pager's index, the activities started, the dialogs shown or the
 * fragments added. popup and text read the message dialog, and find searches fragments, nested
 * ones included. The last test checks that a local app-data copy cut in half does not replace the
 * server's copy when the screen is made anew.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.Achievement.AchievementType;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.DrawCompetitionResponse;
import ir.talbetro.boom.model.rest.SplashResponse;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.activity.SearchUserActivity;
import ir.talbetro.boom.ui.activity.WebViewActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab of a user whose drawing won this week: its slider, the coin counter, the play-mode chooser and its help. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private RobolectricHost host;
    /**
     * Launched in setUp and shared by every step of a test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // "%07d" pads the remainder to seven digits, e.g. 6789012 gives "09176789012" and 42 gives
        // "09170000042".
        TestAccounts.signIn(TestAccounts.register(String.format("0917%07d", System.nanoTime() % 10_000_000)));
        File drawing = File.createTempFile("draw", ".png");
        // The upload gets a file of only four bytes.
        Files.write(drawing.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // await blocks until the callback answers, so the drawing is on the server before the
        // screen loads.
        TestAccounts.<DrawCompetitionResponse>await(callback -> BoomApiClient.getMainInstance()
                .sendCompetitionDrawing(drawing, null, "cat", 0, 0, 0, 1, 0, callback));
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
        main = host.launchUntil(MainActivity.class);
        // An extra second lets the home tab finish loading after launch.
        host.run(1_000);
    }

    @Test
    public void eachSlideOpensItsPageAndTheCoinsOpenTheStore() {
        // The slider's pager is its first child view.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_slider)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        // With three pages kept offscreen, all three slides exist as children and can be tapped in
        // the loop below.
        slides.setOffscreenPageLimit(3);
        host.run(300);
        // All three are tapped before the page changes, as the profile's page takes the home tab's place.
        for (int i = 0; i < slides.getChildCount(); i++) {
            slides.getChildAt(i).performClick();
        }
        // Main pager index 4 is the store, as the assertion message says.
        assertEquals("the store's slide did not open the store", 4, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
        List<String> opened = new ArrayList<>();
        // host.run returns the activities started during the run; their names go into the failure
        // message.
        for (Activity started : host.run(1_500)) {
            opened.add(started.getClass().getSimpleName());
        }
        assertTrue(opened.toString(), opened.contains(WebViewActivity.class.getSimpleName()));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ProfileFragment);

        // Returns to the home tab, which the profile replaced, so its coin counter can be tapped.
        main.showDefaultPage();
        host.run(1_000);
        find(main.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.coinNumberContainer).performClick();
        host.run(1_500);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
    }

    @Test
    public void playShowsTheWinnersAHelpThatClosesAndTheCategories() {
        find(main.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.playButton).performClick();
        // Four seconds let the chooser load the winners list.
        host.run(4_000);
        ChoosePlayModeFragment chooser = find(main.getSupportFragmentManager(), ChoosePlayModeFragment.class);
        assertNotNull("the play-mode chooser did not open", chooser);
        ViewGroup winners = chooser.getView().findViewById(R.id.lastWeekCompetitionWinnersContainer);
        assertTrue("no winners", winners.getChildCount() > 0 && winners.isShown());

        // The help popup opens by itself along with the chooser.
        MessagePopupDialog help = popup();
        assertEquals(main.getString(R.string.helpDialogTitle), text(help, R.id.popup_title));
        assertEquals(main.getString(R.string.choose_play_mode_help), text(help, R.id.popup_description));
        assertEquals(main.getString(R.string.ok), text(help, R.id.popup_leftButton));
        // Closed through its close button, not the ok button; afterwards no dialog may remain.
        help.getDialog().findViewById(R.id.popup_closeButton).performClick();
        host.run(1_500);
        assertTrue(RobolectricHost.dialogs(main).isEmpty());

        chooser.getView().findViewById(R.id.btnSearchUser).performClick();
        host.run(1_500);
        GridChooseDialog categories = find(main.getSupportFragmentManager(), GridChooseDialog.class);
        assertNotNull("the category grid did not open", categories);
        ViewGroup grid = categories.getDialog().findViewById(R.id.popup_gridView);
        assertTrue("no categories", grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        List<String> started = new ArrayList<>();
        for (Activity activity : host.run(1_500)) {
            started.add(activity.getClass().getSimpleName());
        }
        assertTrue(started.toString(), started.contains(SearchUserActivity.class.getSimpleName()));

        // The winners container found earlier is reused after the category grid and search screen.
        winners.getChildAt(0).findViewById(R.id.parent).performClick();
        host.run(1_500);
        assertNotNull("the winner's drawing did not open", find(main.getSupportFragmentManager(), DrawCompetitionWinnersFragment.class));
    }

    @Test
    public void theNeedMoreCoinsDialogReadsRightAndOpensTheStore() {
        main.showNeedMoreCoinDialog();
        host.run(1_000);
        MessagePopupDialog dialog = popup();
        assertEquals(main.getString(R.string.notEnoughCoinOnly), text(dialog, R.id.popup_title));
        assertEquals(main.getString(R.string.main_need_more_coin_description), text(dialog, R.id.popup_description));
        assertEquals(main.getString(R.string.cancel), text(dialog, R.id.popup_rightButton));
        assertEquals(main.getString(R.string.store), text(dialog, R.id.popup_leftButton));
        // The left button is the store one, so the main pager should move to index 4.
        dialog.getDialog().findViewById(R.id.popup_leftButton).performClick();
        host.run(1_500);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
    }

    @Test
    public void aStoredCopyCutShortIsNotSentOverTheUsersDataOnTheServer() {
        AppData data = new AppData();
        data.setVer(4);
        // Sets the wins achievement to 3, in the form NumberWordCodec gives.
        data.getAchievements().put(AchievementType.wins, NumberWordCodec.encodeNumber(3));
        String kept = AppData.getEncryptedAppData(data);
        TestAccounts.await(callback -> BoomApiClient.getMainInstance().updateAppDate(kept, callback));
        // The process ends with the device's copy cut short; the main screen is made anew with nothing loaded.
        Profile profile = AppSession.getInstance().getProfile();
        // Keeps the first half, e.g. 100 characters of a 200-character string, so the stored copy
        // cannot be read whole.
        profile.appData = kept.substring(0, kept.length() / 2);
        AppSession.getInstance().updateProfile(profile);
        // Clears the in-memory copy, so the new screen can only load from the cut stored profile.
        AppData.getInstance().setAppData((AppData) null);
        host.start(new Intent(main, MainActivity.class));
        host.run(2_000);
        // Reads the server's copy back through the splash call and compares it with what was
        // uploaded.
        SplashResponse start = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getSplashData("info_farsi_v2", callback));
        assertEquals("the user's data on the server was replaced", kept, start.getUser().getAppDataString());
    }

    private MessagePopupDialog popup() {
        // Returns the first MessagePopupDialog among the shown dialogs; with none, the test fails
        // with "no popup shows".
        for (Object dialog : RobolectricHost.dialogs(main)) {
            if (dialog instanceof MessagePopupDialog) {
                return (MessagePopupDialog) dialog;
            }
        }
        throw new AssertionError("no popup shows");
    }

    private static String text(MessagePopupDialog dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /** The fragment of exactly this class, among the activity's fragments and theirs. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth first: a fragment must be of exactly this class, so subclasses do not match; null
        // entries are skipped, and child fragments are searched only in added fragments.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getClass() == type) {
                return type.cast(fragment);
            }
            T inside = fragment == null || !fragment.isAdded() ? null : find(fragment.getChildFragmentManager(), type);
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }
}
