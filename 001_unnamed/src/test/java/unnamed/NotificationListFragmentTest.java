package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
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

/** The inbox of visits, invites and friend requests, from the friends tab. */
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
        assertEquals(visitor.user.getId(), Integer.valueOf(visit.getUserId()));
        assertEquals(1, visit.getType());
        assertTrue(RobolectricHost.visibleTexts(main).contains("Visitor Sara"));
    }
}
