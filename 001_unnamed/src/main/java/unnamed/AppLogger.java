package unnamed;

import android.util.Log;

/**
 * The app's log: hands on to android.util.Log while DebugConfig has logging enabled. Calls
 * without a tag log under the app's tag.
 */
public class AppLogger {

    private static final String TAG = "Boom";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (DebugConfig.isEnabled()) Log.i(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (DebugConfig.isEnabled()) Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        if (DebugConfig.isEnabled()) Log.i(tag, String.valueOf(message));
    }

    public static void verbose(String message) {
        if (DebugConfig.isEnabled()) Log.v(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        warn(TAG, message);
    }

    public static void warn(String tag, String message) {
        if (DebugConfig.isEnabled()) Log.w(tag, String.valueOf(message));
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        if (DebugConfig.isEnabled()) Log.e(tag, String.valueOf(message));
    }

    public static void error(Throwable error) {
        if (DebugConfig.isEnabled()) Log.e(TAG, String.valueOf(error), error);
    }
}
