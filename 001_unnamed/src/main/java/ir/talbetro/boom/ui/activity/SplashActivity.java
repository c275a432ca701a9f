/*
 * Runs the app's launch screen: a three-second wave fill, a chain of logo animations, and the
 * server requests that decide where the app goes next. The splash reply drives handleAppInfo,
 * which leads to one of three outcomes: an internet check with a retry prompt, an update or
 * admin-message dialog, or the city, store, sticker and user caching steps. navigateToMain cannot
 * leave for MainActivity until animateLogos has set logoShown, so the network path and the
 * animation path meet there. The shared Handler, the dialog flags and the retry texts are also
 * used by SplashActivity$1, $3 and $7, which reach private members through the static forward
 * methods.
 */
package ir.talbetro.boom.ui.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.john.waveview.WaveView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.UpdateDataModel;
import ir.talbetro.boom.model.db.AppInfo;
import ir.talbetro.boom.model.db.BoughtItem;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.CityModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.CategoryMiniSerializer;
import ir.talbetro.boom.model.rest.SplashResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.store.StickerCategory;
import ir.talbetro.boom.model.store.StickerItem;
import ir.talbetro.boom.model.store.StoreItemsResponse;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AnimatorEndListener;
import unnamed.AnimatorFactory;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.BoomApiClient;
import unnamed.RetrofitErrorHandler;
import unnamed.Base64Utils;
import unnamed.ConnectionListener;
import unnamed.DialogButtonListener;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.DialogTagEvent;
import unnamed.LastDrawsCache;
import unnamed.ActivityNavigator;
import unnamed.SlideAlarmScheduler;
import unnamed.SoundPlayer;
import unnamed.SplashAnimationListener;
import unnamed.SplashResponseTask;
import unnamed.SplashNavigateTask;
import unnamed.SplashTask1;
import unnamed.SplashTask2;
import unnamed.SplashViewTask;
import unnamed.StickerKeyboardPopup;
import unnamed.ToastUtil;

public class SplashActivity extends BaseAppCompatActivity {

    /**
     * Filled by the opening animation and set to GONE once that animation ends.
     */
    private WaveView waveView;
    private ImageView logoView;
    private ProgressView progressView;
    /**
     * Categories stored before this launch, read by loadCategories just before the table is
     * cleared. saveCategories compares the incoming list against them to tag new ones.
     */
    private List<Category> categories;
    /**
     * Guards showRetryDialog and showConnectError so only one of their dialogs is open at a time.
     * Either button of those dialogs clears it.
     */
    private boolean dialogShowing = false;
    /**
     * Texts for the no-internet prompt. loadMessages fills them in onCreate, onResume refills them
     * if either is empty, and SplashActivity$1 reassigns both before each prompt.
     */
    String retryMessage;
    String offlineMessage = "";
    /**
     * Counts city-download retries in fetchCities. It is never reset, so over the activity's
     * lifetime at most three retries follow the first failure before the internet check takes
     * over.
     */
    private int retryCount = 0;
    /**
     * Shared by the delayed steps here and in SplashActivity$3 and $7. onDestroy removes all of
     * its pending callbacks.
     */
    Handler handler = new Handler();
    /**
     * Set only when the last logo animation in animateLogos ends. navigateToMain keeps deferring
     * until it is true.
     */
    private boolean logoShown = false;
    /**
     * Receives the result of checkConnection's internet test.
     */
    private ConnectionListener connectionListener = new SplashActivity$1(this);

    // Entry points for the listener classes declared next to this activity.
    static void forwardPostAction(SplashActivity activity, Runnable runnable, String offlineMessage, String retryMessage) {
        activity.postAction(runnable, offlineMessage, retryMessage);
    }

    static void forwardUserLoaded(SplashActivity activity, SplashResponse splashResponse) {
        activity.onUserLoaded(splashResponse);
    }

    static void forwardDownloadApk(SplashActivity activity, String lastApkLink) {
        activity.downloadApk(lastApkLink);
    }

