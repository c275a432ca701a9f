/*
 * Tests that a user found by username in the search screen becomes a friend. The search fragment
 * is driven through its own callbacks. onSearch fills the results list, and picking a result leads
 * to a profile whose invite action opens the send-request dialog. Sending from it and then
 * approving as the other user through the API leaves the two as friends. The loops poll by running
 * the host in short steps until each asynchronous step shows up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.SearchUserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding a user by name and becoming friends, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchFragmentTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    /**
     * This matches the first top-level fragment that is an instance of the type, so subclasses
     * count too. Child fragments are not searched.
     */
    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void aUserFoundByNameAndAskedBecomesAFriendOnceTheyAccept() {
        // The string has twelve characters. substring(0, 11) drops the last digit, and the second
        // account reuses digits 4 to 10 under another prefix.
        String phone = "0917" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse other = TestAccounts.register(phone.substring(0, 11));
        LoginResponse me = TestAccounts.register("0918" + phone.substring(4, 11));
        TestAccounts.signIn(me);
        MainActivity main = host.launchUntil(MainActivity.class);

        main.openFriendSearch(true);
        host.run(1_000);
        FriendSearchFragment search = find(main, FriendSearchFragment.class);
        search.onSearch(other.user.getUsername());
        ListView results = search.getView().findViewById(R.id.commentsList);
        long end = System.currentTimeMillis() + 10_000;
        // The loop waits up to 10 seconds for a result row past the headers.
        while (results.getAdapter().getCount() <= results.getHeaderViewsCount() && System.currentTimeMillis() < end) {
            host.run(200);
        }
        SearchUserSerializer found = (SearchUserSerializer) results.getAdapter().getItem(results.getHeaderViewsCount());
        assertEquals(other.user.getId(), found.getId());

        search.onUserOptionSelected(found.getId(), null, null, 1, 1);
        SendFriendRequestDialog dialog = null;
        end = System.currentTimeMillis() + 10_000;
        while (dialog == null && System.currentTimeMillis() < end) {
            host.run(100);
            ProfileFragment profile = find(main, ProfileFragment.class);
            if (profile != null) {
                // The invite is pressed on every pass, because the profile may exist before it can
                // open the dialog. The loop stops as soon as the dialog is found.
                profile.onFriendInviteClick();
            }
            dialog = find(main, SendFriendRequestDialog.class);
        }
        // The right button sends the request.
        dialog.getDialog().findViewById(R.id.popup_rightButton).performClick();
        host.run(3_000);

        TestAccounts.signIn(other);
        // The other account approves through the API directly, since this screen only sends.
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().approveFriendship(me.user.getId(), callback));
        TestAccounts.signIn(me);
        FriendListResponse friends = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getFriendsList(0, 20, callback));
        assertEquals(other.user.getId(), friends.getData().get(0).getId());
    }
}
