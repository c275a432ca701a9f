package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.SplashResponse;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The app's REST client against the stand-in server, reached through the hosts setting. */
@RunWith(RobolectricTestRunner.class)
public class BoomApiClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void registersAUserAndReadsTheSplashAnswerForThatUser() {
        String appData = AppData.getEncryptedAppData(AppData.getInstance().getAppData());
        LoginResponse login = await(callback -> BoomApiClient.getMainInstance().registerWithPhone(
                "09120000001", "1234", "1234", "player@example.com", 1, 20, appData, "Ali", "Rezaei", "1.0", "", callback));
        assertTrue(login.token.length() > 0);

        Profile profile = new Profile();
        profile.initToken(login.token);
        profile.setId(login.user.getId());
        AppSession.getInstance().clearTable(Profile.class);
        AppSession.getInstance().saveProfile(profile);

        SplashResponse splash = await(callback -> BoomApiClient.getMainInstance().getSplashData("info_farsi_v2", callback));
        assertNotNull(splash.getChatPort());
        assertEquals(login.user.getId(), splash.getUser().getId());
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsRefused() {
        Profile profile = new Profile();
        profile.initToken("not-a-token");
        AppSession.getInstance().clearTable(Profile.class);
        AppSession.getInstance().saveProfile(profile);

        RetrofitError error = BoomApiClientTest.<SplashResponse>awaitFailure(callback -> BoomApiClient.getMainInstance().getSplashData("info_farsi_v2", callback));
        assertTrue(RetrofitErrorHandler.isUnauthorized(error));
    }

    interface Call<T> {
        void start(Callback<T> callback);
    }

    /** Runs the call and lets the main looper deliver its answer, as the app's screens receive it. */
    static <T> T await(Call<T> call) {
        AtomicReference<Object> result = run(call);
        if (result.get() instanceof RetrofitError) {
            throw (RetrofitError) result.get();
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    static <T> RetrofitError awaitFailure(Call<T> call) {
        return (RetrofitError) run(call).get();
    }

    private static <T> AtomicReference<Object> run(Call<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.start(new Callback<T>() {
            @Override
            public void success(T value, Response response) {
                result.set(value);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("no answer from the stand-in server", result.get());
        return result;
    }
}
