/*
 * Creates users on the test game server and signs them in through the app's own REST client and
 * local session, and reads or sends SMS through the server's gateway over plain HTTP. register and
 * befriend go through await, which starts a callback-style client call and keeps idling the
 * Robolectric main looper until the callback has stored an answer. signIn replaces the stored
 * profile, and the client sends that profile's token. Any call that must act as a given user
 * therefore has to follow a signIn for that user.
 */
package ir.talbetro.boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import unnamed.AppSession;
import unnamed.BoomApiClient;

/** Accounts on the stand-in server, made and signed in to through the app's own client and store. */
public final class TestAccounts {

    private TestAccounts() {
    }

    /** Registers a new user as the phone login does (with the app data version it sets). */
    public static LoginResponse register(String phone) {
        // Takes the app data, sets version 4 on it and encrypts it, so the server gets the version
        // the phone login sends.
        AppData data = AppData.getInstance().getAppData();
        data.setVer(4);
        String appData = AppData.getEncryptedAppData(data);
        // The phone number also fills the next three arguments and the email's local part, so
        // every field built from it is unique whenever the phone is.
        return await(callback -> BoomApiClient.getMainInstance().registerWithPhone(
                phone, phone, phone, phone + "@example.com", 1, 20, appData, "Ali", "Rezaei", "1.0", "", callback));
    }

    /** Makes the user the device's signed-in profile, the one whose token the client sends. */
    public static void signIn(LoginResponse login) {
        Profile profile = new Profile();
        profile.initToken(login.token);
        profile.setId(login.user.getId());
        // As LoginActivity saves it: the user name is also the email the coin and rate encodings carry.
        profile.setUsername(login.user.getUsername());
        profile.setEmail(login.user.getUsername());
        // Clearing the table first leaves this profile as the only one stored in the session.
        AppSession.getInstance().clearTable(Profile.class);
        AppSession.getInstance().saveProfile(profile);
    }

    /** The text of the last SMS the stand-in's SMS gateway sent to the phone, as its user reads it. */
    public static String lastSmsTo(String phone) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://game-server.example/sms/?to=" + phone).openConnection();
        // With the \\A delimiter, next() returns the whole body as one token. The body is parsed
        // as a JSON array and the last element's body is returned; an empty array makes get(-1)
        // throw.
        try (InputStream in = connection.getInputStream(); Scanner text = new Scanner(in, "UTF-8")) {
            JsonArray sms = new JsonParser().parse(text.useDelimiter("\\A").next()).getAsJsonArray();
            return sms.get(sms.size() - 1).getAsJsonObject().get("body").getAsString();
        }
    }

    /** The phone sends an SMS to the number, as its SMS app would; the stand-in's gateway takes it. */
    public static void sendSms(String from, String to, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://game-server.example/sms/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // Each field is URL-encoded so spaces, plus signs or ampersands in the message do not
            // break the form.
            out.write(("from=" + URLEncoder.encode(from, "UTF-8") + "&to=" + URLEncoder.encode(to, "UTF-8")
                    + "&body=" + URLEncoder.encode(body, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code also completes the request; any status other than 200 fails
        // the test.
        assertEquals("the SMS was not taken", 200, connection.getResponseCode());
    }

    /** Makes the two users friends on the stand-in (the first asks, the second accepts); the second stays signed in. */
    public static void befriend(LoginResponse asking, LoginResponse accepting) {
        // The order matters: the request must go out under the asker's token and the approval
        // under the accepter's, so each call follows its own signIn.
        signIn(asking);
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().sendFriendRequest(accepting.user.getId(), "", callback));
        signIn(accepting);
        TestAccounts.<FriendRequestResponse>await(callback -> BoomApiClient.getMainInstance().approveFriendship(asking.user.getId(), callback));
    }

    /**
     * Lets a lambda hand the callback to any client method whose last parameter is a Retrofit
     * callback.
     */
    public interface Call<T> {
        void start(Callback<T> callback);
    }

    /** Runs the call and lets the main looper deliver its answer, as the app's screens receive it. */
    public static <T> T await(Call<T> call) {
        // run yields either the success value or the error; an error is rethrown so a failed call
        // fails the test at the caller.
        Object result = run(call);
        if (result instanceof RetrofitError) {
            throw (RetrofitError) result;
        }
        @SuppressWarnings("unchecked")
        T value = (T) result;
        return value;
    }

    /**
     * For calls expected to fail: returns the error the callback received instead of throwing it.
     */
    public static <T> RetrofitError awaitFailure(Call<T> call) {
        return (RetrofitError) run(call);
    }

    /**
     * Starts the call, then alternates a 20 ms real sleep with idling the main looper for 20 ms of
     * Robolectric time, because the callback is delivered on that looper and does not run unless
     * it is idled. After 20 s of wall time it fails with an assertion.
     */
    private static <T> Object run(Call<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.start(new Callback<T>() {
            @Override
            public void success(T value, Response response) {
                // A successful call with a null body stores the raw Response instead, so the
                // result is non-null and the wait loop still ends.
                result.set(value == null ? response : value);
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
                // An interrupted wait fails the test instead of returning nothing.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("no answer from the stand-in server", result.get());
        return result.get();
    }
}
