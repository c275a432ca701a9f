/*
 * Checks and requests the coarse and fine location runtime permissions through a lazily created
 * shared instance that holds no other state.
 */
package unnamed;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {

    private static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true without any
     * check.
     */
    private boolean isPermissionGranted(Context context, String permission) {
       return Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions(Activity activity, String[] permissions, int permissionRequestCode) {
        ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
    }

    /**
     * True only when both coarse and fine location are granted; one missing permission makes it
     * false.
     */
    public boolean hasLocationPermission(Context context) {
        return isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The answer is delivered to the activity's onRequestPermissionsResult with request code
     * 25781, which that callback must match to recognise it.
     */
    public void requestLocationPermission(Activity activity) {
        requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 25781);
    }

}
