/*
 * Shows rewarded video ads and interstitial popup ads from AdMob, Tapsell and Unity Ads, and
 * reports each reward video's outcome as a RewardEvent on the default EventBus. Reward requests
 * walk the adsConfigs list by index ("priority"). showRewardAdByPriority first tries to play an ad
 * that an earlier request already loaded. When none is ready, requestRewardAdByPriority loads from
 * each network in turn, moving to the next index whenever one fails, until one plays or the list
 * runs out. All ad objects, the loading dialog and the reward flag are static, so every instance
 * and callback shares them. Popups try AdMob first, then a preloaded Tapsell ad, and
 * showCounterPopup limits how often they appear.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.AdsConfig;
import ir.talbetro.boom.model.db.Profile;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellConfiguration;
import ir.tapsell.sdk.TapsellShowOptions;

import java.util.ArrayList;
import java.util.List;

public class AdHelper {

    /**
     * Tapsell zone ids, one per AdZone plus the popup zone; parseAdZone uses them as switch
     * labels, so all the zone and unit id constants must be distinct strings or that switch will
     * not compile.
     */
    private static final String tapsellCoinZoneID = "YOUR_TAPSELL_COIN_ZONE_ID";
    private static final String tapsellEnergyZoneID = "YOUR_TAPSELL_ENERGY_ZONE_ID";
    private static final String tapsellRateZoneID = "YOUR_TAPSELL_RATE_ZONE_ID";
    private static final String tapsellAppKey = "YOUR_TAPSELL_APP_KEY";
    private static final String tapsellPopupZoneID = "YOUR_TAPSELL_POPUP_ZONE_ID";

    /**
     * AdMob ad unit ids, used as the unit id for loading and as the zone string in AdMob
     * RewardEvents.
     */
    private static final String admobCoinZoneID = "YOUR_ADMOB_COIN_UNIT_ID";
    private static final String admobEnergyZoneID = "YOUR_ADMOB_ENERGY_UNIT_ID";
    private static final String admobRateZoneID = "YOUR_ADMOB_RATE_UNIT_ID";
    private static final String admobPopupZoneID = "YOUR_ADMOB_POPUP_UNIT_ID";

    /**
     * Unity placement ids for the reward zones; isRewardPlacement and parseAdZone match incoming
     * placement strings against these values.
     */
    private static final String unityCoinZoneID = "coinrewardedvideo";
    private static final String unityEnergyZoneID = "energyrewardedvideo";
    private static final String unityRateZoneID = "raterewardedvideo";
    private static final String unityGameID = "YOUR_UNITY_GAME_ID";

    /**
     * Network type codes, compared against AdsConfig.getType() to choose which network handles a
     * given priority index.
     */
    private static final int unityPlacement = 1451;
    private static final int tapsellPlacement = 1454;
    private static final int admobPlacement = 1450;

    /**
     * Index of the first adsConfigs entry, used to restart a silent preload from the top of the
     * list.
     */
    private static final int NO_PRIORITY = 0;

    /**
     * Lazily created by getInstance; the field is public, so callers can also read or replace it
     * directly.
     */
    public static AdHelper instance;
    private final String tag = "AdHelper";

    private static TapsellAd rewardTapsellAd;
    private static TapsellAd popupTapsellAd;
    /**
     * Set to false when an AdMob reward video loads, set to true by onRewarded, and read when the
     * video closes to fill in the RewardEvent.
     */
    private static boolean rewarded = false;
    /**
     * An AdMob reward video that is loaded or loading; it is set to null on close, so
     * showRewardAdByPriority then moves past AdMob.
     */
    private static RewardedVideoAd rewardAdMob;
    private static InterstitialAd popupAdMob;
    /**
     * The single loading dialog shown while a reward request is in flight; dismissLoadingDialog
     * clears it.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Ordered network list whose index is the priority; when it is empty, either entry path fills
     * it with AdMob, Tapsell and Unity in that order.
     */
    private static List<AdsConfig> adsConfigs = new ArrayList<>();
    /** The screen that asked for the last reward ad; the chat credits only the videos it asked for. */
    public static Activity rewardActivity;

    /**
     * Creates the shared instance on the first call and returns the same object after that.
     */
    public static AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    /**
     * Initializes the Tapsell SDK with the app key and a configuration that has debug mode turned
     * off.
     */
    public void initTapsell(Application application) {
        TapsellConfiguration tapsellConfiguration = new TapsellConfiguration(application);
        tapsellConfiguration.setPermissionHandlerMode(0);
        tapsellConfiguration.setDebugMode(false);
        Tapsell.initialize(application, tapsellConfiguration, AdHelper.tapsellAppKey);
    }

    /**
     * Loads a reward ad from the network at the given index and hands failures on to index + 1
     * through the network callbacks. When showAds is false the ad is only preloaded and kept for
     * showRewardAdByPriority. Example: with the default list, priority 0 asks AdMob; if that
     * fails, 1 asks Tapsell, then 2 asks Unity, and 3 ends the chain.
     */
    private void requestRewardAdByPriority(Activity activity, AdZone adZone, boolean showAds, int priority) {
        AppLogger.debug(tag, "Request Reward Ads, first check activeState and priority ...");
        // Fills the list lazily, so this path works even if showRewardAdByPriority never ran.
        if (((adsConfigs == null) || (adsConfigs.size() == 0))) {
            initAdsConfigs();
        }
        // Every network has been tried. The loading dialog is closed, and the retry toast appears
        // only for a request the user is waiting on.
        if (priority >= adsConfigs.size()) {
            AppLogger.info(tag, "priority number is bigger than " + adsConfigs.size() + ", so set to zero and show error message");
            try {
                dismissLoadingDialog();
                if (showAds) {
                    ToastUtil.showIconMessage(activity, R.string.ads_try_again, R.string.icon_warning,
                        ContextCompat.getColor(activity, R.color.warning_toast_bg_color),
                        ContextCompat.getColor(activity, R.color.warning_toast_text_color), 1);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            AdsConfig adsConfig = adsConfigs.get(priority);
            // Each branch gets the current priority so that its failure callback can continue with
            // the next index.
            switch (adsConfig.getType()) {
                case admobPlacement:
                    requestAdMobReward(activity, adZone, showAds, priority);
                    break;
                case unityPlacement:
                    requestUnityReward(activity, adZone, showAds, priority);
                    break;
                case tapsellPlacement:
                    requestTapsellReward(activity, adZone, showAds, priority);
            }
        }
    }

    /**
     * Called only when the list is empty, so the three entries do not pile up; their list order
     * alone sets the fallback order.
     */
    private void initAdsConfigs() {
        adsConfigs.add(new AdsConfig(admobPlacement, true, 5));
        adsConfigs.add(new AdsConfig(tapsellPlacement, true, 4));
        adsConfigs.add(new AdsConfig(unityPlacement, true, 3));
    }

    /**
     * Replaces any earlier AdMob listener with one bound to this zone and priority. A later show
     * through showRewardAdByPriority therefore still posts its RewardEvent from this listener.
     */
    private void requestAdMobReward(final Activity activity, final AdZone adZone, final boolean showAds, final int priority) {

        AppLogger.info(tag, "request adMob reward Ads ...");
        rewardAdMob = MobileAds.getRewardedVideoAdInstance(activity);
        rewardAdMob.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                try {
                    AppLogger.info(tag, "request adMob reward Ad loaded");
                    // A fresh load starts unrewarded, so a reward left over from an earlier video
                    // cannot carry over.
                    rewarded = false;
                    if (showAds) {
                        // Plays right away only when the user is waiting; otherwise the loaded
                        // video stays in rewardAdMob for the next showRewardAd.
                        dismissLoading(AdHelper.this);
                        rewardAdMob.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                dismissLoading(AdHelper.this);
                AppLogger.debug(tag, "AdMob Video Opened");
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                AppLogger.info(tag, "AdMob closed, in " + adZone + ", isRewarded ??? " + rewarded);
                // The event carries the AdMob unit id of this zone; parseAdZone can map it back to
                // the zone.
                EventBus.getDefault().post(new RewardEvent(rewarded, getAdMobUnitId(adZone)));
                try {
                    // Clearing the reference makes the next showRewardAdByPriority skip AdMob
                    // until a new request loads one.
                    rewardAdMob = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewarded(RewardItem reward) {
                AppLogger.info(tag, "Ad mob rewarded video give reward");
                rewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                AppLogger.info(tag, "Ad mob rewarded video failed");
                // Falls through to the next network with the same showAds setting.
                tryRewardAd(AdHelper.this, activity, adZone, showAds, priority + 1);
            }
        });

        // The request registers a set of device ids as test devices and is then used to load the
        // zone's unit id.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("5A817C973ED2FA8B04D3F2C661F71ED3")
            .addTestDevice("D087F14621842BE4A550858F5E73DD76")
            .addTestDevice("EF2BC778DAE4F7D9417C62B67294E091")
            .build();

        rewardAdMob.loadAd(getAdMobUnitId(adZone), adRequest);
    }

    /**
     * Tapsell counterpart of requestAdMobReward. Error, no-ad, no-network and expiring callbacks
     * all continue with priority + 1. A delivered ad is stored, and it plays only when showAds is
     * true.
     */
    private void requestTapsellReward(final Activity activity, final AdZone adZone, final boolean showAds, final int priority) {

        // Drops any stored ad first, so showRewardAdByPriority cannot pick up a stale one while
        // this request is pending.
        rewardTapsellAd = null;
        TapsellAdRequestOptions tapsellAdRequestOptions = new TapsellAdRequestOptions();
        tapsellAdRequestOptions.setCacheType(1);
        Tapsell.requestAd(activity, getTapsellZoneId(adZone), tapsellAdRequestOptions, new TapsellAdRequestListener() {
            @Override
            public void onError(String error) {
                AppLogger.debug(tag, "Tapsell Rewarded Video Error");
                tryRewardAd(AdHelper.this, activity, adZone, showAds, priority + 1);
            }

            @Override
            public void onAdAvailable(TapsellAd ad) {
                AppLogger.info(tag, "request Tapsell reward Ad loaded");
                // Stored before showing, so the ad is available to later lookups even in the
                // showAds case.
                setRewardTapsellAd(ad);
                if (showAds) {
                    TapsellShowOptions options = new TapsellShowOptions();
                    options.setBackDisabled(false);
                    options.setShowDialog(false);
                    options.setRotationMode(1);
                    // The reward listener is static on Tapsell, so it is set right before each
                    // show; the event reports whether the video ended, tagged with the shown ad's
                    // zone id.
                    Tapsell.setRewardListener((shownAd, ended) -> {
                        AppLogger.info(tag, "Tapsell Ad isRewarded : " + ad.isRewardedAd() + " ," + "ended : " + ended);
                        EventBus.getDefault().post(new RewardEvent(ended, shownAd.getZoneId()));
                    });
                    // Closed before the video appears; onOpened closes it again, which only logs
                    // the caught exception when no dialog is left.
                    dismissLoading(AdHelper.this);
                    ad.show(activity, options, new TapsellAdShowListener() {
                        @Override
                        public void onOpened(TapsellAd ad) {
                            dismissLoading(AdHelper.this);
                            AppLogger.debug(tag, "Tapsell Video Opened");
                        }

                        @Override
                        public void onClosed(TapsellAd ad) {
                            try {
                                setRewardTapsellAd(null);
                                // After a close, a silent preload starts again from index 0, so
                                // the next reward ad can come from AdMob rather than Tapsell.
                                tryRewardAd(AdHelper.this, activity, adZone, false, NO_PRIORITY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    setRewardTapsellAd(ad);
                }
            }

            @Override
            public void onNoAdAvailable() {
                AppLogger.debug(tag, "Tapsell Rewarded Video NoAdAvailable");
                tryRewardAd(AdHelper.this, activity, adZone, showAds, priority + 1);
            }

            @Override
            public void onNoNetwork() {
                AppLogger.debug(tag, "Tapsell Rewarded Video NoNetWork");
                tryRewardAd(AdHelper.this, activity, adZone, showAds, priority + 1);
            }

            @Override
            public void onExpiring(TapsellAd ad) {
                AppLogger.debug(tag, "Tapsell Rewarded Video Expire");
                tryRewardAd(AdHelper.this, activity, adZone, showAds, priority + 1);
            }
        });
    }

    /**
     * Unity is the only network here that can play at once without a request callback. When it is
     * not ready, Unity is initialized in preload mode and the chain moves on at once. That usually
     * ends the list, so a Unity video becomes playable only on a later attempt.
     */
    private void requestUnityReward(Activity activity, AdZone adZone, boolean showAds, int priority) {
        if (showAds && UnityAds.isReady(getUnityPlacementId(adZone))) {
            AppLogger.debug(tag, "show Unity reward ads . . .");
            dismissLoadingDialog();
            UnityAds.show(activity, getUnityPlacementId(adZone));
        } else {
            // The showAds false here keeps the ready callback from playing the video later over
            // whatever the chain shows next.
            initUnityAds(activity, null, adZone, false);
            requestRewardAdByPriority(activity, adZone, showAds, priority + 1);
        }
    }

    /**
     * Public entry point for a reward video; rewardActivity is recorded before the lookup starts.
     */
    public void showRewardAd(Activity activity, AdZone adZone) {
        rewardActivity = activity;
        showRewardAdByPriority(activity, adZone, 0);
    }

    /**
     * Walks the list looking for an ad that is already loaded, recursing with priority + 1 past
     * each network that has none. Only when the end is reached does it show the loading dialog and
     * start a real request from index 0 with showAds true.
     */
    public void showRewardAdByPriority(Activity activity, AdZone adZone, int priority) {

        try {

            AppLogger.info(tag, "show reward ads, priority is : " + priority);
            if (((adsConfigs == null) || (adsConfigs.size() == 0))) {
                initAdsConfigs();
            }

            // Nothing is preloaded. Loading begins here, and the first network to deliver plays
            // its ad.
            if (priority >= adsConfigs.size()) {
                showLoading(activity);
                requestRewardAdByPriority(activity, adZone, true, 0);
                AppLogger.info(tag, "priority is : " + priority + ",check priority finished, requesting ads ... ");

            } else {
                boolean isReady;
                AdsConfig adsConfig = adsConfigs.get(priority);
                AppLogger.info(tag, "priority is : " + priority);

                switch (adsConfig.getType()) {
                    case admobPlacement:
                        AppLogger.info(tag, "check adMob has loaded video ??");
                        // rewardAdMob is null when no request ran or after the last video closed,
                        // and not loaded while a request is still in flight.
                        if (rewardAdMob == null || !rewardAdMob.isLoaded()) {
                            showRewardAdByPriority(activity, adZone, priority + 1);
                        } else {
                            AppLogger.debug(tag, "show adMob reward ads . . .");
                            rewardAdMob.show();
                        }
                        break;

                    case unityPlacement:
                        AppLogger.info(tag, "check unity has loaded video ??");
                        // Unity is shown directly, with no loading dialog, because none was opened
                        // on this path.
                        isReady = UnityAds.isReady(getUnityPlacementId(adZone));
                        if (isReady) {
                            AppLogger.debug(tag, "show Unity reward ads . . .");
                            UnityAds.show(activity, getUnityPlacementId(adZone));
                        } else {
                            showRewardAdByPriority(activity, adZone, priority + 1);
                        }
                        break;

                    case tapsellPlacement:
                        AppLogger.info(tag, "check tapsell has loaded video ??");
                        try {
                            // A stored Tapsell ad is used only if it is a rewarded ad, still valid
                            // and not expired; otherwise the next network is checked.
                            if (rewardTapsellAd == null || !rewardTapsellAd.isRewardedAd() || !rewardTapsellAd.isValid() || rewardTapsellAd.isExpired()) {
                                showRewardAdByPriority(activity, adZone, priority + 1);
                            } else {
                                AppLogger.debug(tag, "show tapsell reward ads . . .");

                                TapsellShowOptions showOptions = new TapsellShowOptions();
                                showOptions.setBackDisabled(false);
                                showOptions.setShowDialog(false);
                                showOptions.setRotationMode(1);
                                // Sets the static reward listener so this show posts through
                                // postRewardEvent.
                                Tapsell.setRewardListener((ad, ended) -> postRewardEvent(ad, ended));
                                dismissLoadingDialog();
                                rewardTapsellAd.show(activity, showOptions, new TapsellAdShowListener() {
                                    @Override
                                    public void onOpened(TapsellAd ad) {
                                        // Cleared on open, so the same ad is not offered again
                                        // while it plays.
                                        setRewardTapsellAd(null);
                                        AppLogger.debug(tag, "Tapsell Video Opened");
                                    }

                                    @Override
                                    public void onClosed(TapsellAd ad) {
                                        try {
                                            setRewardTapsellAd(null);
                                            // Starts a silent preload from index 0 once the video
                                            // closes.
                                            tryRewardAd(AdHelper.this, activity, adZone, false, NO_PRIORITY);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try {
                                setRewardTapsellAd(null);
                                // Any exception while checking or showing Tapsell drops the stored
                                // ad and starts a silent preload from index 0, instead of trying
                                // the next network for this call.
                                requestRewardAdByPriority(activity, adZone, false, NO_PRIORITY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Static setters used by the anonymous listeners; each returns its argument so it can be used
     * inline.
     */
    public static TapsellAd setRewardTapsellAd(TapsellAd ad) {
        rewardTapsellAd = ad;
        return ad;
    }

    public static TapsellAd setPopupTapsellAd(TapsellAd ad) {
        popupTapsellAd = ad;
        return ad;
    }

    /**
     * Reports whether the Tapsell video ended, tagged with that ad's zone id.
     */
    private static void postRewardEvent(TapsellAd ad, boolean ended) {
        AppLogger.info("Tapsell", "isRewarded : " + ad.isRewardedAd() + " ," + "ended : " + ended);
        EventBus.getDefault().post(new RewardEvent(ended, ad.getZoneId()));
    }

    /**
     * Keeps one AdMob interstitial ready. Load failures fall back to a Tapsell popup, and the
     * closed callback calls this method again to fetch the next ad.
     */
    public void loadPopupAd(final Activity activity) {

        // A new interstitial is created only when there is none or the current one is neither
        // loading nor loaded; this stops repeated calls from stacking requests.
        if (popupAdMob == null || (!popupAdMob.isLoading() && !popupAdMob.isLoaded())) {

            AppLogger.info(tag, "loading popup ads");
            popupAdMob = new InterstitialAd(activity);
            popupAdMob.setAdUnitId(AdHelper.admobPopupZoneID);
            popupAdMob.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AppLogger.info(tag, "popup ads loaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AppLogger.debug(tag, "popup ads failed to load, errorCode : " + errorCode);
                    // AdMob is not retried here; the Tapsell popup becomes the one that
                    // showPopupAd can use.
                    loadTapsellPopup(activity);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    AppLogger.info(tag, "popup ads closed, request for another ad!");
                    loadPopupAd(activity);
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            popupAdMob.loadAd(builder.build());

        } else {
            AppLogger.debug(tag, "adMob popup is loading or loaded once, no need to reload!");
        }
    }

    /**
     * Requests one Tapsell popup ad and stores it for showPopupAd. Error, no-ad, no-network and
     * expiring callbacks only log, so no retry follows until loadPopupAd fails again.
     */
    public void loadTapsellPopup(final Activity activity) {

        // Cleared before the request, so showPopupAd never sees an old ad while a new one is
        // pending.
        popupTapsellAd = null;
        AppLogger.debug(tag, "Preparing Tapsell Popup ads . . .");
        TapsellAdRequestOptions tapsellAdRequestOptions = new TapsellAdRequestOptions();
        tapsellAdRequestOptions.setCacheType(1);

        AppLogger.debug(tag, "Request tapsell popup ads . . . ");
        Tapsell.requestAd(activity, tapsellPopupZoneID, tapsellAdRequestOptions, new TapsellAdRequestListener() {
            @Override
            public void onError(String s) {
                AppLogger.debug(tag, "Tapsell popup ads error");
            }

            @Override
            public void onAdAvailable(TapsellAd tapsellAd) {
                AppLogger.debug(tag, "Tapsell popup ads available");
                setPopupTapsellAd(tapsellAd);
            }

            @Override
            public void onNoAdAvailable() {
                AppLogger.debug(tag, "Tapsell popup ads noAdsAvailable");
            }

            @Override
            public void onNoNetwork() {
                AppLogger.debug(tag, "Tapsell popup ads noNetwork");
            }

            @Override
            public void onExpiring(TapsellAd tapsellAd) {
                AppLogger.debug(tag, "Tapsell popup ads expire");
            }
        });

    }

    /**
     * Decides whether this call should show a popup and returns whether one was shown. Users who
     * are not guests and have an active special package never see one.
     */
    public boolean showCounterPopup(Activity activity) {

        boolean isShowed = false;
        Profile profile = AppSession.getInstance().getProfile();
        // The package counts as active only while getGoldenPackageTimeLeft() is greater than the
        // current time in milliseconds.
        boolean activeSpecialPackage = !profile.isGuest() && profile.getGoldenPackageTimeLeft() - System.currentTimeMillis() > 0;

        if (!activeSpecialPackage) {

            int gameAdShowCount = AppPreferences.getGameAdShowCount(activity);
            boolean isAdShowFirstTime = AppPreferences.isAdShowFirstTime(activity);
            // The first-time flag is cleared only after a popup actually appears, so a miss tries
            // again on the next call.
            if (isAdShowFirstTime) {

                AppLogger.info(tag, "show ads on First time");
                isShowed = getInstance().showPopupAd(activity);
                if (isShowed) {
                    AppLogger.info(tag, "ad showed for first time");
                    AppPreferences.setAdShowFirstTime(activity, false);
                }

            } else if (gameAdShowCount < 3) {
                // Example: with the counter at 0, three calls raise it to 1, 2 and 3 without ads,
                // and the fourth call tries to show one.
                AppPreferences.setGameAdShowCount(activity, gameAdShowCount + 1);

            } else {
                // The counter is reset only on success; when no ad was ready it stays at 3, so
                // every later call tries again.
                AppLogger.info(tag, "show ads on Counter");
                isShowed = getInstance().showPopupAd(activity);
                if (isShowed) {
                    AppPreferences.setGameAdShowCount(activity, 0);
                }
            }

        } else {
            AppLogger.info(tag, "special package is enabled, returned");
        }
        return isShowed;
    }

    /**
     * Shows the loaded AdMob interstitial if there is one, otherwise a valid stored Tapsell popup;
     * when neither is ready it starts loading and returns false.
     */
    public boolean showPopupAd(final Activity activity) {

        boolean isShowed = false;
        try {

            // Check AdMob Ads
            AppLogger.info(tag, "check popup ads loaded ?");
            // Any exception here, including when no interstitial has been created yet, goes to the
            // catch block, which starts loading and returns false.
            if (popupAdMob.isLoaded()) {
                isShowed = true;
                AppLogger.info(tag, "show AdMob popup ads");
                popupAdMob.show();

            } else if (popupTapsellAd != null && popupTapsellAd.isValid()) {
                isShowed = true;
                AppLogger.info(tag, "show Tapsell popup ads");
                showTapsellPopup(activity);
            } else {
                loadPopupAd(activity);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            loadPopupAd(activity);
        }
        return isShowed;
    }

    private void showTapsellPopup(Activity activity) {

        try {
            AppLogger.debug(tag, "show Tapsell popup ads . . .");
            TapsellShowOptions showOptions = new TapsellShowOptions();
            // Unlike reward ads, the back button is disabled while the Tapsell popup shows.
            showOptions.setBackDisabled(true);
            showOptions.setShowDialog(false);

            // The show counter is reset here as well as by showCounterPopup's own success path.
            AppPreferences.setGameAdShowCount(activity, 0);
            showOptions.setRotationMode(1);
            popupTapsellAd.show(activity, showOptions, new TapsellAdShowListener() {
                @Override
                public void onOpened(TapsellAd tapsellAd) {
                    AppLogger.debug(tag, "Tapsell popup opened");
                }

                @Override
                public void onClosed(TapsellAd tapsellAd) {
                    try {
                        // After a close, the spent Tapsell ad is dropped and AdMob is asked again
                        // first.
                        popupTapsellAd = null;
                        loadPopupAd(activity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes Unity Ads with a listener bound to this zone and to showAds. Every call installs
     * a new listener, which reacts to ready, finish and error events after that. The last argument
     * of initialize turns off Unity's test mode.
     */
    public void initUnityAds(final Activity activity, final Callback2 callback, final AdZone adZone, final boolean showAds) {

        AppLogger.debug(tag, "Request Unity ads . . .");
        UnityAds.initialize(activity, unityGameID, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                try {
                    AppLogger.info(tag, "onUnityAdsReady: " + placementId);
                    // Only a placement named "video" runs the optional callback; reward placements
                    // fall through to the show logic below.
                    switch (placementId) {
                        case "video":
                            if (callback != null) {
                                callback.onComplete();
                            }
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Any ready event closes the loading dialog; this only logs a caught exception
                // when no dialog is shown.
                dismissLoading(AdHelper.this);
                // With showAds true, the zone's video plays as soon as Unity reports it ready.
                if (showAds && UnityAds.isReady(getUnityPlacementId(adZone))) {
                    AppLogger.debug(tag, "show Unity reward ads . . .");
                    UnityAds.show(activity, getUnityPlacementId(adZone));
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                AppLogger.debug(tag, "Unity popup ads Start");
                AppLogger.log("onUnityAdsStart: " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                try {
                    AppLogger.log("onUnityAdsFinish: " + placementId + " - " + result);
                    // Reward events are posted only for the three reward placements; a completed
                    // video counts as rewarded, and any other finish state does not.
                    if (isRewardPlacement(placementId)) {
                        if (result == UnityAds.FinishState.COMPLETED) {
                            EventBus.getDefault().post(new RewardEvent(true, placementId));
                        } else {
                            EventBus.getDefault().post(new RewardEvent(false, placementId));
                        }
                        // Unity is initialized again with showAds false after each reward video.
                        // The ready callback then only preloads the zone's video without playing it.
                        initUnityAds(activity, null, adZone, false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                try {
                    AppLogger.debug(tag, "Unity popup ads Error");
                    AppLogger.log("onUnityAdsError: " + error + " - " + message);
                    // Errors in preload mode leave the dialog alone, so a dialog that another
                    // request owns stays open.
                    if (showAds) {
                        dismissLoading(AdHelper.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * The context must be an AppCompatActivity; otherwise the cast throws, the exception is only
     * printed, and no dialog appears.
     */
    private void showLoading(Context context) {
        try {
            AppCompatActivity activity = (AppCompatActivity) context;
            loadingDialog = DialogFactory.createLoadingDialog(activity.getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call with no dialog open: the exception is caught and printed, and the field stays
     * null.
     */
    private void dismissLoadingDialog() {
        try {
            loadingDialog.dismiss();
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helpers that forward to instance methods; the anonymous listeners call them with
     * AdHelper.this.
     */
    public static void dismissLoading(AdHelper adHelper) {
        adHelper.dismissLoadingDialog();
    }

    public static void tryRewardAd(AdHelper adHelper, Activity activity, AdZone adZone, boolean showAds, int priority) {
        adHelper.requestRewardAdByPriority(activity, adZone, showAds, priority);
    }

    /**
     * The default label sits before coin, so popup and any other zone resolve to the coin zone id;
     * the same ordering holds in the two mappers below.
     */
    private String getTapsellZoneId(AdZone adZone) {
        String zoneId;
        switch (adZone) {
            default:
            case coin:
                zoneId = AdHelper.tapsellCoinZoneID;
                break;
            case rate:
                zoneId = AdHelper.tapsellRateZoneID;
                break;
            case energy:
                zoneId = AdHelper.tapsellEnergyZoneID;
                break;
        }
        return zoneId;
    }

    private String getAdMobUnitId(AdZone adZone) {
        String adUnitId;
        switch (adZone) {
            default:
            case coin:
                adUnitId = AdHelper.admobCoinZoneID;
                break;
            case rate:
                adUnitId = AdHelper.admobRateZoneID;
                break;
            case energy:
                adUnitId = AdHelper.admobEnergyZoneID;
                break;
        }
        return adUnitId;
    }

    private String getUnityPlacementId(AdZone adZone) {
        String placementId;
        switch (adZone) {
            default:
            case coin:
                placementId = AdHelper.unityCoinZoneID;
                break;
            case rate:
                placementId = AdHelper.unityRateZoneID;
                break;
            case energy:
                placementId = AdHelper.unityEnergyZoneID;
                break;
        }
        return placementId;
    }

    /**
     * True only for the three Unity reward placement ids.
     */
    private boolean isRewardPlacement(String placementId) {
        boolean isReward;
        switch (placementId) {
            case AdHelper.unityCoinZoneID:
            case AdHelper.unityRateZoneID:
            case AdHelper.unityEnergyZoneID:
                isReward = true;
                break;
            default:
                isReward = false;
                break;
        }
        return isReward;
    }

    /**
     * Maps a zone or unit id from any of the three networks back to its AdZone. A String switch
     * throws on null, and any unrecognised id gives popup. Example: "energyrewardedvideo" gives
     * energy.
     */
    public AdZone parseAdZone(String adZoneStr) {
        AdZone adZone;
        switch (adZoneStr) {
            case AdHelper.tapsellCoinZoneID:
            case AdHelper.unityCoinZoneID:
            case AdHelper.admobCoinZoneID:
                adZone = AdZone.coin;
                break;
            case AdHelper.tapsellEnergyZoneID:
            case AdHelper.unityEnergyZoneID:
            case AdHelper.admobEnergyZoneID:
                adZone = AdZone.energy;
                break;
            case AdHelper.tapsellRateZoneID:
            case AdHelper.unityRateZoneID:
            case AdHelper.admobRateZoneID:
                adZone = AdZone.rate;
                break;
            default:
                adZone = AdZone.popup;
                break;
        }
        return adZone;
    }

    /**
     * Public entry point to postRewardEvent for Tapsell reward callbacks set outside this class.
     */
    public static void postRewardResult(TapsellAd ad, boolean ended) {
        postRewardEvent(ad, ended);
    }

    /**
     * Reward zones coin, energy and rate each map to their own ids; popup has no reward ids and
     * shares coin's ids in the mappers.
     */
    public enum AdZone {
        coin, energy, rate, popup
    }

}
