/*
 * Turns each Retrofit failure into a ServerError that carries the HTTP status, a user-facing
 * message, a coin count and an error code read from the response body, and reacts in the UI for a
 * few statuses. Status 406 opens the blocked screen, 426 returns to the splash screen, and 401
 * logs a non-guest user out and restarts into the main screen; each of these, and 500, also posts
 * a toast to the main thread. The static isX checks read the status back from a RetrofitError's
 * cause, so they depend on that cause being the ServerError built here.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.ErrorResponse;
import ir.talbetro.boom.ui.activity.BlockActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.activity.SplashActivity;

import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class RetrofitErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(final RetrofitError retrofitError) {
        // These defaults apply to a failure that has a response but a status not handled below:
        // the status is kept, and coin stays 0 and errorCode stays empty unless the body parses.
        int status = 0;
        String message = "عدم برقراری ارتباط با سرور";
        int coin = 0;
        String errorCode = "";

        if (retrofitError.getResponse() != null) {
            status = retrofitError.getResponse().getStatus();
            try {
                // The same body is read twice, once for each type, and each read has its own
                // catch, so a body that fits only one type still fills the other field; if the
                // body is absent or its coin does not parse as an int, coin stays 0.
                CoinResponse coinResponse = (CoinResponse) retrofitError.getBodyAs
                        (CoinResponse.class);
                coin = Integer.parseInt(String.valueOf(coinResponse.coin));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ErrorResponse response = (ErrorResponse) retrofitError.getBodyAs(ErrorResponse
                        .class);
                errorCode = response.getErrorCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no response at all, status stays 0, which matches no case below, so only the
            // message changes and no UI action runs.
            status = 0;
            message = "پاسخی از سمت سرور دریافت نشد";
        }

        // Each handled case overwrites the message; any other status keeps the message chosen
        // above and triggers no toast or screen change.
        switch (status) {
            case 406:
                message = "حساب کاربری شما مسدود شده است";
                postToast("حساب کاربری شما مسدود شده است");
                openBlockedScreen();
                break;
            case 401:
                message = "حساب کاربری شما منقضی شده است، لطفا مجددا ورود نمایید";
                // The guest check reads the stored profile; if that lookup throws, the catch skips
                // both the toast and the logout, but the 401 status and message are still
                // returned.
                try{
                    if(!BoomDatabase.getInstance().getProfile().isGuest()){
                        postToast("حساب کاربری شما منقضی شده است، لطفا مجددا ورود نمایید");
                        restartIntoMain();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 426:
                message = "متاسفانه نسخه شما قدیمی شده است، برای استفاده از بازی بروزرسانی کنید و از نسخه جدید لذت ببرید!";
                postToast("متاسفانه نسخه شما قدیمی شده است، برای استفاده از بازی بروزرسانی کنید و از نسخه جدید لذت ببرید!");
                openSplash();
                break;
            case 500:
                message = "متاسفانه مشکلی در پاسخ دریافتی از سرور وجود دارد";
                postToast("متاسفانه مشکلی در پاسخ دریافتی از سرور وجود دارد");
                break;
        }

        // The isX helpers below read this object back through a RetrofitError's getCause().
        ServerError error = new ServerError();
        error.setStatus(status);
        error.setCoin(coin);
        error.setMessage(message);
        error.setErrorCode(errorCode);

        return error;
    }

    /**
     * Posting to the main looper lets a caller on any thread show a toast; ToastRunnable calls
     * showToast once the main thread runs it, and a failure to post is only logged.
     */
    private void postToast(String msg) {
        try {
            new Handler(Looper.getMainLooper()).post(ToastRunnable.create(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so that ToastRunnable can call it; it uses the application context rather
     * than an activity, and any failure is only logged.
     */
    static void showToast(String msg) {
        try {
            ToastUtil.showMessageWithColor(BoomApp.getInstance().getApplicationContext(), msg, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each check casts the cause to ServerError and compares its status; a null cause or a cause
     * of another type throws inside the try and yields false, so these checks never throw. For
     * example, a 401 handled above gives a cause with status 401, and this returns true.
     */
    public static boolean isUnauthorized(RetrofitError retrofitError) {
        try {
            return ((ServerError) retrofitError.getCause()).getStatus() == 401;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNotFound(RetrofitError retrofitError) {
        try {
            return ((ServerError) retrofitError.getCause()).getStatus() == 404;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isForbidden(RetrofitError retrofitError) {
        try {
            return ((ServerError) retrofitError.getCause()).getStatus() == 403;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isBadRequest(RetrofitError retrofitError) {
        try {
            return ((ServerError) retrofitError.getCause()).getStatus() == 400;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isConflict(RetrofitError retrofitError){
        try {
            return ((ServerError) retrofitError.getCause()).getStatus() == 409;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * As with the other checks, a failure with no response carries status 0 and so matches none of
     * them.
     */
    public static boolean isPaymentRequired(RetrofitError retrofitError) {
        try {
            return ((ServerError) retrofitError.getCause()).getStatus() == 402;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPaymentRequiredAlt(RetrofitError retrofitError) {
        try {
            return ((ServerError) retrofitError.getCause()).getStatus() == 402;
        } catch (Exception e) {
            return false;
        }
    }

    // Logs out, keeping categories, static banners and a few preferences, then reopens the main screen.
    private void restartIntoMain() {
        // Each value kept across the logout is read before the call that may clear it and written
        // back afterwards: the categories around Profile.logOut, the banners around
        // clearDiskCache, and the four preferences around clearAll.
        try {
            Context context = BoomApp.getAppContext();
            List<Category> categories = BoomDatabase.getInstance().getAllCategories();
            String[] staticBanners = LastDrawsCache.getInstance().getStaticBanners(context);

            Profile.logOut();

            BoomDatabase.getInstance().sortAndSaveCategories(categories);

            boolean advanceSearchEnabled = AppPreferences.isAdvanceSearchDisabled(context);
            String dailyPrice = AppPreferences.getDailyPrizePrice(context);
            // The remaining seconds read here are restored further down through setUltimateTime.
            int dailyTime = AppPreferences.getUltimateRemainingSeconds(context);
            int ultimateCoin = AppPreferences.getUltimateCoin(context);

            AppPreferences.clearAll(context);

            AppPreferences.setAdvanceSearchDisabled(context, advanceSearchEnabled);
            LastDrawsCache.getInstance().clearDiskCache(context);
            // Replaces the in-memory app data with a new AppData, so later reads start from that
            // new object.
            AppData.getInstance().setAppData(new AppData());

            LastDrawsCache.getInstance().saveStaticBanners(context, staticBanners);

            AppPreferences.setDailyPrizePrice(context, dailyPrice);
            AppPreferences.setUltimateCoin(context, ultimateCoin);
            AppPreferences.setUltimateTime(context, dailyTime);

            Intent intent = new Intent(context, MainActivity.class);
            // Started from the application context, so in a new task; every step here shares one
            // catch, so an early failure skips all later steps and the restart.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like the other screen launches, it starts the activity from the application context with
     * FLAG_ACTIVITY_NEW_TASK, which Android needs outside an activity context; failures are only
     * logged.
     */
    private void openSplash(){
        try{
            Context context = BoomApp.getAppContext();
            Intent i = new Intent(context , SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The blocked screen receives the extras type "disabled" and an int timeLeft of 0.
     */
    private void openBlockedScreen() {
        try {
            Context context = BoomApp.getAppContext();
            Intent i = new Intent(context , BlockActivity.class);
            i.putExtra("type" , "disabled");
            i.putExtra("timeLeft", 0);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
