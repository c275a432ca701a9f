package ir.talbetro.boom.service.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.google.gson.Gson;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.websocket.WsChat;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppSession;

/** A data message from FCM reaching the app while its main screen is open. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = new RobolectricHost(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aChatPushIsStoredAndShownAsABanner() {
        String phone = "0919" + (System.nanoTime() % 10_000_000L + 10_000_000L);
        LoginResponse sender = TestAccounts.register(phone.substring(0, 11));
        LoginResponse me = TestAccounts.register("0914" + phone.substring(4, 11));
        TestAccounts.signIn(me);
        MainActivity main = host.launchUntil(MainActivity.class);

        Intent push = new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("action", "action_chat")
                .putExtra("receiverId", String.valueOf(me.user.getId()))
                .putExtra("senderId", String.valueOf(sender.user.getId()))
                .putExtra("wsChat", new Gson().toJson(new WsChat(System.currentTimeMillis(), "hey there", "Ali")));
        main.startService(push);
        long end = System.currentTimeMillis() + 10_000;
        while (!RobolectricHost.visibleTexts(main).contains("hey there") && System.currentTimeMillis() < end) {
            host.run(200);
        }

        assertTrue(RobolectricHost.visibleTexts(main).contains("hey there"));
        assertEquals("hey there", AppSession.getInstance().getLastChatModel(sender.user.getId()).getMessage());
    }
}