    /**
     * Sets up the window and returns early when relaunched from the launcher over a running task.
     * Otherwise it registers for EventBus dialog events, schedules the greeting push, resets
     * several preference flags and queues the wave animation 200 ms out.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Only API level 26 gets an unspecified orientation. Every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        try {
            // Clearing the keep-screen-on flag sits in its own try, so a window error here does
            // not stop the rest of setup.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // Launched again from the launcher while a task is already running.
            if (!isTaskRoot()
                    && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && getIntent().getAction() != null
                    && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

                // finish also releases all sounds through the override below. The return skips the
                // layout, the EventBus registration and all scheduling.
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_splash);
        // Registration lets onDialogLost receive DialogTagEvent posts. onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadMessages();
        // Scheduled again on every launch that gets past the relaunch check.
        SlideAlarmScheduler scheduler = new SlideAlarmScheduler(this);
        scheduler.scheduleSayHelloPush();
        // Flips the slider-loaded flag on each launch: a stored true becomes false, and false
        // becomes true.
        if (AppPreferences.isSliderLoaded(this)) {
            AppPreferences.setSliderLoaded(this, false);
        } else {
            AppPreferences.setSliderLoaded(this, true);
        }
        initViews();
        // Posted on waveView rather than on the shared handler, so onDestroy's
        // removeCallbacksAndMessages does not cancel it.
        waveView.postDelayed(SplashTask1.create(this), 200);
        // On every launch, cached notifications and competition random words are cleared and the
        // get-user-town flag is set.
        LastDrawsCache.getInstance().clearCachedNotifications(this);
        AppPreferences.setGetUserTown(this, true);
        AppPreferences.clearCompetitionRandomWords(this);
    }

    private void initViews() {
        waveView = (WaveView) findViewById(R.id.waveView);
        logoView = (ImageView) findViewById(R.id.idek_splash_logo);
        progressView = (ProgressView) findViewById(R.id.splash_progress);
    }

    private void loadMessages() {
        retryMessage = getString(R.string.checkInternetConnectionAndRetry);
        offlineMessage = getString(R.string.notOnline);
    }

    /**
     * Single entry point for the server sequence. Callers are the end of the wave animation, the
     * server-error retry button, logoutAndRetry and SplashActivity$1.forwardRetry.
     */
    final void startLoading() {
        fetchAppInfo();
    }

    /**
     * The answer arrives asynchronously on connectionListener (SplashActivity$1), which shows
     * either the server-error dialog or the offline prompt.
     */
    private void checkConnection() {
        AppUtils.checkInternet(connectionListener);
    }

