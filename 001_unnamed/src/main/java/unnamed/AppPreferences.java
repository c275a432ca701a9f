package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.rest.Word;

import java.util.List;

/**
 * The app's SharedPreferences store: flags, counters and small values that outlive a screen.
 * Every key lives in one file, so clearAll wipes them together on logout.
 */
public class AppPreferences {

    private static final String NAME = "boom_preferences";

    /**
     * The rate popup is due once it has been put off this many times.
     */
    private static final int RATE_POPUP_INTERVAL = 5;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * One-time flags (the help dialogs): true until resetFlag clears them.
     */
    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, true);
    }

    public static void resetFlag(Context context, String key) {
        putBoolean(context, key, false);
    }

    // Game and socket state

    public static boolean isInGame(Context context) {
        return getBoolean(context, "inGame", false);
    }

    public static void setInGame(Context context, boolean inGame) {
        putBoolean(context, "inGame", inGame);
    }

    public static void setGameActive(Context context, boolean active) {
        putBoolean(context, "gameActive", active);
    }

    public static void setPendingLeave(Context context, boolean pendingLeave) {
        putBoolean(context, "pendingLeave", pendingLeave);
    }

    public static void setSocketState(Context context, int state) {
        putInt(context, "socketState", state);
    }

    public static int getSocketRetryCount(Context context) {
        return getInt(context, "socketRetryCount", 0);
    }

    public static void setSocketRetryCount(Context context, int count) {
        putInt(context, "socketRetryCount", count);
    }

    public static String getLastRoomId(Context context) {
        return getString(context, "lastRoomId");
    }

    public static void setLastRoomId(Context context, String roomId) {
        putString(context, "lastRoomId", roomId);
    }

    public static boolean isLastGameBroken(Context context) {
        return getBoolean(context, "lastGameBroken", false);
    }

    public static void setLastGameBroken(Context context, boolean broken) {
        putBoolean(context, "lastGameBroken", broken);
    }

    public static void setResultUpdated(Context context, boolean updated) {
        putBoolean(context, "resultUpdated", updated);
    }

    public static boolean isUserWin(Context context) {
        return getBoolean(context, "userWin", false);
    }

    public static void setUserWin(Context context, boolean win) {
        putBoolean(context, "userWin", win);
    }

    // Rating

    public static boolean isUserRated(Context context) {
        return getBoolean(context, "userRated", false);
    }

    public static void setUserRated(Context context, boolean rated) {
        putBoolean(context, "userRated", rated);
    }

    public static int getBazaarRatePopupCount(Context context) {
        return getInt(context, "bazaarRatePopupCount", 0);
    }

    public static void setBazaarRatePopupCount(Context context, int count) {
        putInt(context, "bazaarRatePopupCount", count);
    }

    public static boolean isBazaarRatePopupDue(Context context) {
        return getBazaarRatePopupCount(context) >= RATE_POPUP_INTERVAL;
    }

    // Login

    public static String getLastRandomSmsCode(Context context) {
        return getString(context, "lastRandomSmsCode");
    }

    public static void setLastRandomSmsCode(Context context, String code) {
        putString(context, "lastRandomSmsCode", code);
    }

    public static void clearLastRandomSmsCode(Context context) {
        prefs(context).edit().remove("lastRandomSmsCode").apply();
    }

    public static String getNotConfirmedAvatar(Context context) {
        return getString(context, "notConfirmedAvatar");
    }

    public static void setNotConfirmedAvatar(Context context, String link) {
        putString(context, "notConfirmedAvatar", link);
    }

    public static void setAvatarUrl(Context context, String url) {
        putString(context, "avatarUrl", url);
    }

    public static void setGetUserTown(Context context, boolean getTown) {
        putBoolean(context, "getUserTown", getTown);
    }

    // Notification settings (all on until the user turns them off)

    public static boolean isChatNotification(Context context) {
        return getBoolean(context, "chatNotification", true);
    }

    public static void setChatNotification(Context context, boolean enabled) {
        putBoolean(context, "chatNotification", enabled);
    }

    public static boolean isVisitNotification(Context context) {
        return getBoolean(context, "visitNotification", true);
    }

    public static void setVisitNotification(Context context, boolean enabled) {
        putBoolean(context, "visitNotification", enabled);
    }

    public static boolean isSayHelloNotification(Context context) {
        return getBoolean(context, "sayHelloNotification", true);
    }

    public static void setSayHelloNotification(Context context, boolean enabled) {
        putBoolean(context, "sayHelloNotification", enabled);
    }

    public static boolean isFriendRequestNotification(Context context) {
        return getBoolean(context, "friendRequestNotification", true);
    }

    public static void setFriendRequestNotification(Context context, boolean enabled) {
        putBoolean(context, "friendRequestNotification", enabled);
    }

    public static boolean isDrawLikedNotification(Context context) {
        return getBoolean(context, "drawLikedNotification", true);
    }

    public static void setDrawLikedNotification(Context context, boolean enabled) {
        putBoolean(context, "drawLikedNotification", enabled);
    }

    public static boolean isDailyNotification(Context context) {
        return getBoolean(context, "dailyNotification", true);
    }

    public static void setDailyNotification(Context context, boolean enabled) {
        putBoolean(context, "dailyNotification", enabled);
    }

    public static boolean isUploadPhotoNotification(Context context) {
        return getBoolean(context, "uploadPhotoNotification", true);
    }

    public static void setUploadPhotoNotification(Context context, boolean enabled) {
        putBoolean(context, "uploadPhotoNotification", enabled);
    }

    // Sound

    public static boolean isAllSoundAllowed(Context context) {
        return getBoolean(context, "allSoundAllowed", true);
    }

    public static void setAllSoundAllowed(Context context, boolean allowed) {
        putBoolean(context, "allSoundAllowed", allowed);
    }

    public static boolean isMainSound(Context context) {
        return getBoolean(context, "mainSound", false);
    }

    public static void setMainSound(Context context, boolean played) {
        putBoolean(context, "mainSound", played);
    }

    // Chat

    public static boolean isChatDetailUp(Context context) {
        return getBoolean(context, "chatDetailUp", false);
    }

    public static void setChatDetailUp(Context context, boolean up) {
        putBoolean(context, "chatDetailUp", up);
    }

    public static boolean isChatListUp(Context context) {
        return getBoolean(context, "chatListUp", false);
    }

    public static void setChatListUp(Context context, boolean up) {
        putBoolean(context, "chatListUp", up);
    }

    /**
     * The id of the user whose chat is open, -1 when none is.
     */
    public static int getSnederId(Context context) {
        return getInt(context, "senderId", -1);
    }

    public static void setSnederId(Context context, int senderId) {
        putInt(context, "senderId", senderId);
    }

    public static String getStickerMustSend(Context context) {
        return getString(context, "stickerMustSend");
    }

    public static void setStickerMustSend(Context context, String text) {
        putString(context, "stickerMustSend", text);
    }

    public static String getStickersRandomItemsIds(Context context) {
        return getString(context, "stickersRandomItemsIds");
    }

    public static void setStickersRandomItemsIds(Context context, String ids) {
        putString(context, "stickersRandomItemsIds", ids);
    }

    public static long getStickerUpdateInterval(Context context) {
        return getLong(context, "stickerUpdateInterval");
    }

    public static void setStickerUpdateInterval(Context context, long expiry) {
        putLong(context, "stickerUpdateInterval", expiry);
    }

    public static String getLastFriendRequestName(Context context) {
        return getString(context, "lastFriendRequestName");
    }

    public static void setLastFriendRequestName(Context context, String names) {
        putString(context, "lastFriendRequestName", names);
    }

    // Coins, store and ads

    public static int getHasCoinUpdated(Context context) {
        return getInt(context, "hasCoinUpdated", 0);
    }

    public static void setHasCoinUpdated(Context context, int state) {
        putInt(context, "hasCoinUpdated", state);
    }

    public static boolean isStoreEnabled(Context context) {
        return getBoolean(context, "storeEnabled", false);
    }

    public static void setStoreEnabled(Context context, boolean enabled) {
        putBoolean(context, "storeEnabled", enabled);
    }

    public static int getUltimateCoin(Context context) {
        return getInt(context, "ultimateCoin", 0);
    }

    public static void setUltimateCoin(Context context, int coin) {
        putInt(context, "ultimateCoin", coin);
    }

    public static int getUltimateRemainingSeconds(Context context) {
        return getInt(context, "ultimateTime", 0);
    }

    public static void setUltimateTime(Context context, int seconds) {
        putInt(context, "ultimateTime", seconds);
    }

    public static String getDailyPrizePrice(Context context) {
        return getString(context, "dailyPrizePrice");
    }

    public static void setDailyPrizePrice(Context context, String price) {
        putString(context, "dailyPrizePrice", price);
    }

    public static void setSpecialPackagePrice(Context context, String priceJson) {
        putString(context, "specialPackagePrice", priceJson);
    }

    /**
     * Read without a context by FreeCoinItem's constant, so it uses the application's.
     */
    public static String getRewardVideoCoinCount() {
        return getString(BoomApp.getAppContext(), "rewardVideoCoinCount");
    }

    public static void setRewardVideoCoinCount(Context context, String count) {
        putString(context, "rewardVideoCoinCount", count);
    }

    public static int getGameAdShowCount(Context context) {
        return getInt(context, "gameAdShowCount", 0);
    }

    public static void setGameAdShowCount(Context context, int count) {
        putInt(context, "gameAdShowCount", count);
    }

    public static boolean isAdShowFirstTime(Context context) {
        return getBoolean(context, "adShowFirstTime", true);
    }

    public static void setAdShowFirstTime(Context context, boolean firstTime) {
        putBoolean(context, "adShowFirstTime", firstTime);
    }

    // Advanced search

    public static boolean hasAdvSearch(Context context) {
        return getBoolean(context, "advSearch", false);
    }

    public static void setAdvSearch(Context context, boolean hasAdvanceSearch) {
        putBoolean(context, "advSearch", hasAdvanceSearch);
    }

    public static long getAdvSearchFinishedTime(Context context) {
        return getLong(context, "advSearchFinishedTime");
    }

    public static void setAdvSearchFinishedTime(Context context, long time) {
        putLong(context, "advSearchFinishedTime", time);
    }

    public static boolean isAdvanceSearchDisabled(Context context) {
        return getBoolean(context, "advanceSearchDisabled", false);
    }

    public static void setAdvanceSearchDisabled(Context context, boolean disabled) {
        putBoolean(context, "advanceSearchDisabled", disabled);
    }

    // Competitions and home page

    public static String getCompetitionRandomWords(Context context) {
        return getString(context, "competitionRandomWords");
    }

    public static void setCompetitionRandomWords(Context context, List<Word> words) {
        putString(context, "competitionRandomWords", new Gson().toJson(words));
    }

    public static void clearCompetitionRandomWords(Context context) {
        prefs(context).edit().remove("competitionRandomWords").apply();
    }

    public static void markDrawingSent(Context context) {
        putBoolean(context, "drawingSent", true);
    }

    public static String getLastDrawNowData(Context context) {
        return getString(context, "lastDrawNowData");
    }

    public static void setLastDrawNowData(Context context, String now) {
        putString(context, "lastDrawNowData", now);
    }

    public static long getDrawUpdateInterval(Context context) {
        return getLong(context, "drawUpdateInterval");
    }

    public static void setDrawUpdateInterval(Context context, long expiry) {
        putLong(context, "drawUpdateInterval", expiry);
    }

    public static int getLastWinnersVisitCounter(Context context) {
        return getInt(context, "lastWinnersVisitCounter", 0);
    }

    public static void setLastWinnersVisitCounter(Context context, int counter) {
        putInt(context, "lastWinnersVisitCounter", counter);
    }

    public static boolean isSliderLoaded(Context context) {
        return getBoolean(context, "sliderLoaded", false);
    }

    public static void setSliderLoaded(Context context, boolean loaded) {
        putBoolean(context, "sliderLoaded", loaded);
    }

    public static boolean isSplashViewed(Context context) {
        return getBoolean(context, "splashViewed", false);
    }

    public static void setSplashViewed(Context context, boolean viewed) {
        putBoolean(context, "splashViewed", viewed);
    }

    public static void setLastDownloadedApkName(Context context, String apkName) {
        putString(context, "lastDownloadedApkName", apkName);
    }
}
