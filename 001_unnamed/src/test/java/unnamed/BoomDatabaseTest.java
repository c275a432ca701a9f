/*
 * Checks that data survives a simulated process restart. A signed-in user receives a chat push
 * through the messaging service, after which every activity is finished. The database, session and
 * draws-cache singletons are then dropped by reflection. When MainActivity is relaunched, it must
 * rebuild the session from storage alone, giving the same user, the same category count and the
 * friend's last message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.Gson;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.websocket.WsChat;
import ir.talbetro.boom.service.firebase.MyFirebaseMessagingService;
import ir.talbetro.boom.ui.activity.MainActivity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store: what the app saved is there again after its process has ended and started anew. */
@RunWith(RobolectricTestRunner.class)
public class BoomDatabaseTest {

    @Test
    public void theProfileCategoriesAndChatsSurviveARestart() throws Exception {
        // This also runs first, so singletons left by an earlier test in the same JVM cannot serve
        // the assertions from memory.
        newProcess();
        StandInServer.start();
        // Adding 10,000,000 and taking the remainder again maps any remainder, even a negative
        // one, into 0 to 9,999,999; for example, -3 becomes 9,999,997.
        String phone = "0911" + (System.nanoTime() % 10_000_000L + 10_000_000L) % 10_000_000L;
        // The friend gets the same digits under another prefix, so both accounts are new on each
        // run.
        LoginResponse friend = TestAccounts.register("0910" + phone.substring(4));
        LoginResponse me = TestAccounts.register(phone);
        TestAccounts.signIn(me);
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);
        // The extras name this user as receiver and the friend as sender, and carry the chat
        // serialised as JSON by Gson.
        main.startService(new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("action", "action_chat")
                .putExtra("receiverId", String.valueOf(me.user.getId()))
                .putExtra("senderId", String.valueOf(friend.user.getId()))
                .putExtra("wsChat", new Gson().toJson(new WsChat(System.currentTimeMillis(), "see you", "Sara"))));
        // One second of looper time lets the service handle the push before the counts are read.
        host.run(1_000);
        int categories = AppSession.getInstance().getAllCategories().size();
        assertTrue(categories > 0);

        // The process ends: its screens go, and with them every object in memory.
        for (Activity activity = host.current(); activity != null; activity = host.current()) {
            activity.finish();
        }
        newProcess();

        RobolectricHost again = new RobolectricHost(RuntimeEnvironment.getApplication());
        again.launchUntil(MainActivity.class);
        assertFalse(AppSession.getInstance().getProfile().isGuest());
        assertEquals((int) me.user.getId(), AppSession.getInstance().getProfile().getId());
        assertEquals(categories, AppSession.getInstance().getAllCategories().size());
        assertEquals("see you", AppSession.getInstance().getLastChatModel(friend.user.getId()).getMessage());
    }

    /** Closes the store and forgets the singletons, which a new process would not have. */
    private static void newProcess() throws Exception {
        // The store is closed while its instance is still reachable; after the fields are cleared,
        // getInstance has to build everything anew. Each listed class must declare a static field
        // named instance, or getDeclaredField throws.
        BoomDatabase.getInstance().close();
        for (Class<?> type : new Class<?>[] {BoomDatabase.class, AppSession.class, LastDrawsCache.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