    /**
     * Animates a fraction from 0 to 1 over 3000 ms, with SplashAnimationListener as the per-frame
     * listener. On start the splash music plays. On end the contents appear, the wave leaves the
     * layout and loading begins.
     */
    private void playWaveAnimation() {
        // Pivoting at the bottom edge makes the 1.17 vertical scale stretch the wave upward only.
        waveView.setPivotY(waveView.getBottom());
        waveView.setScaleY(1.17f);
        waveView.setGradient(waveView.getHeight(), getResources()
                .getColor(R.color.app_purple_dark2), getResources()
                .getColor(R.color.app_purple_dark));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(SplashAnimationListener.create(this));
        animator.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                showContents();
                waveView.setVisibility(View.GONE);
                // The first server request starts here, after the full three-second fill.
                startLoading();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                SoundPlayer.getInstance().playMusicLooped(R.raw.splash, false);
                super.onAnimationStart(animation);
            }
        });
        animator.start();
    }

    /**
     * Maps the animated fraction to an integer from 0 to 101. For example, 0.5 gives 50.5,
     * truncated to 50, and 1.0 gives 101.
     */
    private void updateWaveProgress(final ValueAnimator animation) {
        waveView.setProgress((int) (animation.getAnimatedFraction() * 101));
    }

    /**
     * Reveals the content layout, starts the progress spinner, writes the version label and posts
     * SplashTask2 500 ms later.
     */
    private void showContents() {
        findViewById(R.id.contents).setVisibility(View.VISIBLE);
        scheduleDelayedStart();
        showProgress();
        ((TextView) findViewById(R.id.versionNameText)).setText("v " + AppUtils.getVersionName());

    }

    private void scheduleDelayedStart() {
        // Uses a new Handler rather than the shared field, so this post is not removed by
        // onDestroy.
        new Handler().postDelayed(SplashTask2.create(this), 500);
    }

    /**
     * Pops the small logo in at the center. SplashActivity$7 reacts to the start and end of this
     * set.
     */
    private void animateLogoSet() {
        final AnimatorSet animatorSet = AnimatorFactory.popInCentered(logoView);
        animatorSet.addListener(new SplashActivity$7(this));
        animatorSet.start();
    }

    /**
     * Turns the main-sound preference off. Then, 2000 ms later on the shared handler, it runs
     * SplashViewTask with the background and big-logo views.
     */
    final void showBoomLogoAfterDelay() {
        final View background = findViewById(R.id.boomLogoBackgroung);
        final ImageView boomLogo = (ImageView) findViewById(R.id.imgBoomLogo);
        AppPreferences.setMainSound(this, false);
        handler.postDelayed(SplashViewTask.create(this, background, boomLogo), 2000);

    }

    /**
     * Runs three chained YoYo animations. First the small logo fades out upward in 500 ms. When
     * that ends, the background fades in over 300 ms, becoming visible and loading the logo sound
     * as it starts. When the fade-in ends, the big logo bounces in over 1000 ms, and the end of
     * that bounce sets logoShown, which releases navigateToMain.
     */
    private void animateLogos(final View background, final ImageView boomLogo) {
        YoYo.with(Techniques.FadeOutUp).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                YoYo.with(Techniques.FadeIn).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        background.setVisibility(View.VISIBLE);
                        SoundPlayer.getInstance().loadSound(R.raw.logo, false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                boomLogo.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                logoShown = true;
                            }
                        }).duration(1000).playOn(boomLogo);

                    }

                }).duration(300).playOn(background);
                // Runs as soon as the background fade-in has been started, not when it ends.
                logoView.setVisibility(View.GONE);

            }
        }).duration(500).playOn(logoView);

    }

    /**
     * Spinner errors are only logged, so a view problem does not stop the splash flow.
     */
    private void showProgress() {
        try {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            progressView.stop();
            progressView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the guest and registered-user paths end here. This method is the only place the splash
     * starts MainActivity.
     */
    private void navigateToMain(final SplashResponse splashResponse) {
        // Until the logo chain has finished, the call is deferred by posting SplashResponseTask,
        // with the same response, 50 ms ahead on the shared handler.
        if (!logoShown) {
            handler.postDelayed(SplashResponseTask.create(this, splashResponse), 50);
        } else {
            hideProgress();
            AppPreferences.setSplashViewed(this, true);
            final Bundle extras;
            String action = null;
            // The launching intent's action and extras are copied onto the MainActivity intent, so
            // data that arrived with the launch is passed through.
            if (getIntent() != null) {
                extras = getIntent().getExtras();
                action = getIntent().getAction();

            } else {
                extras = null;
            }
            Intent intent = new Intent(this, MainActivity.class);
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            if (extras != null) {
                intent.putExtras(extras);
            }
            // Response extras are added only when meaningful: a non-empty warning state, a
            // positive coin decrease, or a non-empty message list. For example, a decrease of 0
            // adds no decrease_coin_count extra.
            if (splashResponse != null) {
                if (!TextUtils.isEmpty(splashResponse.getWarningState())) {
                    intent.putExtra("reportWarningState", splashResponse.getWarningState());
                }
                if (splashResponse.getDecreaseCoinCount() > 0) {
                    intent.putExtra("decrease_coin_count", splashResponse.getDecreaseCoinCount());
                }
                if (splashResponse.getMessage() != null && splashResponse.getMessage().size() > 0) {
                    // putExtra takes a Serializable, so the list returned by getMessage has to be
                    // one at runtime.
                    intent.putExtra("pulledMessages", (Serializable) splashResponse.getMessage());
                }
            }

            startActivity(intent);
            // 0 means no enter animation for MainActivity, while the splash fades out.
            overridePendingTransition(0, R.anim.fade_out);
            finish();
        }
    }

    private void retryMain(SplashResponse splashResponse) {
        navigateToMain(splashResponse);
    }


    /**
     * Starts BlockActivity with the block type and remaining time. The splash is not finished
     * here.
     */
    private void openBlockScreen(String type, int timeLeft) {
        final Intent intent = new Intent(BoomApp.getAppContext(), BlockActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("timeLeft", timeLeft);
        startActivity(intent);

    }

    /**
     * Shows a dialog parked by onDialogLost, if there is one, and reloads the prompt texts when
     * either is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            showPendingDialog();
            if (TextUtils.isEmpty(offlineMessage) || TextUtils.isEmpty(retryMessage)) {
                loadMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an UpdateDataModel from the local update status and the server AppInfo, then routes
     * on the status. ERROR and NOT_CHECKED run the internet check. NO_UPDATE and
     * OPTIONAL_SKIPPED_BY_USER continue to fetchCities. OPTIONAL and MANDATORY show a dialog and
     * stop the loading chain there.
     */
    private void handleAppInfo(final SplashResponse splashResponse, final AppInfo info) {
        final UpdateDataModel model = new UpdateDataModel(AppUtils.getUpdateStatus(this), info.lastApkLink, info.lastBazzarApkLink, info.showSupportButton,
                info.showChangeLog, info.changeLog, info.supportButtonText, info.directDownloadButtonText, info.marketDownloadButtonText, info.getType(), info.getTitle(), info.getStatus());
        switch (model.getUpdateStatus()) {

            case ERROR:
                checkConnection();
                break;
            case NOT_CHECKED:
                checkConnection();
                break;
            case NO_UPDATE:
                fetchCities(splashResponse);
                break;
            case OPTIONAL_SKIPPED_BY_USER:
                fetchCities(splashResponse);
                break;
            case OPTIONAL:
                final String optionalTitle = resolveTitle(model);
                final String optionalDescription = resolveDescription(model);
                // A message-type notice gets the single-button message dialog, and any other type
                // gets the update form. The final true lets SplashActivity$3 continue to the main
                // screen when the form is dismissed without a choice.
                if (model.getMessageType().equals(AppInfo.MessageType.message.value)) {
                    showMessageDialog(optionalTitle, optionalDescription, model.isShowSupportButton());
                } else {
                    showUpdateDialog(splashResponse, model, optionalTitle, optionalDescription, true);
                }
                break;
            case MANDATORY:
                final String mandatoryTitle = resolveTitle(model);
                final String mandatoryDescription = resolveDescription(model);
                if (model.getMessageType().equals(AppInfo.MessageType.message.value)) {
                    showMessageDialog(mandatoryTitle, mandatoryDescription, model.isShowSupportButton());
                } else {
                    // false here makes a dismissed mandatory form finish the activity instead of
                    // continuing.
                    showUpdateDialog(splashResponse, model, mandatoryTitle, mandatoryDescription, false);
                }
                break;
        }
    }

    /**
     * Queues the APK with DownloadManager into the public Downloads folder and records the file
     * name in preferences. Exceptions are not caught here; they reach SplashActivity$3, which then
     * opens the link with a view intent.
     */
    private void downloadApk(final String lastApkLink) {
        ToastUtil.showMessageWithColor(this, getString(R.string.downloadingBoomStarted), 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(lastApkLink));
        request.setDescription(getString(R.string.downloadingBoom));
        request.setTitle(getString(R.string.downloadingBoomComplete));
        // allowScanningByMediaScanner and the completion notification need API 11 or higher.
        if (Build.VERSION.SDK_INT >= 11) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        String apkName;
        try {
            // The file name is the last path segment: a/b/app.apk gives app.apk. A link made only
            // of slashes splits into an empty array, the index fails, and the fallback name boom +
            // version code + 1.apk is used; version code 42 gives boom421.apk.
            String[] apkNamePieces = lastApkLink.split("/");
            apkName = apkNamePieces[apkNamePieces.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            apkName = "boom" + AppUtils.getAppVersionCode() + "1.apk";
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        AppPreferences.setLastDownloadedApkName(this, apkName);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * Starts store and sticker caching without waiting for it, then branches on the stored
     * profile. No profile forces a logout and a fresh load. A guest gets empty app data and
     * categories saved with rate 0. A registered user goes through applyUserData.
     */
    private void onUserLoaded(final SplashResponse splashResponse) {
        // computeColumnCount's result is carried through fetchStore and fetchStickers to
        // saveStickers as its type argument.
        fetchStore(StickerKeyboardPopup.computeColumnCount(this));
        final Profile profile = AppSession.getInstance().getProfile();
        if (profile == null) {
            logoutAndRetry();
            return;
        }
        if (profile.isGuest()) {
            AppData.getInstance().setAppData(new AppData());
            saveCategories(splashResponse.getCategory(), 0);
            navigateToMain(splashResponse);
        } else {
            applyUserData(splashResponse);
        }
    }

    /**
     * Requests the splash payload. An empty error code counts as success, and any other code goes
     * to handleErrorCode.
     */
    private void fetchAppInfo() {
        BoomApiClient.getMainInstance().getSplashData("info_farsi_v2", new retrofit.Callback<SplashResponse>() {
            @Override
            public void success(SplashResponse splashResponse, final Response response) {
                if (TextUtils.isEmpty(splashResponse.getErrorCode())) {
                    // The info field is a JSON string, parsed into AppInfo with Gson.
                    final AppInfo appInfo = new Gson().fromJson(splashResponse.getInfo(), AppInfo.class);
                    AppPreferences.setStoreEnabled(SplashActivity.this, appInfo.showStore);
                    // The first run saves the AppInfo; later runs update the stored copy.
                    if (AppSession.getInstance().getAppInfo() == null) {
                        AppSession.getInstance().saveAppInfo(appInfo);
                    } else {
                        AppSession.getInstance().updateAppInfo(appInfo);
                    }
                    // Each value below is stored in its own try block, so one missing or malformed
                    // field does not skip the others. For example, a null ultimate-play block
                    // throws here and is only logged.
                    try {
                        AppPreferences.setUltimateCoin(SplashActivity.this, splashResponse.getUltimatePlay().getCost());
                        AppPreferences.setUltimateTime(SplashActivity.this, splashResponse.getUltimatePlay().getTotalTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppPreferences.setSpecialPackagePrice(SplashActivity.this, splashResponse.getPriceJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppPreferences.setDailyPrizePrice(SplashActivity.this, splashResponse.getDailyPrizePrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppPreferences.setRewardVideoCoinCount(SplashActivity.this, splashResponse.getRewardVideoCoinCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        AppPreferences.setAdvSearch(SplashActivity.this, splashResponse.isHasAdvanceSearch());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A non-empty chat port is handed to BoomApp.setAppVersion. With an empty one,
                    // the call is skipped.
                    if (!TextUtils.isEmpty(splashResponse.getChatPort())) {
                        BoomApp.setAppVersion(splashResponse.getChatPort());
                    }
                    // Cached values are written before handleAppInfo may show a dialog or go on to
                    // load more data.
                    saveAppInfo(appInfo);
                    handleAppInfo(splashResponse, appInfo);
                } else {
                    handleErrorCode(splashResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {

                    // A payment-required error, as tested by isPaymentRequiredAlt, opens the block
                    // screen as disabled with no time left. An unauthorized error logs out and
                    // reloads. Anything else runs the internet check.
                    if (RetrofitErrorHandler.isPaymentRequiredAlt(error)) {
                        openBlockScreen("disabled", 0);
                    } else {
                        if (RetrofitErrorHandler.isUnauthorized(error)) {
                            logoutAndRetry();
                        } else {
                            checkConnection();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Caches store and coin packages, then fetches stickers. A failed request still fetches
     * stickers, but an exception while saving skips them.
     */
    private void fetchStore(final int type) {
        BoomApiClient.getMainInstance().getStoreItems(new retrofit.Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    LastDrawsCache.getInstance().saveStorePackages(BoomApp.getAppContext(), storeItemsResponse.getStore());
                    LastDrawsCache.getInstance().saveCoinPackages(BoomApp.getAppContext(), storeItemsResponse.getZarrabkhune());
                    fetchStickers(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                fetchStickers(type);
            }
        });
    }

    private void fetchStickers(final int type) {
        try {
            long interval = AppPreferences.getStickerUpdateInterval(BoomApp.getAppContext());
            List<StickerItem> stickerItems = LastDrawsCache.getInstance().getStickers(BoomApp.getAppContext());
            // Stickers are fetched again when the cache is empty, or when the current epoch second
            // has reached the stored interval value. For example, a stored 5000 with a clock at
            // 6000 triggers a request.
            if (stickerItems == null || stickerItems.size() <= 0 || System.currentTimeMillis() / 1000 >= interval) {
                BoomApiClient.getMainInstance().getStickers(new retrofit.Callback<List<StickerCategory>>() {
                    @Override
                    public void success(List<StickerCategory> stickerCategories, Response response) {
                        try {
                            if (stickerCategories != null && stickerCategories.size() > 0) {
                                // Categories are shuffled before saving. An empty or null reply
                                // and a failed request leave the cache as it was.
                                Collections.shuffle(stickerCategories);
                                LastDrawsCache.getInstance().saveStickers(BoomApp.getAppContext(), stickerCategories, type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
     * Copies the ultimate-play, word-detail, draw and draw-rate data from the response onto its
     * user object. It then saves the user, saves the categories using the user's rate, replaces
     * the bought items, syncs two preference flags and navigates on.
     */
    private void applyUserData(final SplashResponse splashResponse) {
        splashResponse.user.setUltimateResponse(splashResponse.getUltimatePlay());
        splashResponse.user.setWordDetail(splashResponse.getWordDetail());
        splashResponse.user.setWordDetail(splashResponse.getWordDetail());
        if (splashResponse.getDraws() != null) {
            splashResponse.user.setDraws(splashResponse.getDraws());
        }
        if(splashResponse.getUserDrawRate() != null){
            splashResponse.user.setUserDrawRate(splashResponse.getUserDrawRate());
        }
        saveUser(splashResponse.getUser());
        saveCategories(splashResponse.getCategory(), splashResponse.getUser().rate);
        try {
            // The table is emptied first, so afterwards only the items in this response remain.
            AppSession.getInstance().clearTable(BoughtItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (BoughtItem item : splashResponse.getBoughtItems()) {
            // The server's expireTime is taken as seconds remaining and becomes an absolute time
            // in milliseconds. For example, 3600 becomes now plus 3,600,000 ms.
            item.setExpireTime((System.currentTimeMillis() + item.getExpireTime() * 1000L));
        }
        AppSession.getInstance().saveBoughtItems(splashResponse.getBoughtItems());
        // Only a true value is written, so an earlier true is not cleared by a later false.
        if (splashResponse.isDisableAdvanceSearch()) {
            AppPreferences.setAdvanceSearchDisabled(SplashActivity.this, splashResponse.isDisableAdvanceSearch());
        }
        // If this device recorded a rating but the server says the user never rated,
        // AppUtils.reportUser is called. Otherwise the server's flag overwrites the local one.
        if (AppPreferences.isUserRated(this) && !splashResponse.getUser().isHasRateOnce()) {
            AppUtils.reportUser();
        } else {
            AppPreferences.setUserRated(SplashActivity.this, splashResponse.getUser().isHasRateOnce());
        }
        navigateToMain(splashResponse);
    }

    /**
     * Needs a stored profile, which onUserLoaded has already checked. App data is first set from
     * the raw string, then replaced by the Base64-decoded JSON. If decoding or parsing throws, the
     * profile's previously saved app data is used instead. Finally the profile takes the app data,
     * the user fields and any winning draws, and is written back.
     */
    private void saveUser(final UserSerializer user) {
        final Profile profile = AppSession.getInstance().getProfile();
        AppPreferences.setNotConfirmedAvatar(SplashActivity.this, user.notConfirmedAvatar);
        AppData.getInstance().setAppData(user.getAppDataString());
        try {
            String data = AppData.getCorrectAppData(user.app_data);
            AppData.getInstance().setAppData(new Gson().fromJson(Base64Utils.decodeBase64(data), AppData.class));
            LastDrawsCache.getInstance().saveAppData(SplashActivity.this, data);
            profile.appData = data;
        } catch (Exception e) {
            AppData.getInstance().setAppData(profile.appData);
            e.printStackTrace();
        }
        AppSession.getInstance().setAppInfoExtra(AppData.getInstance().createExtra());
        profile.setAppData(AppData.getInstance());
        profile.setUserSerializer(user);
        if (user.getDraws() != null) {
            profile.setWinningDraws(user.getDraws());
        }
        AppSession.getInstance().updateProfile(profile);
    }

    /**
     * A null list leaves the stored categories untouched. Otherwise the old set is read and the
     * table cleared. Each incoming category not found among the old ones by Category's equality is
     * tagged newTag. Sort keys are then assigned, and the list replaces the table.
     */
    private void saveCategories(final List<CategoryMiniSerializer> categoryMiniSerializers, final int userRate) {
        if (categoryMiniSerializers != null) {
            loadCategories();
            List<Category> list = new LinkedList<>();
            for (CategoryMiniSerializer categoryMiniSerializer : categoryMiniSerializers) {
                if (userRate <= 0) {
                    Category category = new Category(categoryMiniSerializer);
                    if (!categories.contains(category)) {
                        category.setTag(getString(R.string.newTag));
                    }
                    list.add(category);
                } else {
                    Category category = new Category(categoryMiniSerializer);
                    if (!categories.contains(category)) {
                        category.setTag(getString(R.string.newTag));
                    }
                    list.add(category);
                }
            }
            Random random = new Random();
            // Sort keys fall into separate bands: leagues get index + 20000, stick-on-top ones
            // index + 10000, and the rest a random 0–99. For example, a league at index 2 gets
            // 20002 and a pinned category at index 3 gets 10003.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isLeague()) {
                    list.get(i).setSort(i + 20000);
                } else {
                    if (list.get(i).isStickOnTop()) {
                        list.get(i).setSort(i + 10000);
                    } else {
                        int j = random.nextInt(100);
                        list.get(i).setSort(j);
                    }
                }
            }
            AppSession.getInstance().clearTable(Category.class);
            AppSession.getInstance().saveCategories(list);
            AppSession.getInstance().setAppInfoExtra(AppData.getInstance().getAppData().createExtra());
        }
    }

    /**
     * Only blocked and disabled are handled, each opening BlockActivity with the server's
     * remaining block time. Any other code matches no case, and nothing further is started.
     */
    private void handleErrorCode(final SplashResponse response) {
        switch (response.getErrorCode()) {
            case "blocked":
                openBlockScreen("blocked", response.getBlockTimeLeft());
                break;
            case "disabled":
                openBlockScreen("disabled", response.getBlockTimeLeft());
                break;
        }
    }

    /**
     * Besides caching the current categories, this empties the stored table, so the caller has to
     * save a new list afterwards.
     */
    public void loadCategories() {
        categories = AppSession.getInstance().getAllCategories();
        AppSession.getInstance().clearTable(Category.class);
    }

    /**
     * Exit finishes the activity; retry clears the guard and runs the given runnable. A call made
     * while a guarded dialog is open is ignored.
     */
    public void showRetryDialog(final String offline, final String retry, final Runnable runnable) {
        if (!dialogShowing) {
            dialogShowing = true;
            DialogFactory.createDialogWithTitle(getSupportFragmentManager(), offline, retry, null, getString(R.string.exit), getString(R.string.retry), false, false, new DialogCallback() {
                @Override
                public void onPositive() {
                    dialogShowing = false;
                    finish();
                }

                @Override
                public void onNegative() {
                    dialogShowing = false;
                    runnable.run();
                }
            });
        }
    }

    /**
     * Dialog delivered through EventBus and shown at the next onResume. It is cleared only after
     * show succeeds, so a failed show is tried again on a later resume.
     */
    private DialogTagEvent pendingDialog;

    private void showPendingDialog() {
        if (pendingDialog != null) {
            try {
                pendingDialog.getDialog().show(getSupportFragmentManager(), pendingDialog.getTag());
                pendingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the event. Nothing is shown until onResume.
     */
    @Subscribe
    public void onDialogLost(DialogTagEvent objects) {
        this.pendingDialog = objects;
    }

    /**
     * Clears the session through Profile.logOut and restarts the whole sequence from fetchAppInfo.
     */
    private void logoutAndRetry() {
        Profile.logOut();
        startLoading();
    }

    /**
     * Removes every pending callback on the shared handler, so deferred navigation and logo steps
     * do not run against a destroyed activity. It also unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        if (categories != null) {
            this.categories.clear();
        }
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Server-unreachable dialog, shown by SplashActivity$1. Exit finishes the activity; retry
     * clears the guard and calls startLoading.
     */
    final void showConnectError() {
        try {
            if (!dialogShowing) {
                dialogShowing = true;
                DialogFactory.createDialogWithTitle(getSupportFragmentManager(),
                        R.string.notConnectToServer,
                        R.string.cant_connect_to_server, null,
                        getString(R.string.exit), getString(R.string.retry), false, false, new DialogCallback() {
                            @Override
                            public void onPositive() {
                                dialogShowing = false;
                                finish();
                            }

                            @Override
                            public void onNegative() {
                                dialogShowing = false;
                                startLoading();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to handler, which was created on the main thread in onCreate, makes the prompt run
     * there whatever thread the connectivity result arrived on.
     */
    private void postAction(final Runnable runnable, final String offlineMessage, final String retryMessage) {
        handler.post(SplashNavigateTask.create(this, offlineMessage, retryMessage, runnable));
    }

    private void showRetryPrompt(final String offlineMessage, final String retryMessage, final Runnable runnable) {
        showRetryDialog(offlineMessage, retryMessage, runnable);
    }

    /**
     * Every finish, including the early one in onCreate, releases all sound resources first.
     */
    @Override
    public void finish() {
        SoundPlayer.getInstance().releaseAll();
        super.finish();
    }

    /**
     * If the city table is empty, downloads the cities, caches them in the background and
     * continues at once with onUserLoaded. Failures retry while retryCount is below 3 before
     * falling back to the internet check. A non-empty table skips the download.
     */
    private void fetchCities(final SplashResponse splashResponse) {
        if (AppSession.getInstance().getCityCount() == 0) {
            BoomApiClient.getStaticInstance().getCities(new retrofit.Callback<List<CityModel>>() {
                @Override
                public void success(final List<CityModel> strings, Response response) {
                    new CityCacheTask(strings).execute();
                    onUserLoaded(splashResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (retryCount < 3) {
                        retryCount++;
                        fetchCities(splashResponse);
                    } else {
                        checkConnection();
                    }
                }
            });
        } else {
            onUserLoaded(splashResponse);
        }
    }

    /**
     * Caches the help-image and invisible-visit coin counts, the slider posts and the two static
     * banners. Each group has its own try, so a failure in one does not stop the others.
     */
    private void saveAppInfo(final AppInfo appInfo) {
        try {
            LastDrawsCache.getInstance().saveHelpImageCoinCount(this, appInfo.getHelpImageCoinCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LastDrawsCache.getInstance().saveInvisibleVisitCoinCount(this, appInfo.getInvisibleVisitCoinCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LastDrawsCache.getInstance().saveMainSliderPosts(this, appInfo.sliderPosts);
            // The banner order is the login banner first, then the select-first banner.
            String[] banners = new String[]{appInfo.login_banner, appInfo.select_first_banner};
            LastDrawsCache.getInstance().saveStaticBanners(this, banners);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty server title wins. Otherwise the default-message type gets the update title, and
     * any other type gets the admin-message title.
     */
    private String resolveTitle(UpdateDataModel model) {
        return !TextUtils.isEmpty(model.getTitle()) ? model.getTitle() :
                model.getMessageType().equals(AppInfo.MessageType.defaultMsg.value) ? getString(R.string.updateApplicationTitle) :
                        model.getMessageType().equals(AppInfo.MessageType.message.value) ? getString(R.string.admin_message) : getString(R.string.admin_message);
    }

    /**
     * Same rule as resolveTitle: the server description wins, then the update description for the
     * default-message type, and the message description for any other type.
     */
    private String resolveDescription(UpdateDataModel model) {
        return !TextUtils.isEmpty(model.getDescription()) ? model.getDescription() :
                model.getMessageType().equals(AppInfo.MessageType.defaultMsg.value) ? getString(R.string.updateApplicationDescription) :
                        model.getMessageType().equals(AppInfo.MessageType.message.value) ? getString(R.string.messageApplicationDescription) : getString(R.string.messageApplicationDescription);
    }

    /**
     * Button labels fall back to built-in strings when the server text is empty. They become empty
     * strings when the option is not offered: no support flag, no direct link, or no market link.
     */
    private void showUpdateDialog(final SplashResponse splashResponse, final UpdateDataModel model, final String title, final String description, boolean runOnSuccess) {
        final String lastApkLink = model.getLastApkLink();
        final String lastMarketApkLink = model.getLastMarketApkLink();
        final String dontUpdateButtonText = model.isShowSupportButton() ? TextUtils.isEmpty(model.getSupportButtonText()) ? getString(R.string.go_to_support) : model.getSupportButtonText() : "";
        final String boomUpdateButtonText = !TextUtils.isEmpty(lastApkLink) ? TextUtils.isEmpty(model.getDirectDownloadButtonText()) ? getString(R.string.getFromBoom) : model.getDirectDownloadButtonText() : "";
        final String bazarUpdateButtonText = !TextUtils.isEmpty(lastMarketApkLink) ? TextUtils.isEmpty(model.getMarketDownloadButtonText()) ? getString(R.string.getFromBazzar) : model.getMarketDownloadButtonText() : "";
        // Reset before the form appears, so SplashActivity$3 can tell a button press from a plain
        // dismissal.
        dialogDismissed = false;
        DialogFactory.createFormDialog(getSupportFragmentManager(),
                title, description, dontUpdateButtonText,
                boomUpdateButtonText,
                bazarUpdateButtonText,
                R.drawable.popup_btn_gray_selector, R.drawable.popup_btn_green_selector, R.drawable.popup_btn_green_selector, model.isShowChangeLog(), model.getChangeLog(), runOnSuccess,
                new SplashActivity$3(this, lastApkLink, lastMarketApkLink, runOnSuccess, splashResponse));
    }

    /**
     * Set to true by every SplashActivity$3 button. Its onDismiss acts only while this is false.
     */
    boolean dialogDismissed = false;

    /**
     * Every button finishes the activity, and the positive one opens the store first. The flag
     * passed in from handleAppInfo is the model's support-button setting.
     */
    private void showMessageDialog(String title, String description, boolean runOnSuccess) {

        DialogFactory.createInputDialog(getSupportFragmentManager(), title, description, getString(R.string.ok), runOnSuccess, new DialogButtonListener() {
            @Override
            public void onPositive() {
                ActivityNavigator.openStore(SplashActivity.this);
                finish();
            }

            @Override
            public void onNegative() {
                finish();
            }

            @Override
            public void onNeutral() {
                finish();
            }

        });
    }

    public static void forwardWaveUpdate(SplashActivity splashActivity, ValueAnimator animation) {
        splashActivity.updateWaveProgress(animation);
    }

    public static void forwardLogoAnimation(SplashActivity splashActivity, View background, ImageView boomLogo) {
        splashActivity.animateLogos(background, boomLogo);
    }

    public static void forwardRetryPrompt(SplashActivity splashActivity, String offlineMessage, String retryMessage, final Runnable runnable) {
        splashActivity.showRetryPrompt(offlineMessage, retryMessage, runnable);
    }

    public static void forwardMainResponse(SplashActivity splashActivity, SplashResponse splashResponse) {
        splashActivity.retryMain(splashResponse);
    }

    public static void forwardWaveStart(SplashActivity splashActivity) {
        splashActivity.playWaveAnimation();
    }

    public static void forwardLogoSetStart(SplashActivity splashActivity) {
        splashActivity.animateLogoSet();
    }

    /**
     * Replaces the city table on a background thread. fetchCities calls onUserLoaded without
     * waiting for it, and save errors are only logged.
     */
    class CityCacheTask extends AsyncTask<Void, Void, Void> {
        List<CityModel> cities;

        private CityCacheTask(List<CityModel> cities) {
            this.cities = cities;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                AppSession.getInstance().clearTable(CityModel.class);
                AppSession.getInstance().saveCities(cities);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
