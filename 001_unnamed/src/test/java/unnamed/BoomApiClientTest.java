/*
 * Calls the REST client directly, with no screen involved. A token returned by registering lets
 * the splash call return that same user, while a token the server never issued makes the same call
 * fail as unauthorized. The server is started once for the whole class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.SplashResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit.RetrofitError;

/** The app's REST client against the stand-in server, reached through the hosts setting. */
@RunWith(RobolectricTestRunner.class)
public class BoomApiClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void registersAUserAndReadsTheSplashAnswerForThatUser() {
        LoginResponse login = TestAccounts.register("09120000001");
        assertTrue(login.token.length() > 0);
        TestAccounts.signIn(login);

        // The splash key is passed through as given; the test only reads the reply's chat port and
        // user.
        SplashResponse splash = TestAccounts.await(callback -> BoomApiClient.getMainInstance().getSplashData("info_farsi_v2", callback));
        assertNotNull(splash.getChatPort());
        assertEquals(login.user.getId(), splash.getUser().getId());
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsRefused() {
        LoginResponse login = TestAccounts.register("09120000002");
        // The token is replaced after registering, so the account exists but its credential is
        // unknown to the server.
        login.token = "not-a-token";
        TestAccounts.signIn(login);

        // awaitFailure hands back the RetrofitError that the callback received, where await would
        // hand back a response.
        RetrofitError error = TestAccounts.<SplashResponse>awaitFailure(
                callback -> BoomApiClient.getMainInstance().getSplashData("info_farsi_v2", callback));
        assertTrue(RetrofitErrorHandler.isUnauthorized(error));
    }
}
