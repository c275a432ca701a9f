/*
 * Tests friend requests reached from the friends tab. Two senders sign in one after the other and
 * send requests to a third account through the API, one with a message and one without. That
 * account then opens the requests list, approves one row and rejects the other, and the server's
 * friends and pending lists are read back to confirm both answers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Friend requests, from the friends tab: the sender's message, approve and reject. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestFragmentTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRequestShowsItsMessageOneIsApprovedAndOneRejected() {
        String phone = "0902" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse me = TestAccounts.register(phone);
        LoginResponse withMessage = TestAccounts.register("0901" + phone.substring(4));
        LoginResponse plain = TestAccounts.register("0900" + phone.substring(4));
        // The plain request is sent first. The assertion below expects the later request, the one
        // with a message, at position 0.
        for (LoginResponse sender : new LoginResponse[]{plain, withMessage}) {
            TestAccounts.signIn(sender);
            // An empty message makes the row show default_invitation_message.
            String text = sender == withMessage ? "bazi konim?" : "";
            TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().sendFriendRequest(me.user.getId(), text, callback));
        }
        TestAccounts.signIn(me);
        MainActivity main = host.launchUntil(MainActivity.class);

        FriendListFragmentTest.openFriendsTabRow(host, main, R.string.friends_request_list);
        ListView list = host.until(() -> {
            ListView l = main.findViewById(R.id.notificationList);
            // The wait lasts until both requests are bound, so positions 0 and 1 exist.
            return l != null && l.getAdapter() != null && l.getCount() == 2 ? l : null;
        }, 10_000);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(withMessage.user.getId(), ((UserSerializer) list.getItemAtPosition(0)).getId());
        // The shown message begins with U+200F, the right-to-left mark, ahead of the sent text.
        assertEquals("\u200Fbazi konim?", ((TextView) first.findViewById(R.id.invitationMessage)).getText().toString());
        assertEquals(main.getString(R.string.default_invitation_message), ((TextView) second.findViewById(R.id.invitationMessage)).getText().toString());
        first.findViewById(R.id.approveBtn).performClick();
        // Both buttons are clicked before the looper runs, so the two removals overlap.
        second.findViewById(R.id.rejectBtn).performClick();
        host.run(3_000);

        FriendListResponse friends = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getFriendsList(0, 20, callback));
        // Only the approved sender became a friend.
        assertEquals(1, friends.getData().size());
        assertEquals(withMessage.user.getId(), friends.getData().get(0).getId());
        List<UserSerializer> left = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getFriendRequests(callback));
        assertTrue(left.isEmpty());
        // Both rows leave the list, each by its own user, though the two fades overlap.
        assertEquals(0, list.getAdapter().getCount());
    }
}
