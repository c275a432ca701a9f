/*
 * Robolectric tests drive the real MainActivity against StandInServer, reaching each part of the
 * settings by clicking views as a user would. Each test registers and signs in its own phone
 * number through signedIn, so every test starts with a new account. settings and settingsTapped
 * build on signedIn, tapRow goes through the settings tab's list, and rows looks into the rules
 * pager's tabs. Between steps, host.run is given time so that fragment transactions and server
 * replies can land. host.until gets a supplier that answers null for "not yet" and a non-null
 * value once the awaited view, fragment or text is there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.Switch;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.ui.activity.LoginActivityTest;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings page: turning the sounds off, blocked users, feedback, removing the account; the settings tab's "send APK" sharing the invite link, the rules and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void soundsTurnedOffAreSavedAndStayOff() throws Exception {
        // A new host on the Robolectric application per test. The distinct phone number keeps this
        // test off accounts that other tests made.
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = signedIn(host, "09123000004");

        // The second run lets the settings fragment be in place before findViewById looks for its
        // button. Without it, the lookup can come back null.
        main.openSettings(false);
        host.run(1_000);
        main.findViewById(R.id.btnDisableSounds).performClick();
        host.run(500);
        // The click's effect is read app-wide through BoomApp, before the page is left.
        assertFalse(BoomApp.isSoundEnabled());

        // Leaving and reopening the page builds the switch anew, so its state must come from what
        // was saved and not from the old view. After sounds were turned off, the test expects the
        // switch checked.
        main.onBackPressed();
        main.openSettings(false);
        host.run(1_000);
        assertTrue(((Switch) main.findViewById(R.id.switcherAllSound)).isChecked());
    }

    @Test
    public void sendApkOpensTheInviteDialogWhoseShareCarriesTheAppLink() throws Exception {
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = signedIn(host, "09123000005");
        tapRow(host, main, R.string.send_apk);
        // until is polled for up to 5 s until find returns the invite dialog. The extra run lets
        // its views settle before the share button is clicked.
        InviteFriendsDialog dialog = host.until(() -> HomeFragmentTest.find(main.getSupportFragmentManager(), InviteFriendsDialog.class), 5_000);
        host.run(1_000);

        dialog.getDialog().findViewById(R.id.invite_share_button).performClick();
        // The intent taken from FreeCoinFragmentTest.outsideIntent must be a chooser whose
        // EXTRA_INTENT is the ACTION_SEND that carries the text.
        Intent chooser = FreeCoinFragmentTest.outsideIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is also the assertion message, so a failure shows what was sent. For
        // package a.b, the text must contain app/a.b.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("app/" + main.getPackageName()));
    }

    /** The blocked users button lists the user blocked; the row opens their profile. */
    @Test
    public void theBlockedUsersListTheBlockedOneWhoseRowOpensTheProfile() throws Exception {
        // The blocked account is only registered. The account made by settings is the one signed
        // in, and it blocks the other through the API, so the list has exactly one entry.
        StandInServer.start();
        LoginResponse blocked = TestAccounts.register("989121500002");
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = settings(host, "989121500001");
        // The block is awaited before the list button is tapped, so the server already holds it
        // when the list loads.
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().blockFriend(blocked.user.getId(), callback));

        main.findViewById(R.id.showBlockUserButton).performClick();
        // The loop returns on its first pass, so only the activity's first dialog is examined.
        // While there is no dialog, or its itemsList is not found yet, null keeps until waiting.
        ListView rows = host.until(() -> {
            for (DialogFragment dialog : RobolectricHost.dialogs(main)) {
                return (ListView) dialog.getDialog().findViewById(R.id.itemsList);
            }
            return null;
        }, 5_000);
        assertEquals(1, rows.getCount());
        // A null view, position 0 and id 0 fire the list's item listener for the one blocked row,
        // as a tap would.
        rows.performItemClick(null, 0, 0);
        host.run(2_000);
        // The row's tap must put a ProfileFragment in the main container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ProfileFragment);
    }

    /** Feedback with a title and a body long enough is sent, and the page says so. */
    @Test
    public void feedbackIsSentAndThePageSaysSo() throws Exception {
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        // settingsTapped opens the settings and taps the feedback button, which shows the form
        // filled in next.
        MainActivity main = settingsTapped(host, "989121500003", R.id.feedBackButton);
        ((EditText) main.findViewById(R.id.feedBack_title)).setText("Sounds");
        ((EditText) main.findViewById(R.id.feedBack_body)).setText("The sounds stay on after I turn them off in the settings page.");
        main.findViewById(R.id.feedBack_send_button).performClick();

        String sent = main.getString(R.string.sending_email_success);
        // The supplier gives true or null rather than false, because null is what means "not yet".
        // The success text has up to 10 s to appear among the page's visible texts.
        host.until(() -> RobolectricHost.visibleTexts(main).contains(sent) ? true : null, 10_000);
    }

    /** Removing the account, confirmed, deletes it on the server and leaves a guest. */
    @Test
    public void aRemovedAccountIsGoneFromTheServerAndTheUserIsAGuest() throws Exception {
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = settingsTapped(host, "989121500004", R.id.removeUserButton);
        // LoginActivityTest.click is given the yes label, which confirms the removal dialog.
        LoginActivityTest.click(main, main.getString(R.string.yes));
        // The session's profile turning guest shows that the app has left the removed account.
        host.until(() -> AppSession.getInstance().getProfile().isGuest() ? true : null, 10_000);

        // The coins request, made after removal, is expected to fail. This shows the account is
        // gone on the server and not only in the app.
        TestAccounts.awaitFailure(BoomApiClient.getMainInstance()::getUserCoin);
    }

    /** The game rules list the rules, one opens its detail; the questions tab lists the questions. */
    @Test
    public void theRulesOpenTheirDetailAndTheQuestionsAreListed() throws Exception {
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = signedIn(host, "989121500005");
        tapRow(host, main, R.string.game_rules);
        // rows(main, 0) stays null until the first tab's list has at least one row, so an empty
        // list is never clicked.
        ListView rules = host.until(() -> rows(main, 0), 10_000);
        rules.performItemClick(null, 0, 0);
        host.run(1_000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof RuleDetailFragment);

        // Back leaves the rule detail for the rules pager, whose second tab is then selected.
        main.onBackPressed();
        host.run(1_000);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The questions tab passes once its list has a row within 10 s.
        host.until(() -> rows(main, 1), 10_000);
    }

    /** About shows the app's version. */
    @Test
    public void aboutShowsTheVersion() throws Exception {
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = signedIn(host, "989121500006");
        tapRow(host, main, R.string.about_ant_contact);
        host.run(2_000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof AboutFragment);
        String version = ((TextView) main.findViewById(R.id.version_text)).getText().toString();
        // Only the version label prefix is checked, so any version number passes. The whole text
        // is the failure message.
        assertTrue(version, version.startsWith(main.getString(R.string.version)));
    }

    /** A new user signed in, on the settings page. */
    private static MainActivity settings(RobolectricHost host, String phone) throws Exception {
        MainActivity main = signedIn(host, phone);
        main.openSettings(false);
        host.run(1_000);
        return main;
    }

    /** A new user signed in, on the settings page, taps the button. */
    private static MainActivity settingsTapped(RobolectricHost host, String phone, int button) throws Exception {
        MainActivity main = settings(host, phone);
        main.findViewById(button).performClick();
        host.run(1_000);
        return main;
    }

    /** A new user signed in, on the main screen. */
    private static MainActivity signedIn(RobolectricHost host, String phone) throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register(phone));
        // register then signIn make the new account the session before MainActivity launches, so
        // the activity starts signed in. StandInServer.start is called here for every test that
        // uses this helper.
        return host.launchUntil(MainActivity.class);
    }

    /** The rows of the rules page's tab, once it lists any. */
    private static ListView rows(MainActivity main, int tab) {
        Fragment pages = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The pager's pages are child fragments of the page in mainContainer. FragmentPagerAdapter
        // tags them android:switcher:<pager id>:<position>, so for pager id 7, tab 1 has the tag
        // android:switcher:7:1.
        Fragment page = pages.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        // Each tab lists its rows in a view with the id notificationList.
        ListView list = page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.notificationList);
        // A missing page, a page with no view yet, or an empty list all give null, which keeps
        // until waiting.
        return list != null && list.getCount() > 0 ? list : null;
    }

    /** Taps the settings tab's row with the title. */
    private static void tapRow(RobolectricHost host, MainActivity main, int title) {
        // firstBottomBtn brings up the settings tab before its list is read.
        main.findViewById(R.id.firstBottomBtn).performClick();
        host.run(1_000);
        ListView pages = HomeFragmentTest.find(main.getSupportFragmentManager(), SettingsTabFragment.class).getView().findViewById(R.id.pageList);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so rows the
            // ListView has not laid out can still be clicked.
            View row = pages.getAdapter().getView(i, null, pages);
            // Every row whose title equals the label gets its parent view clicked. If no title
            // matches, nothing is clicked.
            if (main.getString(title).contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                row.findViewById(R.id.parent).performClick();
            }
        }
    }
}
