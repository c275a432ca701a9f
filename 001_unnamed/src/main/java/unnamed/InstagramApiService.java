/*
 * Two static calls share one private preferences file. fetchUser downloads the user JSON, stamps
 * the access token into it and saves it under one key. getUser parses that saved JSON back with
 * Gson, so it sees only what the last successful fetch stored.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Instagram user of the last Instagram login: fetched with the login's access token right
 * after the login page returns it, kept in the app's preferences, and read back by the login
 * screen.
 */
public class InstagramApiService {
    private static final String USER_URL = "https://api.instagram.com/v1/users/self/?access_token=";
    private static final String PREFS = "instagram";
    private static final String KEY_USER = "user";

    /** The stored user of the last login, or null when none was stored. */
    public static InstagramUserResponse getUser(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, InstagramUserResponse.class);
    }

    /** Fetches the token owner's user and stores it with the token; runs off the main thread. */
    public static void fetchUser(Context context, String accessToken) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(USER_URL + accessToken).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the whole body into memory, 4096 bytes at a time, and only then decodes it as
            // UTF-8, so multi-byte characters split across reads are not broken.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            InstagramUserResponse response = new Gson().fromJson(out.toString("UTF-8"), InstagramUserResponse.class);
            if (response == null || response.getData() == null) {
                throw new IOException("no user in the answer");
            }
            // Puts the token on the parsed data object so that it is saved along with the user and
            // getUser returns it as well.
            response.getData().setAccessToken(accessToken);
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_USER, new Gson().toJson(response)).apply();
        } finally {
            // Runs in finally, so the connection is released after both success and failure.
            connection.disconnect();
        }
    }
}
