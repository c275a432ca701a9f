/*
 * Decides whether another client's version name is new enough by comparing its numeric parts with
 * the app's own, one part at a time.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Compares app version names such as "2.4.1" or "2.4.1-play".
 */
public class VersionUtils {

    /**
     * True when the given version (the opponent's) is at least this app's own version, so it
     * takes part in the word resend; a missing or unreadable version is not supported.
     */
    public static boolean isSupportedVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        int[] other = parse(versionName);
        int[] own = parse(AppUtils.getAppVersionName());
        if (other == null || own == null) {
            return false;
        }
        // The shorter version is padded with zeros, so "2.4" equals "2.4.0". The first differing
        // part decides: "2.5" against an own "2.4.1" gives 5 > 4, so true.
        for (int i = 0; i < Math.max(other.length, own.length); i++) {
            int a = i < other.length ? other[i] : 0;
            int b = i < own.length ? own[i] : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    private static int[] parse(String versionName) {
        // Drops everything after the first hyphen, then splits on dots; any non-numeric part, an
        // empty one included, makes the whole name unreadable (null).
        String[] parts = versionName.split("-")[0].split("\\.");
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }
}
