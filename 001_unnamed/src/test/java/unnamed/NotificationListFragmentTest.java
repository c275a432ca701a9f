/*
 * Tests the friends tab's inbox rows against the StandInServer. A visit and an admin message are
 * delivered by starting MyFirebaseMessagingService with the extras a push would carry. A chat
 * message is sent over real sockets through two Peer connections before the app starts. Each test
 * then opens the matching row with FriendListFragmentTest.openFriendsTabRow and waits for the
 * stored item to be listed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import ir.talbetro.boom.Peer;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.model.websocket.ChatRequestBody;
import ir.talbetro.boom.model.websocket.ConversationUserDetail;
import ir.talbetro.boom.model.websocket.WsChat;
import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.db.VisitProfileModel;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.service.firebase.MyFirebaseMessagingService;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The inbox of visits, invites and friend requests, the conversations and the admin messages, from the friends tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListFragmentTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aVisitPushedByAnotherUserIsListedInTheInbox() {
        // The suffix is an eight-digit number, and the two accounts differ only in prefix.
        String phone = "0904" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse visitor = TestAccounts.register(phone);
        LoginResponse me = TestAccounts.register("0903" + phone.substring(4));
        TestAccounts.signIn(me);
        MainActivity main = host.launchUntil(MainActivity.class);

        // The visitor's app pushes the visit (as ProfileFragment's VisitNotificationTask does); FCM hands it on.
        main.startService(new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("action", "action_visit_profile")
                .putExtra("receiverId", String.valueOf(me.user.getId()))
                .putExtra("senderId", String.valueOf(visitor.user.getId()))
                .putExtra("senderName", "Visitor Sara")
                .putExtra("age", "20")
                .putExtra("sex", "2"));
        host.run(1_000);
        FriendListFragmentTest.openFriendsTabRow(host, main, R.string.notifications);
        ListView rows = host.until(() -> {
            ListView list = main.findViewById(R.id.notificationList);
            return list != null && list.isShown() && list.getCount() > 0 ? list : null;
        }, 10_000);
        VisitProfileModel visit = (VisitProfileModel) rows.getItemAtPosition(0);
        // The row stored from the push holds the visitor's id and type 1.
        assertEquals(visitor.user.getId(), Integer.valueOf(visit.getUserId()));
        assertEquals(1, visit.getType());
        assertTrue(RobolectricHost.visibleTexts(main).contains("Visitor Sara"));
    }

    /** A friend's message makes a row with the friend's name and the message; the toolbar says "Messages". */
    @Test
    public void aFriendsMessageIsListedInTheConversations() throws Exception {
        String phone = "0908" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse me = TestAccounts.register(phone);
        LoginResponse friend = TestAccounts.register("0907" + phone.substring(4));
        TestAccounts.befriend(friend, me);
        // The friend's message reaches the chat server while the app is not running (heard here on my own socket).
        try (Peer peer = new Peer(friend); Peer myDevice = new Peer(me)) {
            // As the friend's ChatService.sendMessage sends it.
            String detail = new ConversationUserDetail(new ChatUser(friend.user.getId(), "Friend Sara", "", 2),
                    new ChatUser(me.user.getId(), "Me", "", 1)).convertDetailToJson();
            boolean heard = false;
            // The message is sent again every 500 ms, at most 20 times, until the receiving socket
            // has heard it.
            for (int i = 0; i < 20 && !heard; i++) {
                peer.emitChat("new message", new ChatRequestBody(new WsChat(System.nanoTime(), "salam", "Friend Sara"), detail,
                        friend.user.getId(), "", me.user.getId(), friend.token));
                Thread.sleep(500);
                heard = myDevice.chat("new message") != null;
            }
            assertTrue("the chat server did not take the message", heard);
        }
        // The app starts only after the message reached the server, so the list must come from
        // what the app fetches.
        MainActivity main = host.launchUntil(MainActivity.class);
        FriendListFragmentTest.openFriendsTabRow(host, main, R.string.messages);
        // The store outlives a test here, so conversations of earlier tests may be listed first.
        View row = host.until(() -> {
            ListView list = main.findViewById(R.id.user_list);
            // Footer views are left out of the rows searched.
            for (int i = 0; list != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
                View each = list.getAdapter().getView(i, null, list);
                TextView name = each.findViewById(R.id.username);
                if (name != null && "Friend Sara".contentEquals(name.getText())) {
                    return each;
                }
            }
            return null;
        }, 10_000);
        assertEquals("salam", ((TextView) row.findViewById(R.id.last_message)).getText().toString());
        assertEquals(main.getString(R.string.messages), ((TextView) main.findViewById(R.id.txtToolbarTitle)).getText().toString());
    }

    /** An admin message pushed to the user is stored and listed under the "Admin message" row. */
    @Test
    public void anAdminMessageIsStoredAndListed() {
        TestAccounts.signIn(TestAccounts.register("0902" + (System.nanoTime() % 10_000_000L + 10_000_000L)));
        MainActivity main = host.launchUntil(MainActivity.class);
        // The admin push carries only a title and a description.
        main.startService(new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("action", "action_admin")
                .putExtra("title", "New season")
                .putExtra("description", "The spring league starts today"));
        host.run(1_000);
        FriendListFragmentTest.openFriendsTabRow(host, main, R.string.admin_message);
        // The row counts as listed once the description is visible; the title is then checked too.
        host.until(() -> RobolectricHost.visibleTexts(main).contains("The spring league starts today") ? true : null, 10_000);
        assertTrue(RobolectricHost.visibleTexts(main).contains("New season"));
    }
}
