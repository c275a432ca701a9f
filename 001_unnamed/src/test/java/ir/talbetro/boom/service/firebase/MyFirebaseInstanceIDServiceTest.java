/*
 * Checks that starting the instance-ID service for a registered, signed-in user uploads the
 * device's push token. After 1.5 s of host time, the token held by FirebaseInstanceId must equal
 * both the GCM id the server returns for the user and the one in the locally stored profile.
 */
package ir.talbetro.boom.service.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.google.firebase.iid.FirebaseInstanceId;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppSession;
import unnamed.BoomApiClient;

/** A new push token reaching the server, and not for a guest. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void aRefreshedTokenIsSentToTheServerAndKept() throws Exception {
        StandInServer.start();
        LoginResponse me = TestAccounts.register("0912" + (System.nanoTime() % 10_000_000L + 10_000_000L) % 10_000_000L);
        TestAccounts.signIn(me);
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.startService(new Intent(main, MyFirebaseInstanceIDService.class));
        host.run(1_500);

        String token = FirebaseInstanceId.getInstance().c();
        // The server's record of the user is read back through the app's own client.
        UserSerializer onServer = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getUserInfo(me.user.getId(), callback));
        assertEquals(token, onServer.getGCMId());
        assertEquals(token, AppSession.getInstance().getProfile().getGCMId());
    }
}
