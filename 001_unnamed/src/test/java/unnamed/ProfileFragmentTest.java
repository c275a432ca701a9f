/*
 * Drives the profile screen end to end under Robolectric. Each test registers fresh accounts on
 * StandInServer, signs one in and launches MainActivity through the shared RobolectricHost. It
 * then clicks views and advances the host in small steps until a text, fragment or dialog appears
 * or a deadline passes. Expected values and results are read back from the server through
 * BoomApiClient and TestAccounts.await, so the checks compare the screen with the server's data
 * rather than with local state. The helpers openProfile and shown are public or package-level
 * because the other ranking tests reuse them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import ir.talbetro.boom.ui.activity.CropActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.LoginActivityTest;
import ir.talbetro.boom.ui.activity.MainActivity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The own profile page, opened from the main screen's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * Built fresh for every test in setUp; every launch, wait and looper step in this class goes
     * through it, and openProfile takes it as a parameter so other classes can pass their own.
     */
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        // The server is started before anything else, since every test registers its accounts on
        // it before launching an activity.
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theOwnProfileShowsNameCoinsAndLevelFromTheServer() {
        LoginResponse login = TestAccounts.register("989124000001");
        TestAccounts.signIn(login);
        // The expected name, coins and rate come from the server's own answer for this user, not
        // from the registration response, so the test follows whatever the server stores.
        UserSerializer server = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getUserInfo(login.user.getId(), callback));

        MainActivity main = openMain();
        // The main screen's avatar holder opens the own profile; openAvatarPicker takes the same
        // first step.
        main.findViewById(R.id.home_picHolder).performClick();
        // The coins are expected in the formatted text the screen shows, and are matched against
        // the whole list of visible texts.
        String coins = NumberFormatter.format(server.getOnlyCoin());
        // A wall-clock deadline of 15 seconds, polled in 50 ms host steps, keeps a missing value
        // from hanging the test; the assertions below then report which part never appeared.
        long end = System.currentTimeMillis() + 15_000;
        // The coin count shows once its animation has run, as frames come.
        while (!(shown(main, R.id.profileName, server.getFullName()) && RobolectricHost.visibleTexts(main).contains(coins))
                && System.currentTimeMillis() < end) {
            host.run(50);
        }

        assertTrue("the profile page did not show the name", shown(main, R.id.profileName, server.getFullName()));
        List<String> texts = RobolectricHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(coins));
        // The level is derived from the server's rate with Profile.getLevel, and the profile_pipe
        // string formatted with that level and the rate must appear as one visible text.
        int level = Profile.getLevel(server.getRate());
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.profile_pipe,
                NumberFormatter.format(level), NumberFormatter.format(server.getRate()))));
        // isShown also looks at ancestor visibility, so a button inside a hidden container counts
        // as not shown.
        for (int button : new int[]{R.id.chat_btn, R.id.play_btn, R.id.gift_btn, R.id.friend_btn}) {
            assertFalse("an action button shows on the own profile", main.findViewById(button).isShown());
        }
    }

    @Test
    public void aRequestCarriesItsMessageTheDailyLimitShowsItsTimerAndAFriendIsDeletedThenBlocked() {
        // The eight-digit suffix is nanoTime modulo 10,000,000 plus 10,000,000. For example,
        // 123456789 gives 3456789 + 10000000 = 13456789 and the phone 091213456789. Each run
        // therefore gets new numbers, and substring(4) reuses the same suffix under the other
        // prefixes below.
        String phone = "0912" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse me = TestAccounts.register(phone);
        // Three more accounts with the same suffix: friend is befriended first, asked receives the
        // request with a message, and late is meant to hit the daily request limit.
        LoginResponse friend = TestAccounts.register("0911" + phone.substring(4));
        LoginResponse asked = TestAccounts.register("0910" + phone.substring(4));
        LoginResponse late = TestAccounts.register("0909" + phone.substring(4));
        TestAccounts.befriend(friend, me);
        // Together with the request to asked, these two earlier requests put the request to late
        // over the limit that the test expects to see.
        for (String other : new String[]{"0908", "0907"}) { // two of the day's requests, sent before
            int id = TestAccounts.register(other + phone.substring(4)).user.getId();
            TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().sendFriendRequest(id, "", callback));
        }
        // The main screen is launched only after all server-side setup is done.
        MainActivity main = host.launchUntil(MainActivity.class);

        openProfile(host, main, asked.user.getId());
        main.findViewById(R.id.friend_btn).performClick();
        // until polls the supplier until it returns non-null or 5 seconds pass; find gives null
        // while the dialog fragment is not added yet.
        SendFriendRequestDialog dialog = host.until(() -> find(main, SendFriendRequestDialog.class), 5_000);
        ((EditText) dialog.getDialog().findViewById(R.id.invitation_message)).setText("salam");
        dialog.getDialog().findViewById(R.id.popup_rightButton).performClick();
        // Gives the send time to reach the server before the next profile replaces this one.
        host.run(2_000);

        openProfile(host, main, late.user.getId());
        main.findViewById(R.id.friend_btn).performClick();
        host.until(() -> find(main, SendFriendRequestDialog.class), 5_000).getDialog().findViewById(R.id.popup_rightButton).performClick();
        String limitTitle = main.getString(R.string.dialog_friend_request_limit_title);
        // until stops only on a non-null value, so the condition maps false to null.
        host.until(() -> RobolectricHost.visibleTexts(main).contains(limitTitle) ? true : null, 5_000);

        openProfile(host, main, friend.user.getId());
        // On a friend's profile this button leads to a confirmation, and the yes click confirms
        // the removal that the friend-list check below expects.
        main.findViewById(R.id.friend_btn).performClick();
        host.run(500);
        LoginActivityTest.click(main, main.getString(R.string.yes));
        host.run(2_000);
        main.findViewById(R.id.btnBlockProfile).performClick();
        host.run(1_000);
        LoginActivityTest.click(main, main.getString(R.string.yes));
        host.run(2_000);

        // The outcome is checked on the server: the signed-in user's friend list is empty and the
        // first blocked user is the former friend.
        FriendListResponse friends = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getFriendsList(0, 20, callback));
        assertTrue(friends.getData().isEmpty());
        FriendListResponse blocked = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getBlockList(0, 20, callback));
        assertEquals(friend.user.getId(), blocked.getData().get(0).getId());
        // Switching the session to asked makes the following call list asked's incoming requests.
        // The first must come from me and carry the typed message.
        TestAccounts.signIn(asked);
        List<UserSerializer> requests = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getFriendRequests(callback));
        assertEquals(me.user.getId(), requests.get(0).getId());
        assertEquals("salam", requests.get(0).getInvitationMessage());
    }

    @Test
    public void anotherUsersGiftButtonListsTheGifts() {
        MainActivity main = anotherUsersProfile("0895", "0894");
        // Unlike the own profile, another user's profile shows the chat and gift buttons.
        assertTrue(main.findViewById(R.id.chat_btn).isShown() && main.findViewById(R.id.gift_btn).isShown());

        main.findViewById(R.id.gift_btn).performClick();
        GiftDialog gifts = host.until(() -> find(main, GiftDialog.class), 5_000);
        host.run(500);
        // After a short wait for the list to fill, the gift dialog's store list is expected to
        // hold exactly two items.
        assertEquals(2, ((ListView) gifts.getDialog().findViewById(R.id.storeItemsList)).getCount());
    }

    /** Another user's report button offers the profile's report types; the picked one reaches the server. */
    @Test
    public void anotherUserIsReportedFromTheirProfile() {
        MainActivity main = anotherUsersProfile("0893", "0892");

        main.findViewById(R.id.btnReportProfile).performClick();
        ReportDialog dialog = host.until(() -> find(main, ReportDialog.class), 5_000);
        host.run(500);
        ListView reasons = (ListView) dialog.getView().findViewById(R.id.itemsList);
        // The row is built fresh by the adapter instead of taken from the list's children, so the
        // click works only through the listener the adapter puts on the row's button.
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.btnChecked).performClick();
        dialog.getView().findViewById(R.id.popup_button).performClick();
        String sent = main.getString(R.string.report_send_successful);
        // The toast uses a custom view, so its text is read from that view's message field and
        // compared with contentEquals because getText returns a CharSequence.
        host.until(() -> ShadowToast.getLatestToast() != null && sent.contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText()) ? true : null, 5_000);
    }

    /** The own avatar opens its picker, a ChooseDialog2 with its title and options; the second is the avatar gallery. */
    @Test
    public void theOwnAvatarOpensItsPickerAndTheAvatarGallery() {
        TestAccounts.signIn(TestAccounts.register("989124000002"));
        MainActivity main = openMain();
        ListView options = openAvatarPicker(main);

        // The picker's title must be visible along with its two options.
        assertTrue(RobolectricHost.visibleTexts(main).contains(main.getString(R.string.change_avatar)));
        assertEquals(2, options.getAdapter().getCount());
        TextView second = (TextView) options.getAdapter().getView(1, null, options).findViewById(R.id.chooseTitle);
        assertEquals(main.getString(R.string.main_choose_avatar), second.getText().toString());
        // performItemClick at position 1 fires the list's item listener as a tap on the second
        // option would.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 0);
        // HomeFragmentTest.find looks the gallery dialog up in the activity's fragment manager.
        AvatarDialog gallery = host.until(() -> HomeFragmentTest.find(main.getSupportFragmentManager(), AvatarDialog.class), 5_000);
        host.run(1_500);
        assertTrue(((GridView) gallery.getDialog().findViewById(R.id.avatarGridView)).getAdapter().getCount() > 0);
    }

    /** A picture picked from the gallery is rotated and cropped, then uploaded as the avatar, and the user is told. */
    @Test
    public void aPickedPictureIsRotatedCroppedAndUploadedAsTheAvatar() throws Exception {
        LoginResponse login = TestAccounts.register("989124000003");
        TestAccounts.signIn(login);
        MainActivity main = openMain();
        ListView options = openAvatarPicker(main);
        // The first option starts picking a picture from another app; the result is delivered by
        // hand below.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        host.run(1_000);

        // The gallery app answers with a picture; the storage permission was granted.
        File picture = File.createTempFile("picture", ".png");
        // Writes a plain 120 by 90 RGB PNG to a temp file, giving the app a real image file to
        // read.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The permission is granted before the result arrives, so the app can read the file when
        // it handles the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's receiveResult finds the pending request by an intent equal to the one the
        // app started, so the action and type here must match that request.
        shadowOf(main).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The picked picture is expected to open CropActivity within 5 seconds.
        CropActivity crop = host.runUntil(CropActivity.class, 5_000);
        host.run(1_000);
        crop.findViewById(R.id.crop_rotateButton).performClick();
        host.run(500);
        crop.findViewById(R.id.crop_cropButton).performClick();
        // Success is seen on the crop screen itself: it waits up to 10 seconds for the
        // avatarChanged text.
        host.until(() -> RobolectricHost.visibleTexts(crop).contains(crop.getString(R.string.avatarChanged)) ? true : null, 10_000);

        UserSerializer user = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getUserInfo(login.user.getId(), callback));
        // The server's stored link must include the avatar path with the user's id followed by an
        // underscore; the link itself is the failure message.
        assertTrue(user.getAvatarLink(), user.getAvatarLink().contains("/media/avatars/" + login.user.getId() + "_"));
    }

    /** From the main screen: the own profile, then a tap on the own avatar; returns the picker's options. */
    private ListView openAvatarPicker(MainActivity main) {
        main.findViewById(R.id.home_picHolder).performClick();
        host.run(1_000);
        main.findViewById(R.id.avatarPicHolder).performClick();
        host.run(1_000);
        // Takes the first dialog shown on the activity, which here is the picker just opened.
        return (ListView) RobolectricHost.dialogs(main).get(0).getDialog().findViewById(R.id.itemsList);
    }

    /** Opens the user's profile from the main screen and waits until it shows their name from the server. */
    public static void openProfile(RobolectricHost host, MainActivity main, int userId) {
        // The name is read from the server first, so the wait below knows which text marks the
        // profile as loaded.
        String fullName = TestAccounts.<UserSerializer>await(callback -> BoomApiClient.getMainInstance().getUserInfo(userId, callback)).getFullName();
        main.openFriendProfile(false, userId);
        // Waits up to 10 seconds for the name, then one more second so the page's buttons are in
        // place before callers click them.
        host.until(() -> shown(main, R.id.profileName, fullName) ? true : null, 10_000);
        host.run(1_000);
    }

    /**
     * Returns the first fragment of the type among the activity's top-level support fragments, or
     * null; child fragments are not searched. The null result lets it serve directly as a
     * host.until supplier.
     */
    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * True only when the view exists, is shown and its text equals the given text exactly; a
     * missing view gives false rather than an exception.
     */
    static boolean shown(MainActivity main, int id, String text) {
        TextView view = main.findViewById(id);
        return view != null && view.isShown() && text.contentEquals(view.getText());
    }

    private MainActivity openMain() {
        MainActivity main = host.launchUntil(MainActivity.class);
        return main;
    }

    /** Signs in a new user (phone prefix mine) and opens the profile of another new user (prefix theirs). */
    private MainActivity anotherUsersProfile(String theirs, String mine) {
        // Uses the same suffix scheme as the friend-request test. The two prefixes are four
        // characters long, so substring(4) keeps only the suffix.
        String phone = theirs + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse other = TestAccounts.register(phone);
        TestAccounts.signIn(TestAccounts.register(mine + phone.substring(4)));
        MainActivity main = host.launchUntil(MainActivity.class);
        openProfile(host, main, other.user.getId());
        return main;
    }
}
