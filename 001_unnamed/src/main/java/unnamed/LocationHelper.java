/*
 * Requests location fixes from the GPS provider, and from the network provider when it is enabled,
 * keeps the latest fix and forwards each one to an optional outside listener. getInstance creates
 * one shared instance on first use, and later callers get that instance whatever context they
 * pass. startUpdates registers the shared listener and records whether updates should continue
 * after a fix. With keepUpdating false, the listener removes itself after the first fix;
 * stopUpdates removes it at any time. isLocationModeOn reads the system location setting and is
 * independent of the provider requests.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

public class LocationHelper {


    protected LocationManager locationManager;
    protected Context context;

    /**
     * Both providers register this one listener, so one removeUpdates call with it stops GPS and
     * network updates together.
     */
    protected final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {

            try {
                // The fix is stored before it is forwarded, so it is kept even if the outside
                // listener throws; the catch below logs that failure instead of letting it leave
                // the callback.
                lastLocation = location;


                if (externalListener != null) {
                    externalListener.onLocationChanged(location);
                }
                // With keepUpdating false, the first fix from either provider unregisters the
                // listener from all providers, so no later fixes arrive until startUpdates is
                // called again.
                if (!keepUpdating) {
                    locationManager.removeUpdates(this);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }
    };
    private boolean keepUpdating;
    private LocationListener externalListener;
    private Location lastLocation;
    private static LocationHelper instance;

    /**
     * Not synchronized. The context from the first call is kept for every later caller.
     */
    public static LocationHelper getInstance(Context context) {

        if (instance == null) {

            instance = new LocationHelper(context);
        }

        return instance;
    }

    /**
     * A null context throws here, before the location service is looked up.
     */
    public LocationHelper(Context context) {

        this.context = context;

        if (context == null) {

            throw new RuntimeException("context must be valid !");
        }

        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each provider has its own try, so if the GPS request throws (for example a SecurityException
     * without location permission), the network request is still attempted.
     */
    public void startUpdates(boolean keepUpdating) {

        this.keepUpdating = keepUpdating;

        try {

            // Minimum interval 60 * 1000 = 60000 ms and minimum distance 5 m; callbacks are
            // delivered on the main looper.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    60 * 1000,
                    5,
                    locationListener,
                    context.getMainLooper());
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        try {

            // Network updates are requested only while that provider is enabled; GPS is requested
            // unconditionally.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        60 * 1000,
                        5,
                        locationListener,
                        context.getMainLooper());
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    public boolean isLocationEnabled()
    {
      return isLocationModeOn(context);
    }

    /**
     * On API 19 and above, any mode other than LOCATION_MODE_OFF counts as on, and a missing
     * setting leaves the result false. Below 19, any non-empty allowed-providers string counts as
     * on.
     */
    public static boolean isLocationModeOn(Context context) {

        boolean status = false;

        if (Build.VERSION.SDK_INT >= 19) {

            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                status = (locationMode != Settings.Secure.LOCATION_MODE_OFF);


            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            status = !TextUtils.isEmpty(locationProviders);

        }

        return status;

    }

    public void stopUpdates() {

        if (locationManager != null) {

            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * The field is read on every fix, so a new listener, or null to stop forwarding, takes effect
     * from the next callback.
     */
    public void setExternalListener(LocationListener externalListener) {

        this.externalListener = externalListener;
    }
}
