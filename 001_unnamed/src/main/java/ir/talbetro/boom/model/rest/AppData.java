/*
 * Keeps one shared AppData object that holds per-user game state: award flags, bought items,
 * achievements and counters. It is stored as a Base64-encoded Gson JSON string in the profile's
 * appData field. getInstance and getAppData load it lazily from the BoomDatabase profile, and the
 * other methods change that shared object. sendAppData then serializes it, uploads it with
 * updateAppDate and, on success, writes the same string back to LastDrawsCache and the profile.
 * The static instance stays null until a load succeeds, and sendAppData uploads nothing while it
 * is null.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.Gson;

import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.Achievement.AchievementType;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.store.BoughtItems;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.BoomDatabase;
import unnamed.LastDrawsCache;
import unnamed.BoomApiClient;
import unnamed.BooleanCallback;
import unnamed.ReadyListener;
import unnamed.ChoiceListener;
import unnamed.Base64Utils;
import unnamed.NumberWordCodec;

public class AppData {

    /**
     * Shared state for every caller, including instance methods; null means no stored data has
     * been loaded yet.
     */
    private static AppData instance;

    /**
     * Inner class, so each Awards belongs to an AppData; the two flags record whether the follow
     * rewards were granted.
     */
    public class Awards {
        public boolean followInstagram;
        public boolean followTelegram;
    }

    /**
     * Holds profile.mainTime as encoded by NumberWordCodec, set in setProfileFeilds, not the raw
     * number.
     */
    public String eMainTime;
    public boolean lastMatchResult;
    public boolean lastMatchResultInRandomCat;
    public String lastTimeUserWins;
    public Awards awards = new Awards();
    public BoughtItems boughtItem = new BoughtItems();
    public boolean disableChat = false;
    public boolean disableFriendInvite = false;
    public boolean disablePlayInvite = false;
    public int problemVersionCode;
    public HashMap<AchievementType, String> achievements = new HashMap<>();

    public int ver;
    public List<Integer> getBadges = new ArrayList<>();

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }


    public void setAchievements(HashMap<AchievementType, String> achievements) {
        this.achievements = achievements;
    }

    public HashMap<AchievementType, String> getAchievements() {
        return achievements;
    }

    public void setChangeLocationCounter(int changeLocationCounter) {
        this.changeLocationCounter = changeLocationCounter;
    }

    public int getChangeLocationCounter() {
        return changeLocationCounter;
    }

    /**
     * Private, so createExtra's getFields scan skips it, but Gson still writes private
     * non-transient fields, so it is part of the uploaded JSON.
     */
    private int changeLocationCounter = 0;


    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized AppData getInstance() {
        AppData res;
        if (instance == null) {
            try {
                Profile profile = BoomDatabase.getInstance().getProfile();
                String appData = profile.appData;
                // Any stored string shorter than 10 characters is treated as absent, so a fresh
                // object is built and seeded from the profile instead of parsing.
                if (appData == null || appData.equals("") || appData.length() < 10) {
                    res = new AppData();
                    res.setProfileFeilds();
                } else {
                    // Assigning instance here means a null result from Gson is caught by the next
                    // check rather than left cached.
                    instance = new Gson().fromJson(Base64Utils.decodeBase64(AppData.getCorrectAppData(appData)), AppData.class);
                    if (instance == null) {
                        res = new AppData();
                    } else {
                        res = instance;
                    }
                }
            } catch (Exception e) {
                // Stored data that can't be read stays unloaded: sendAppData sends nothing over the server's copy.
                e.printStackTrace();
                return new AppData();
            }
            instance = res;
        } else {
            res = instance;
        }

        return res;
    }

    /**
     * Writes the static field through this, so it replaces the shared instance no matter which
     * object it is called on.
     */
    public void setAppData(AppData appData) {
        this.instance = appData;
    }

    public void setAppData(String appData) {
        try {
            // A decoding or parse failure leaves instance null, so later getAppData calls return a
            // bare object and sendAppData keeps skipping the upload.
            instance = new Gson().fromJson(Base64Utils.decodeBase64(AppData.getCorrectAppData(appData)), AppData.class);
        } catch (Exception e) {
            e.printStackTrace();
            instance = null;
            return;
        }
        if (instance == null) {
            instance = new AppData();
        }
    }

    private void setProfileFeilds() {
        Profile profile = BoomDatabase.getInstance().getProfile();
        eMainTime = NumberWordCodec.encodeNumber(profile.mainTime);
        lastMatchResult = profile.lastMatchResult;
    }

    /**
     * Ensures the shared instance is loaded, reparsing the profile's stored string when it is
     * null. After a successful parse, setProfileFeilds overwrites eMainTime and lastMatchResult
     * with the profile's current values.
     */
    public AppData getAppData() {
        if (instance == null) {
            instance = new AppData();
            setAppData(BoomDatabase.getInstance().getProfile().appData);
            if (instance == null) {
                return this;
            }
            instance.setProfileFeilds();
        }
        return instance;
    }

    /**
     * Builds a "name+value-" list from public int fields, skipping any named sex, city or state,
     * then Base64-encodes it. For example, ver=3 and problemVersionCode=0 give
     * "ver3-problemVersionCode0-", though getFields returns fields in no fixed order. Values come
     * from the shared instance, not this; an exception yields "".
     */
    public String createExtra() {
        String encodeBase64 = "";
        try {
            StringBuilder builder = new StringBuilder();
            Class<AppData> cls = AppData.class;
            for (Field field : cls.getFields()) {
                if (field.getType().equals(Integer.class) || field.getType().equals(Integer.TYPE)) {
                    try {
                        if (!field.getName().equals("sex") && !field.getName().equals("city") && !field.getName().equals("state")) {
                            builder.append(field.getName() + field.getInt(AppData.getInstance()) + "-");
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            encodeBase64 = Base64Utils.encodeBase64(builder.toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return encodeBase64;
    }

    public static String getEncryptedAppData(AppData appData) {
        return getEncryptedAppData(new Gson().toJson(appData));
    }

    public static String getEncryptedAppData(String appData) {
        // Returned unchanged when encoding throws, so callers get this marker instead of an
        // exception.
        String appDataString = "fail";
        try {
            appDataString = Base64Utils.encodeBase64(appData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appDataString;
    }

    /**
     * Returns its input unchanged; both parsing paths pass stored strings through it before
     * decoding.
     */
    public static String getCorrectAppData(String appData) {
        return appData;
    }


    public static void sendAppData() {
        sendAppData(null);
    }

    /**
     * Uploads only when data has been loaded. For a guest profile nothing is sent and the listener
     * gets no callback.
     */
    public static void sendAppData(final ChoiceListener sendAppDataListener) {
        try {
            if (instance != null) {

                final String appDataString = AppData.getEncryptedAppData(AppData.getInstance().getAppData());
                if (!BoomDatabase.getInstance().getProfile().isGuest()) {
                    BoomApiClient.getMainInstance().updateAppDate(appDataString, new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            // The cache and profile are updated only after the server accepts, so
                            // the local copy stays equal to what the server stores.
                            LastDrawsCache.getInstance().saveAppData(BoomApp.getAppContext(), appDataString);
                            Profile profile = BoomDatabase.getInstance().getProfile();
                            profile.appData = appDataString;
                            BoomDatabase.getInstance().changeProfileId(profile, profile.getId());
                            try {
                                // Listener errors are caught here so they do not escape from the
                                // Retrofit callback after the profile was saved.
                                if (sendAppDataListener != null) {
                                    sendAppDataListener.onAccept();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            try {
                                if (sendAppDataListener != null) {
                                    sendAppDataListener.onDecline();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // nothing loaded yet: report failure and load the data
                if (sendAppDataListener != null) {
                    sendAppDataListener.onDecline();
                }
                // Loads the data so a later send can go through.
                AppData.getInstance().getAppData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the invisible-visit end to server time plus extraTime, so a timestamp of 1000 with
     * extraTime 3600 stores 4600, then uploads. readyListener is only called when the time request
     * fails; success reports through sendAppdataListener.
     */
    public void updateInvisibleVisitTime(final long extraTime, final ChoiceListener sendAppdataListener, final ReadyListener readyListener) {
        BoomApiClient.getMainInstance().getServerTime(new Callback<ServerTime>() {
            @Override
            public void success(ServerTime serverTime, Response response) {
                AppData.getInstance().getAppData().boughtItem.invisibleVisit = serverTime.getTimestamp() + extraTime;
                AppData.sendAppData(sendAppdataListener);
            }

            @Override
            public void failure(RetrofitError error) {
                if (readyListener != null) {
                    readyListener.onReady();
                }
            }
        });
    }

    public void getInvisibleVisitTime(final BooleanCallback listener) {
        BoomApiClient.getMainInstance().getServerTime(new Callback<ServerTime>() {
            @Override
            public void success(ServerTime serverTime, Response response) {
                // Active only while the stored end time is strictly later than server time; equal
                // values report false.
                if (AppData.getInstance().getAppData().boughtItem.invisibleVisit > serverTime.getTimestamp()) {
                    if (listener != null) {
                        listener.onToggle(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onToggle(false);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed time request reports true.
                if (listener != null) {
                    listener.onToggle(true);
                }
            }
        });

    }

    /**
     * Changes the shared instance, not this, then uploads it at once.
     */
    public void updateLocationChangedCount() {
        int count = AppData.getInstance().getChangeLocationCounter();
        AppData.getInstance().setChangeLocationCounter(count + 1);
        sendAppData();
    }

    public void resetLocationChangedCount() {
        AppData.getInstance().setChangeLocationCounter(0);
        sendAppData();

    }

    /**
     * Returns the map of the given object, not this one's.
     */
    public HashMap<AchievementType, String> getAllProcessedAchievementsId(AppData appData) {
        return appData.getAchievements();
    }

    /**
     * put replaces any earlier value for the same type; nothing is uploaded until sendAppData is
     * called.
     */
    public void addOrUpdateAchievement(AchievementType type, String value) {
        AppData.getInstance().achievements.put(type, value);
    }

    @Override
    public String toString() {
        // Labels eMainTime as mainTime and the achievements map as gainedBadges.
        return "{" +
                ", mainTime=" + eMainTime +
                ", lastMatchResult=" + lastMatchResult +
                ", lastMatchResultInRandomCat=" + lastMatchResultInRandomCat +
                ", lastTimeUserWins='" + lastTimeUserWins + '\'' +
                ", awards=" + awards +
                ", boughtItem=" + boughtItem +
                ", gainedBadges=" + achievements +
                ", getBadges=" + getBadges +
                '}';
    }

}
