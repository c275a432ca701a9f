/*
 * Collects static helpers for an Android app: a two-stage internet check, date and count
 * formatting, version and update status, device and crash reports, downloads and package queries.
 * checkInternet first requires an active network, then runs a PingTask for each address in pingIps
 * in turn, and only if every ping fails does it fetch each entry of websiteUrls with a
 * ConnectivityCheckTask, stopping at the first success. Each stage chains its tasks through one
 * listener holding a one-element counter array, so the next attempt starts only from the previous
 * task's result callback. PingTask arms a TimeoutRunnable on a Handler in onPreExecute and removes
 * it when a result arrives.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.db.AppInfo;
import ir.talbetro.boom.model.rest.ApplicationUpdateStatus;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.store.StoreItem;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppUtils {

    /**
     * Fetched in array order by checkWebsites, and only after every ping has failed; the first
     * entry judged available ends the search, so earlier entries are tried more often.
     */
    public static final String[] websiteUrls = {"http://iran.ir",
            "http://m.parsijoo.ir/mobile-arbiter/MobileArbiter/webservlet?",
            "https://googleapis.com/plus/v1/people/12",
            "http://google.com/"
    };

    /**
     * Pinged in array order by pingAllIps; the first address that answers ends the chain, so the
     * order decides which hosts are contacted on a healthy network.
     */
    public static final String[] pingIps = {"62.60.137.2",
            "91.186.192.3",
            "8.8.8.8",
            "4.2.2.4"
    };
    public static String sharedKey = "YOUR_SHARED_KEY";

    /**
     * ping addresses one by one to check internet connectivity
     *
     * @param listener
     */
    public static void checkInternet(final ConnectionListener listener) {
        // With no active or connecting network, no task is started and the caller hears onFailure
        // at once, so an offline device never spawns a ping process.
        if (!isNetworkAvailable(BoomApp.getAppContext())) {
            if (listener != null)
                listener.onFailure();
        } else {
            // Pings go first and only their combined failure falls through to the website checks,
            // so a network that blocks ping can still be reported as online.
            pingAllIps(new ConnectionListener() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onFailure() {
                    checkWebsites(listener);
                }
            });
        }
    }

    /**
     * Walks websiteUrls one at a time: the first URL is requested here, and each later onFailure
     * requests the next until an onSuccess ends the chain or the array runs out. The counter lives
     * in a one-element array so the anonymous listener can change it. With four URLs, counter
     * reaches 4 after the fourth request, so the fourth failure finds 4 not below the length and
     * reports failure to the caller.
     */
    private static void checkWebsites(final ConnectionListener listener) {
        final int[] counter = {0};

        ConnectionListener getWebsiteResultListener = new ConnectionListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (counter[0] < websiteUrls.length) {
                    checkWebsite(websiteUrls[counter[0]++], this);
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        };
        checkWebsite(websiteUrls[counter[0]++], getWebsiteResultListener);
    }

    /**
     * Same sequential chain as checkWebsites, but over pingIps with PingTask; a success at any
     * index skips the remaining addresses, and the caller hears onFailure only after the last
     * address has failed.
     */
    private static void pingAllIps(final ConnectionListener listener) {
        final int[] counter = {0};

        ConnectionListener pingResultListener = new ConnectionListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (counter[0] < pingIps.length) {
                    pingHost(pingIps[counter[0]++], this);
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        };
        pingHost(pingIps[counter[0]++], pingResultListener);
    }

    /**
     * Starts the task and returns at once; the outcome reaches listener later through the task's
     * callbacks. If starting the task throws, the exception is printed and listener is not called
     * from here.
     */
    private static void pingHost(String ip, ConnectionListener listener) {

        AppLogger.debug("Ping", "pinging ip: " + ip);
        try {
            new AppUtils.PingTask(ip, listener).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with entries of websiteUrls; the started ConnectivityCheckTask reports to listener
     * from onPostExecute.
     */
    private static void checkWebsite(String ip, ConnectionListener listener) {
        AppLogger.debug("checkInternet", "get website: " + ip);
        try {
            new AppUtils.ConnectivityCheckTask(ip, listener).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // check if internet connection is available or not.
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // isConnectedOrConnecting counts a network that is still being set up as available; a
            // null context or no active network leaves the result false.
            connected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        return connected;
    }

    public static int dpToPx(Resources res, int dp) {
        // Scales by the display density and truncates toward zero: 10 dp at a density of 1.5 gives
        // 15 px, while 3 dp at 1.5 gives 4.5, cast to 4.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                res.getDisplayMetrics()
        );
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names against the services ActivityManager reports
        // running, asking for up to Integer.MAX_VALUE entries so the list is not cut short.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if specific package is installed in this phone
     *
     * @param context
     * @param packageName check for this packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException when no package with that name
                    // is installed, and that exception is the only path to false.
                    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Checks if the app with the provided package name is installed on the phone.
     *
     * @param packageName the package name of the app
     * @return {@code true} if the app with the given package name is installed on the phone,
     * {@code false} otherwise
     */
    public static boolean hasInstalledPackage(Context context, String packageName) {
        boolean hasPackage = true;
        try {
            // Scans the whole installed-application list for an exact package name match and
            // returns on the first hit.
            List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(
                    PackageManager.GET_META_DATA);
            for (ApplicationInfo app : apps)
                if (packageName.equals(app.packageName))
                    return true;
            hasPackage = false;
        } catch (Exception e) {
            e.printStackTrace();
            hasPackage = true;
        }
        return hasPackage;
    }

    /**
     * Convert timestamp to persian date format
     *
     * @param timestamp
     * @return
     */
    public static String formatDateTime(long timestamp) {
        PersianDate pdate = new PersianDate();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January becomes 1 before PersianDate converts the day;
        // the fields come from the device's default time zone.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        pdate.setDate(year, month, day);
        // Hours, minutes and seconds are joined without padding, so nine hours, five minutes and
        // three seconds print as 9:5:3, followed by the converted date.
        return hour + ":" + min + ":" + sec + " | " + pdate.formatIranianDate();
    }

    /**
     * Get relative time from timestamp
     *
     * @param context
     * @param timestamp
     * @return
     */
    public static String getRelativeTime(Context context, long timestamp) {

        //small samples will be recently
        if (timestamp < 300) {
            // Here timestamp is an age in seconds, not an instant: the branches compare it with an
            // hour, a day, two days and a week, and divide by 60, 3600 or 86400 for the count
            // shown.
            return context.getString(R.string.recently);
        } else if (timestamp < 3600) {
            // Integer division rounds down, so an age of 1799 seconds shows 29 minutes; the count
            // passes through NumberFormatter.format before filling the string resource.
            return context.getString(R.string.some_minutes_ago, NumberFormatter.format(String.valueOf(timestamp / 60)));
        } else if (timestamp < 24 * 3600) {
            return context.getString(R.string.some_hours_ago, NumberFormatter.format(String.valueOf(timestamp / 3600)));
        } else if (timestamp < 48 * 3600) {
            return context.getString(R.string.yesterday);
        } else if (timestamp < 7 * 24 * 3600) {
            // Ages from two days up to just under a week give counts from 2 to 6.
            return context.getString(R.string.some_days_ago, NumberFormatter.format(String.valueOf(timestamp / (24 * 3600))));
        } else {
            // Older ages are turned back into an instant by subtracting the age in milliseconds
            // from the current time, then shown as a date.
            long time = System.currentTimeMillis() - timestamp * 1000;
            return NumberFormatter.format(toPersianDate(time));
        }
    }

    /**
     * Get relative time from long timestamp
     *
     * @param context
     * @param timestamp
     * @return
     */
    public static String getRelativeTimeMillis(Context context, long timestamp) {

        // Here timestamp is an instant in epoch milliseconds and the age is measured against now;
        // a timestamp in the future gives a negative diff and so the right_now string.
        long diff = System.currentTimeMillis() - timestamp;

        if (diff < 60 * 1000) {
            return context.getString(R.string.right_now);
        } else if (diff < 60 * 60 * 1000) {
            return context.getString(R.string.some_minutes_ago, String.valueOf(diff / (60 * 1000)));
        } else if (diff < 24 * 60 * 60 * 1000) {
            // The thresholds are int products; the largest, a week in milliseconds, is 604800000
            // and still fits in an int.
            return context.getString(R.string.some_hours_ago, String.valueOf(diff / (60 * 60 * 1000)));
        } else if (diff < 48 * 60 * 60 * 1000) {
            return context.getString(R.string.yesterday);
        } else if (diff < 7 * 24 * 60 * 60 * 1000) {
            return context.getString(R.string.some_days_ago, String.valueOf(diff / (24 * 60 * 60 * 1000)));
        } else {
            // From a week on, the absolute date of timestamp itself is shown rather than the age.
            return toPersianDate(timestamp);
        }
    }

    /**
     * Convert timestamp to Persian Date
     *
     * @param timestamp
     * @return
     */
    public static String toPersianDate(long timestamp) {

        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The day is taken in the fixed GMT+4:30 zone rather than the device zone, so the same
        // instant gives the same date on every device.
        TimeZone tz = TimeZone.getTimeZone("GMT+4:30");
        sdf.setTimeZone(tz);
        String formattedDate = sdf.format(date);
        // Year, month and day are cut out by fixed positions 0-4, 5-7 and 8-10, which rely on the
        // four-digit year and zero-padded month and day that the pattern yields.
        int year = Integer.valueOf(formattedDate.substring(0, 4));
        int month = Integer.valueOf(formattedDate.substring(5, 7));
        int day = Integer.valueOf(formattedDate.substring(8, 10));
        PersianDate pDate = new PersianDate(year, month, day);
        return pDate.formatIranianDate();
    }

    /**
     * return frequency as string <br>
     * it returns 0-999 or 1K to 999K or 1M to 999M
     *
     * @param frequency frequency integer value
     * @return frequency as string
     */
    public static String formatCount(int frequency) {
        String url = null;
        // Truncates rather than rounds: 1999 becomes 1K, 2500000 becomes 2M and the int maximum
        // becomes 2B. Values below 1000, negatives included, fall to the last branch and print in
        // full.
        if (frequency >= 1000 && frequency < 1000000)
            url = String.valueOf(frequency / 1000 + "K");
        else if (frequency >= 1000000 && frequency < 1000000000)
            url = String.valueOf(frequency / 1000000 + "M");
        else if (frequency >= 1000000000)
            url = String.valueOf(frequency / 1000000000 + "B");
        else
            url = String.valueOf(frequency);

        return url;
    }

    public static ApplicationUpdateStatus getUpdateStatus(Context context) {

        // Starts as NO_UPDATE, which is also what is returned if reading the stored AppInfo or
        // comparing versions throws.
        ApplicationUpdateStatus applicationUpdateStatus = ApplicationUpdateStatus.NO_UPDATE;
        try {
            AppInfo appInfo = BoomDatabase.getInstance().getAppInfo();
            int versionCode = getVersionCode(context);

            // The order of checks matters. With lastVersionCode 20 and minLiveVersionCode 15,
            // version 20 or higher gives NO_UPDATE, 14 gives MANDATORY and 17 gives OPTIONAL; the
            // zero check must come first because 0 is below every stored code.
            if (versionCode == 0) {
                //We were unable to read version code
                applicationUpdateStatus = ApplicationUpdateStatus.ERROR;
            } else if (versionCode >= appInfo.lastVersionCode) {
                //This is the last version
                applicationUpdateStatus = ApplicationUpdateStatus.NO_UPDATE;
            } else if (versionCode < appInfo.minLiveVersionCode) {
                //This version is very old and not live any more. Update is mandatory
                applicationUpdateStatus = ApplicationUpdateStatus.MANDATORY;
            } else {
                //A newer version exists but this one is still live
                applicationUpdateStatus = ApplicationUpdateStatus.OPTIONAL;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationUpdateStatus;
    }

    /**
     * Randomly shuffle StoreItem array
     *
     * @param array
     * @return
     */
    public static StoreItem[] shuffle(StoreItem[] array) {
        Random rnd = new Random();
        // Fisher-Yates shuffle in place: each step swaps position i with a random index from 0 to
        // i inclusive. The array passed in is itself reordered and returned, and arrays of length
        // 0 or 1 are left as they are.
        for (int i = (array.length - 1); i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            StoreItem a = array[index];
            array[index] = array[i];
            array[i] = a;
        }
        return array;
    }

    /**
     * Get remaining time of active special packages
     *
     * @param expirationDateTimeInMillis expiration time in milliseconds time
     */
    public static String getSpecialPackageTimeLeft(Context context, long expirationDateTimeInMillis) {
        String time = "";
        try {
            // Remaining seconds are cast to int, and an expiry already passed or exactly now
            // leaves the empty string. From one full day on only whole days are shown; below that,
            // hours and leftover minutes, so 5400 seconds gives 1 hour and 30 minutes and 90000
            // seconds gives 1 day.
            int remTime = (int) ((expirationDateTimeInMillis - System.currentTimeMillis()) / 1000);
            if (remTime > 0) {
                int daysLeft = remTime / (24 * 60 * 60);
                if (daysLeft > 0) {
                    time = context.getString(R.string.special_package_description, NumberFormatter.format(daysLeft));
                } else {
                    int hourLeft = remTime / (60 * 60);
                    int minLeft = (remTime - (60 * 60 * hourLeft)) / 60;
                    time = context.getString(R.string.special_package_description_one_day, NumberFormatter.format(hourLeft),
                            NumberFormatter.format(minLeft));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Get remaining time of active special packages for store display.
     *
     * @param expirationDateTimeInMillis expiration time in milliseconds time
     */
    public static String getSpecialPackageStoreTimeLeft(Context context, long expirationDateTimeInMillis) {
        String time = "";
        try {
            // Same arithmetic as getSpecialPackageTimeLeft; under a day the hours and minutes are
            // joined with a literal separator instead of being passed to a string resource.
            int remTime = (int) ((expirationDateTimeInMillis - System.currentTimeMillis()) / 1000);
            if (remTime > 0) {
                int daysLeft = remTime / (24 * 60 * 60);
                if (daysLeft > 0) {
                    time = context.getString(R.string.special_package_store_description, NumberFormatter.format(daysLeft));
                } else {
                    int hourLeft = remTime / (60 * 60);
                    int minLeft = (remTime - (60 * 60 * hourLeft)) / 60;
                    time = NumberFormatter.format(hourLeft)
                            + " و "
                            + NumberFormatter.format(minLeft);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * return version code of app
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageInfo info;
        try {
            // Reads the versionCode of this app's own package; the 0 returned on failure is what
            // getUpdateStatus treats as an error.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error("Error in reading version code" + e.toString());
        }
        return 0;
    }

    public static Intent createViewIntent(String uri) {
        return createIntent(uri, Intent.ACTION_VIEW);
    }

    public static Intent createIntent(String uri, String action) {
        Intent intent;
        try {
            // If building the intent throws, an empty Intent with no action or data is returned
            // instead, so callers always receive an Intent object.
            intent = new Intent(action, Uri.parse(uri));
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent();
        }
        return intent;
    }

    /**
     * Return true if username is valid
     *
     * @param username
     * @return
     */
    public static boolean isValidUsername(String username) {
        boolean validUsername = false;
        // Rejects null, empty and a lone space before matching; the pattern then accepts only
        // ASCII letters, digits, underscore, hyphen and plus, so any other character, inner spaces
        // included, makes the name invalid.
        if (!TextUtils.isEmpty(username) && !username.equals(" ")) {
            // This pattern matches one or more of the allowed characters.
            final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+$";
            Pattern pattern = Pattern.compile(EMAIL_PATTERN);
            Matcher matcher = pattern.matcher(username);
            if (matcher.matches()) {
                validUsername = true;
            }
        }
        return validUsername;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isJellyBeanToKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isJellyBeanOnly() {
        // True only for API levels from Jelly Bean up to but not including KitKat.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /** Whether the app may read or write the external storage, where downloadDrawing saves. */
    public static boolean hasStoragePermission(Context context) {
        // Either permission being granted is enough for true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Download Drawing
     *
     * @param context
     */
    public static void downloadDrawing(Context context, String drawingUrl) {
        try {
            // A URL not starting with http is treated as a relative path and gets
            // UserPicture.PREFIX in front; a null URL is left as it is.
            if (drawingUrl != null && !drawingUrl.startsWith("http")) {
                drawingUrl = UserPicture.PREFIX + drawingUrl;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(drawingUrl));
            request.setDescription(context.getString(R.string.downloadingDrawing));
            request.setTitle(context.getString(R.string.drawing_saved));
            // Media scanning and the completion notification are requested only on Honeycomb and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // Every download is given the same file name in the public DCIM directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "boom_photo.jpeg");
            DownloadManager manager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns at once, so the toast only says the download was queued. Any
            // exception while building or queuing shows the failure toast instead, and that toast
            // is itself guarded so a second failure cannot escape.
            manager.enqueue(request);
            ToastUtil.showMessageWithColor(context, context.getString(R.string.downloadingDrawing), Toast.LENGTH_LONG);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                ToastUtil.showMessageWithColor(context, context.getString(R.string.downloadDrawingFailed), Toast.LENGTH_LONG);
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    public static String getAppVersionName() {
        // Uses the application context from BoomApp rather than a caller's context; an empty
        // string is returned when the package lookup throws.
        String versionName = "";
        try {
            if ("info_farsi_v2".equals("info_play_store"))
                versionName = BoomApp.getAppContext().getPackageManager().getPackageInfo(BoomApp.getAppContext().getPackageName(), 0).versionName + "-play";
            else
                versionName = BoomApp.getAppContext().getPackageManager().getPackageInfo(BoomApp.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = BoomApp.getAppContext().getPackageManager().getPackageInfo(BoomApp.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionCode() {
        // Returns 0 when the package lookup through the application context throws.
        int versionName = 0;
        try {
            versionName = BoomApp.getAppContext().getPackageManager().getPackageInfo(BoomApp.getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Get device related info
     *
     * @return
     */
    public static String getDeviceInfo(Context context) {
        // Builds a plain-text block of device and firmware fields followed by the app version
        // name. If any step throws, the package lookup included, the result is the empty string
        // rather than a partial report.
        String deviceInfo = "";
        try {
            StringBuffer temp = new StringBuffer();
            temp.append("--------- Device ---------\n\n");
            temp.append("Brand: ");
            temp.append(Build.BRAND);
            temp.append("\r\n");
            temp.append("Device: ");
            temp.append(Build.DEVICE);
            temp.append("\r\n");
            temp.append("Model: ");
            temp.append(Build.MODEL);
            temp.append("\r\n");
            temp.append("Id: ");
            temp.append(Build.ID);
            temp.append("\r\n");
            temp.append("Product: ");
            temp.append(Build.PRODUCT);
            temp.append("\r\n");
            temp.append("\r\n");

            temp.append("--------- Firmware ---------\n\n");
            temp.append("SDK: ");
            temp.append(Build.VERSION.SDK);
            temp.append("\r\n");
            temp.append("Release: ");
            temp.append(Build.VERSION.RELEASE);
            temp.append("\r\n");
            temp.append("Incremental: ");
            temp.append(Build.VERSION.INCREMENTAL);
            temp.append("\r\n");
            temp.append("App Version : ");
            temp.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            temp.append("\r\n");

            deviceInfo = temp.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    public static long getTotalMemory(Context context) {
        // From Jelly Bean on, the total comes from ActivityManager.MemoryInfo.totalMem in bytes;
        // older releases read the first line of /proc/meminfo instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            return memInfo.totalMem;
        } else {
            try {
                FileReader fileReader = new FileReader("/proc/meminfo");
                BufferedReader reader = new BufferedReader(fileReader, 8192);
                String load = reader.readLine();

                // The first line is split on whitespace so parts[1] holds the number in kilobytes;
                // a line reading MemTotal, 1024000, kB gives 1024000, times 1024 is 1048576000
                // bytes.
                String[] parts = load.split("\\s+");
                for (int i = 0; i < parts.length; i++) {
                    Log.i(load, parts[i] + "\t");
                }
                long totalMem = Integer.valueOf(parts[1]) * 1024;  // value in KB. So we convert it to bytes
                reader.close();

                return totalMem;
            } catch (IOException ex) {
                // -1 tells the caller the file could not be read.
                return -1;
            }
        }
    }


    public static String getErrorReport(Activity activity, Throwable arg1) {
        // Builds a crash report string: the throwable and its stack, then its direct cause and
        // stack if present, then screen and build details read from activity. Only one level of
        // cause is included.
        StackTraceElement[] arr = arg1.getStackTrace();
        final StringBuffer report = new StringBuffer(arg1.toString());
        report.append("\r\n\r\n");
        report.append("--------- Stack trace ---------\n\n");
        for (int i = 0; i < arr.length; i++) {
            report.append("    ");
            report.append(arr[i].toString());
            report.append("\r\n");
        }
        // If the exception was thrown in a background thread inside
        // AsyncTask, then the actual exception can be found with getCause
        Throwable cause = arg1.getCause();
        if (cause != null) {
            report.append("-------------------------------\n\n");
            report.append("--------- Cause ---------\n\n");
            report.append(cause.toString());
            report.append("\r\n\r\n");
            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++) {
                report.append("    ");
                report.append(arr[i].toString());
                report.append("\r\n");
            }
        }
        report.append("-------------------------------\n\n");

        report.append("--------- Device ---------\n\n");
        report.append("Brand: ");
        report.append(Build.BRAND);
        report.append("\r\n");
        report.append("Device: ");
        report.append(Build.DEVICE);
        report.append("\r\n");
        report.append("Model: ");
        report.append(Build.MODEL);
        report.append("\r\n");

        report.append("Metric: ");
        // Only the four listed density buckets get a label; any other density adds nothing here,
        // but the numeric dpi is still printed on the same line below.
        switch (activity.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                report.append("LDPI ");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                report.append("MDPI ");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                report.append("HDPI ");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                report.append("XHDPI ");
                break;
        }

        DisplayMetrics d = new DisplayMetrics();
        // Width, height and dpi are read through the activity's window manager from the default
        // display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        report.append(String.valueOf(d.widthPixels) + "x" + String.valueOf(d.heightPixels) + "  "
                + String.valueOf(d.densityDpi) + "dpi");
        report.append("\r\n");

        report.append("Id: ");
        report.append(Build.ID);
        report.append("\r\n");
        report.append("Product: ");
        report.append(Build.PRODUCT);
        report.append("\r\n");
        report.append("-------------------------------\n\n");

        report.append("--------- Firmware ---------\n\n");
        report.append("SDK: ");
        report.append(Build.VERSION.SDK);
        report.append("\r\n");
        report.append("Release: ");
        report.append(Build.VERSION.RELEASE);
        report.append("\r\n");
        report.append("Incremental: ");
        report.append(Build.VERSION.INCREMENTAL);
        report.append("\r\n");
        report.append("-------------------------------\n\n");
        return report.toString();
    }

    /**
     * Send the rate update to the server unless the current profile is a guest
     */
    public static void reportUser() {
        try {
            // Guest profiles never reach the server. For other profiles both callbacks are empty,
            // so the outcome is ignored; exceptions while reading the profile or starting the call
            // are printed and swallowed.
            if (!BoomDatabase.getInstance().getProfile().isGuest()) {
                BoomApiClient.getMainInstance().updateHasRate(new Callback<Object>() {
                    @Override
                    public void success(Object object, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get medal image resource id
     *
     * @param rank
     * @return
     */
    public static int getMedalIcon(int rank) {
        int resourceId = 0;
        // Ranks 1 to 3 map to the gold, silver and bronze drawables; any other rank returns 0.
        switch (rank) {
            case 1:
                resourceId = R.drawable.ic_gold_medal;
                break;
            case 2:
                resourceId = R.drawable.ic_silver_medal;
                break;
            case 3:
                resourceId = R.drawable.ic_bronze_medal;
                break;
            default:
        }
        return resourceId;
    }

    //AsyncTask to check connectivity
    static class ConnectivityCheckTask extends AsyncTask<Void, Void, Boolean> {

        private String url;
        /**
         * Guards reportResult so the callback fires at most once for this task.
         */
        private final boolean[] reported = new boolean[1];

        private ConnectionListener callback;

        public ConnectivityCheckTask(String url, ConnectionListener callback) {
            this.url = url;
            this.callback = callback;
        }


        protected Boolean doInBackground(Void... voids) {
            boolean available = false;
            try {

                Response pingRes;

                try {
                    // Requests url through BoomApiClient.pingAddress2, passing 10000 as the
                    // timeout argument.
                    pingRes = BoomApiClient.pingAddress2(url, 10000);

                    available = !(pingRes.getStatus() <= 100 && pingRes.getStatus() >= 600);

                } catch (Exception e) {
                    // A thrown exception still counts as available when its cause is a ServerError
                    // with a positive status. Any other exception, including a missing cause or
                    // one of another type, reaches the outer catch and gives false.
                    available = ((ServerError) e.getCause()).getStatus() > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                available = false;
            }
            return available;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, so listeners and the next step of the chain
            // run there.
            reportResult(result);
        }

        protected void reportResult(boolean result) {
            if (!reported[0]) {
                reported[0] = true;
                if (result) {
                    if (callback != null)
                        callback.onSuccess();
                    AppLogger.debug("checkInternet", url + " is available");
                } else {
                    if (callback != null)
                        callback.onFailure();
                    AppLogger.debug("checkInternet", url + " is NOT available");
                }
            }
        }
    }

    static class PingTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Set by onTimeout and read by doInBackground after the ping process ends, so a late
         * result becomes the value that handlePingResult ignores.
         */
        private boolean timedOut = false;
        private String ip;
        /**
         * Created in onPreExecute on the thread that calls execute; it holds the pending timeout
         * so handlePingResult can remove it.
         */
        private Handler handler;
        private ConnectionListener callback;

        public PingTask(String ip, ConnectionListener callback) {
            this.ip = ip;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handler = new Handler();
            // Arms a 20000 ms timeout; if no result has removed it by then, TimeoutRunnable calls
            // onTimeout.
            handler.postDelayed(TimeoutRunnable.create(this), 20000);
        }

        /**
         * Reports failure first, which lets the calling chain move on to the next address while
         * this ping process may still be running, then marks the task as timed out.
         */
        void onTimeout() {
            try {
                if (callback != null)
                    callback.onFailure();
                timedOut = true;
                onCancelled();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogger.warn("pinging " + ip + " time out");
        }

        protected Integer doInBackground(Void... voids) {
            try {
                // Runs the system ping binary with three echo requests; waitFor blocks until it
                // exits, and its exit code, 0 when replies arrive, becomes the result.
                String pingCmd = String.format("/system/bin/ping -c %d %s", 3, ip);
                Process p = Runtime.getRuntime().exec(pingCmd);
                int result = p.waitFor();
                BufferedReader outReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String output = "";
                String line;

                while ((line = outReader.readLine()) != null) {
                    output += line + "\n";
                }
                AppLogger.debug("Ping", output);
                p.destroy();
                // If onTimeout already fired, the real exit code is replaced by -4585 so
                // handlePingResult does not report this address a second time.
                if (timedOut) {
                    return -4585;
                }
                return result;

            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.warn("pinging " + ip + " Failed with exception");
                // An exception gives -4586, which handlePingResult treats like any other non-zero
                // code, as a failure.
                return -4586;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            handlePingResult(result);
        }

        protected void handlePingResult(Integer result) {
            // Only exit code 0 counts as success.
            if (result == 0) {
                AppLogger.debug("Ping", "ping success. ip: " + ip);
                // reachable: cancel the pending timeout
                handler.removeCallbacksAndMessages(null);
                if (callback != null)
                    callback.onSuccess();
            } else if (result == -4585) {
                // Timed out: the failure was already reported by onTimeout
            } else {
                AppLogger.debug("Ping", "ping failed! ip: " + ip);
                // The timeout is removed before reporting so onTimeout cannot report this address
                // again after the failure.
                handler.removeCallbacksAndMessages(null);
                if (callback != null)
                    callback.onFailure();
            }
        }
    }
}
