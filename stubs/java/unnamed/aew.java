// Stand-in for Play services' GoogleApiAvailability (obfuscated as aew; served versions are
// androidx-based): whether Play services can be used, by its status codes (0 SUCCESS, 1
// SERVICE_MISSING).
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class aew {
    private static final aew INSTANCE = new aew();

    /** getInstance. */
    public static aew a() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable. */
    public int a(Context context) {
        try {
            // Only presence is checked, so no update-required, disabled or invalid codes are
            // returned.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
