/*
 * Wraps android.os.Trace, which exists from API 18. On older versions both calls do nothing. Pair
 * each begin with an end.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

public final class TraceHelper {

    public static void beginSection(final String sectionName) {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
        }
    }

    public static void endSection() {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }

}
