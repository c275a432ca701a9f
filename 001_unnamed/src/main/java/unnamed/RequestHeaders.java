/*
 * Builds the header map sent with API requests from device identity, app and SDK details, tokens
 * and ids stored in AppStorage, and network state. buildHeaders drives the rest: deviceModel
 * supplies the model name, hashSeed turns the developer key into a number, networkType names the
 * connection class, and cacheCapacityPercent turns a cache limit and the measured bandwidth into a
 * percentage.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RequestHeaders {
    public static String deviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Example: manufacturer "samsung" with model "SM-G" gives "Samsung SM-G", while a model
        // that already starts with the manufacturer name is used alone. The check is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    private static String capitalizeFirst(String s) {
        // Null or empty input gives an empty string.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static Map<String, String> buildHeaders(Context context) {
        String deviceImei = "";
        // Reading the device id can throw, for example without the phone-state permission; any
        // Throwable is ignored and the fallbacks below take over.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceImei = tm.getDeviceId();
            }
        } catch (Throwable ignored) {
        }

        String deviceModel = deviceModel();
        // Fallback order is the telephony id, then the id stored in AppStorage, then the Android
        // id joined with the model name. If the Android id is null, that last value begins with
        // the text "null".
        if (deviceImei == null || "".equalsIgnoreCase(deviceImei)) {
            deviceImei = (AppStorage.getInstance().getStoredDeviceId(context));
            if (deviceImei == null || "".equalsIgnoreCase(deviceImei)) {
                deviceImei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + deviceModel;
            }
        }

        String developerKey = AppStorage.getInstance().getDeveloperKey(context);
        Map<String, String> headers = new HashMap<>();
        headers.put("sdk-version", "4.0.4");
        headers.put("developer-key", developerKey);
        headers.put("device-model", deviceModel);
        // The value joins the device id, the package name, the number derived from the developer
        // key and a fixed suffix.
        headers.put("device-imei", deviceImei + context.getPackageName() + hashSeed(developerKey) + "direct");
        headers.put("device-os", "android");
        headers.put("device-os-version", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("app-package-name", context.getPackageName());
        // Client clock in milliseconds since the epoch.
        headers.put("device-client-date", String.valueOf(System.currentTimeMillis()));
        headers.put("secret-token", secretToken(context));
        // The access token is read here, but it is added further down, and only when present, as a
        // bearer authorization header.
        String token = AppStorage.getInstance().getAccessToken(context);
        headers.put("sdk-type", "video-sdk");
        headers.put("t-network-type", networkType(context));
        long bandwidth = NetworkStats.getInstance().getBandwidth();
        headers.put("t-network-bandwidth", String.valueOf(bandwidth));
        headers.put("t-network-cache-capacity", String.valueOf(cacheCapacityPercent(context, bandwidth)));
        headers.put("dev-platform", "Android");
        if (token != null) {
            headers.put("authorization", "bearer " + token);
        }
        String tapsellUserId = AppStorage.getInstance().getUserId(context);
        if (tapsellUserId != null) {
            headers.put("t-user-id", tapsellUserId);
        }
        String customerUserId = AppStorage.getInstance().getCustomerUserId(context);
        if (customerUserId != null) {
            headers.put("customer-user-id", customerUserId);
        }
        return headers;
    }

    private static int hashSeed(String developerKey) {
        // Sums the key's char codes and seeds Random with that sum, so the same key always yields
        // the same int and a null key seeds with 0. Keys with equal sums, such as anagrams, give
        // the same number.
        int seed = 0;
        if (developerKey != null) {
            for (int i = 0; i < developerKey.length(); i++) {
                seed += developerKey.charAt(i);
            }
        }
        return new Random(seed).nextInt();
    }

    private static String networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager this returns null, which puts a null value into the header
        // map.
        if (cm == null) return null;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is neither active nor connecting is reported as "none".
        if (info == null || !info.isConnectedOrConnecting()) {
            return "none";
        }
        // Wifi maps to "wifi", every mobile subtype listed maps to "data", and any other type,
        // such as ethernet, maps to "none".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return "data";
            default:
                return "none";
        }
    }

    private static String secretToken(Context context) {
        return "YOUR_SECRET_TOKEN";
    }

    private static long cacheCapacityPercent(Context context, long bandwidth) {
        // The limit kind picks the percentage: 0 means full capacity, 1 compares a limit with the
        // bandwidth, 2 gives the percentage directly, and any other kind starts at -1. Every
        // result from a non-null limit is clamped to the range 10 to 100.
        long percent = 100L;
        Pair<Integer, Long> quality = ConnectionQuality.getCacheLimit(context);
        if (quality != null) {
            switch (quality.first) {
                case 0:
                    percent = 100L;
                    break;
                case 1:
                    // Takes the smaller of limit and bandwidth as a share of the bandwidth.
                    // Example: bandwidth 2000 with limit 500 gives 25, and any limit above the
                    // bandwidth gives 100. With zero bandwidth the percent stays 100.
                    long limit = bandwidth;
                    if (quality.second > bandwidth) limit = bandwidth;
                    else limit = quality.second;
                    if (bandwidth != 0) percent = limit * 100L / bandwidth;
                    break;
                case 2:
                    percent = quality.second;
                    break;
                default:
                    percent = -1L;
                    break;
            }
            // Example: an unknown kind gives -1 and is raised to 10, and a kind-2 value of 150 is
            // lowered to 100.
            if (percent < 10) percent = 10;
            else if (percent > 100) percent = 100;
        } else {
            percent = 100L;
        }
        return percent;
    }
}
