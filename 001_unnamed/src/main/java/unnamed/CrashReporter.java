/*
 * Writes the throwable and its stack trace to the Android error log under the CrashReporter tag.
 */
package unnamed;

import android.util.Log;

/**
 * Records an uncaught exception in the device log before the crash screen sends it to the server.
 */
public class CrashReporter {

    public static void report(Throwable error) {
        Log.e("CrashReporter", "Uncaught exception", error);
    }
}
