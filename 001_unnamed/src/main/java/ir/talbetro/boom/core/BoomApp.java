/*
 * Keeps the running Application in a static field so static helpers can reach a context, sets the
 * default font and the ad SDK once at start, and marks the splash as not yet seen. The ready flag
 * and appVersion are plain static slots that other screens write and read; on every process start
 * they are false and null until someone sets them.
 */
package ir.talbetro.boom.core;

import android.app.Application;
import android.content.Context;

import ir.talbetro.boom.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.AdHelper;
import unnamed.AppPreferences;

/**
 * The application: holds the app-wide context, the foreground flag the screens toggle, and the
 * chat port from the splash answer; sets up the default font and the ad SDK at start.
 */
public class BoomApp extends Application {

    /**
     * Set only in onCreate, so getInstance returns null and getAppContext throws
     * NullPointerException if called before the application has been created.
     */
    private static BoomApp instance;
    /**
     * True while one of the app's screens is resumed.
     */
    private static boolean ready;
    /**
     * The chat server port, set from the splash answer.
     */
    private static String appVersion;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_iransans))
                .build());
        AdHelper.getInstance().initTapsell(this);
        // A new start of the app has not shown its splash yet (a web page opened from a notification goes back to it).
        AppPreferences.setSplashViewed(this, false);
    }

    public static BoomApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        BoomApp.ready = ready;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        BoomApp.appVersion = appVersion;
    }

    /**
     * Reads the stored preference on every call, so a change made in settings takes effect at once
     * without a restart.
     */
    public static boolean isSoundEnabled() {
        return AppPreferences.isAllSoundAllowed(getAppContext());
    }
}
