/*
 * Matchmaking screen for one category. It connects the game socket, asks for an opponent and shows
 * a radar of pins with random avatars while waiting. It then shows both players' cards, agrees the
 * two guess words with the opponent and opens GameActivity. The SearchUserActivity$N listener
 * classes drive these steps through package-private fields: socket callbacks set flags, and the
 * countdown chain starts a monitor that polls them. Every failure shows one dialog held in
 * activeDialog. finish() is the common exit: it drops tracked runnables, releases sounds, and
 * disconnects unless the game is starting or the screen is being recreated.
 */
package ir.talbetro.boom.ui.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.RandomAvatars;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import ir.talbetro.boom.ui.customui.LevelViewer;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AchievementManager;
import unnamed.AnimatorEndListener;
import unnamed.AnimatorFactory;
import unnamed.BoomApiClient;
import unnamed.ServerError;
import unnamed.RetrofitErrorHandler;
import unnamed.LastDrawsCache;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.Base64Utils;
import unnamed.BillingManager;
import unnamed.ConnectionListener;
import unnamed.ViewUtils;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.DialogTagEvent;
import unnamed.GameListener;
import unnamed.AvatarLoader;
import unnamed.InvitePopupDialog;
import unnamed.InviteToPlayHandler;
import unnamed.LoadingDialog;
import unnamed.NumberFormatter;
import unnamed.NumberWordCodec;
import unnamed.SearchFriendItem;
import unnamed.SoundPlayer;
import unnamed.ToastUtil;

public class SearchUserActivity extends BaseFragmentActivity {

    /**
     * Time of the monitor's first run (now + 1500 ms), set by startGameMonitor.
     * SearchUserActivity$8 measures its 15 s and 30 s limits from it.
     */
    long monitorDeadline = 0;
    final String logTag = SearchUserActivity.class.getSimpleName();

    /**
     * Set from the match event. Only the master fetches words from the server, and only the master
     * resends them when the two sides disagree.
     */
    boolean isMaster;

    /**
     * categoryId is the id from the intent. leagueCategoryId starts as the same id but becomes
     * getCategoryLeague's result for a league category; it is the id sent when fetching words.
     */
    Integer categoryId;
    private Integer leagueCategoryId;

    /**
     * Raw resource id used as the key for every pause and resume of the looping search music.
     */
    int searchingSoundId = R.raw.searching;

    /**
     * onCreate reads the id back from the "catId" extra.
     */
    public static Intent createIntent(Context context, int catId) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("catId", catId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Restarts the retry count that SearchUserActivity$25.onTimeout compares with 13.
        AppPreferences.setSocketRetryCount(this, 0);

        // The activity was recreated after being destroyed; just finish it.
        if (savedInstanceState != null) {
            AppLogger.log(logTag, "activity was destroyed & recreated due to low memory. killing...");
            // This finish also disconnects the socket, since neither gameStarting nor isRecreating
            // is set yet.
            finish();
        } else {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (getIntent().getExtras() != null) {
                // getIntExtra falls back to 0 when the extras lack the key. With no extras at all,
                // categoryId stays null.
                categoryId = getIntent().getIntExtra("catId", 0);

                leagueCategoryId = categoryId;
                // if it is not a simple category, but a league category, holds the league category id instead
                Category category = AppSession.getInstance().getCategoryById(categoryId);
                // An unknown category leaves isRandomCategory false and leagueCategoryId equal to
                // categoryId.
                if (category != null) {
                    // For a league, the random-category flag comes from the league's own category
                    // entry.
                    if (category.isLeague()) {
                        leagueCategoryId = category.getCategoryLeague();
                        isRandomCategory =
                                AppSession.getInstance().getCategoryById(leagueCategoryId).isRandomCategory();
                    } else isRandomCategory = category.isRandomCategory();
                }
            }
            // Order matters here. The layout must be set before findViews and setupUi look up
            // views, and flags are reset before the socket connects.
            setContentView(R.layout.activity_search_user);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activityStartTime = System.currentTimeMillis();

            // Registered here and unregistered in onDestroy. It delivers DialogTagEvent and
            // SearchFriendItem events to the @Subscribe methods.
            EventBus.getDefault().register(this);
            resetFlags();
            findViews();
            setupUi();

            SoundPlayer.getInstance().playMusicLooped(searchingSoundId, true);

            if (AppUtils.isJellyBeanOnly() || AppUtils.isJellyBeanToKitKat())
                ViewUtils.setUiVisibilityListener(this);

            // isCancelling is set only by finish and cancelAndFinish, so a fresh create always
            // connects here.
            if (!isCancelling) connectSocket();

            LastDrawsCache.getInstance().clearCachedNotifications(this);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent only clears the flags; the socket, views and running search are kept.
        super.onNewIntent(intent);
        resetFlags();
    }

    /**
     * Clears the flags read by the monitor and by back press. enemyFound and userNotFound are
     * cleared in joinRoom and requestEnemy instead.
     */
    private void resetFlags() {
        changeEnemyCalled = false;
        enemyLeft = false;
        changeEnemyClicked = false;
        isRecreating = false;
        myReady = startTimedOut = enemyReady = false;
    }

    RandomWords myRandomWords, enemyRandomWords;
    LayoutInflater layoutInflater;

    /**
     * Besides caching views, this reads the profile used by every card and request. It also starts
     * both spinners at once and stores isRandomCategory in the intent later passed to
     * GameActivity.
     */
    private void findViews() {
        snackBar = (LinearLayout) findViewById(R.id.snackBar);
        myProfile = AppSession.getInstance().getProfile();

        // Full display size in pixels; pins are placed as fractions of it.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        originalIntent = getIntent();
        originalIntent.putExtra("isRandomCategory", isRandomCategory);

        pinContainer = (RelativeLayout) findViewById(R.id.pinContainer);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        centerLine = findViewById(R.id.centerLine);

        categoryNameContainer = (LinearLayout) findViewById(R.id.categoryNameContainer);
        searchingInText = (TextView) findViewById(R.id.txtSearchingIn);
        categoryLabel = (TextView) findViewById(R.id.txtCategoryIcon);
        hintText = (TextView) findViewById(R.id.hintText);
        hintIconContainer = (RelativeLayout) findViewById(R.id.hintIconContainer);
        searchingTextContainer = (LinearLayout) findViewById(R.id.searchingTextContainer);
        searchingProgressView = (ProgressView) findViewById(R.id.searchingProgress);
        searchingProgressView.start();
        changeEnemyButton = (RelativeLayout) findViewById(R.id.changeEnemyButton);
        counterText = (TextView) findViewById(R.id.counter);
        counterProgressView = (ProgressView) findViewById(R.id.progressCounter);

        preparingBoxContainer = (LinearLayout) findViewById(R.id.preparingBoxContainer);
        vsLoadingView = (ProgressView) findViewById(R.id.vsPage_loading);
        vsLoadingView.start();

        categoryIconContainer = (RelativeLayout) findViewById(R.id.categoryIconContainer);
        categoryButton = (FloatingActionButton) findViewById(R.id.btnCategoryIcon);
        categoryIconText = (TextView) findViewById(R.id.categoryIcon);
        myAvatarHolder = (PicHolder) findViewById(R.id.avatar);

        userPictureHolder = (PicHolder) findViewById(R.id.userPicture);
        userBackground = (ImageView) findViewById(R.id.userBackground);
        userNameView = (TextView) findViewById(R.id.userName);
        userTitleView = (TextView) findViewById(R.id.userTitleOfHonor);
        userLocationView = (TextView) findViewById(R.id.userLocation);
        userInfoLayout = findViewById(R.id.userInfoLayout);
        userLevelViewer = (LevelViewer) findViewById(R.id.userLevel);
        userAgeView = (TextView) findViewById(R.id.userAge);
        userDrawRating = (MaterialRatingBar) findViewById(R.id.userDrawRating);

        enemyPictureHolder = (PicHolder) findViewById(R.id.enemyPicture);
        enemyBackground = (ImageView) findViewById(R.id.enemyBackground);
        enemyNameView = (TextView) findViewById(R.id.enemyName);
        enemyTitleView = (TextView) findViewById(R.id.enemyTitleOfHonor);
        enemyLocationView = (TextView) findViewById(R.id.enemyLocation);
        enemyInfoLayout = findViewById(R.id.enemyInfoLayout);
        enemyLevelViewer = (LevelViewer) findViewById(R.id.enemyLevel);
        enemyAgeView = (TextView) findViewById(R.id.enemyAge);
        enemyDrawRating = (MaterialRatingBar) findViewById(R.id.enemyDrawRating);

        cancelButton = (TextView) findViewById(R.id.cancelBtn);
    }

    /**
     * The search header slides in after 500 ms, and the intro with radar and pins starts after
     * 1000 ms.
     */
    private void setupUi() {
        AvatarLoader.loadPicHolderImageDefault(this, myAvatarHolder, myProfile.getAvatar(), myProfile.getSex());

        scheduleRevealSearch();
        myAvatarHolder.postDelayed(() -> startIntro(), 1000);

        cancelButton.setOnClickListener(view -> onCancelClick(view));
        setChangeEnemyListener(changeEnemyClickListener);

        showCategory(categoryId);
    }

    public void onCancelClick(View view) {
        // Cancel leaves as back does, so the pending start of the match goes too.
        onBackPressed();
    }

    /**
     * A failed category lookup or an unparseable colour falls back to the default icon text. In
     * that case the button gets no click listener.
     */
    private void showCategory(int catId) {
        try {
            Category category = AppSession.getInstance().getCategoryById(catId);
            categoryIconText.setText(category.icon);
            categoryButton.setBackgroundColor(Color.parseColor("#" + category.color));
            categoryButton.setOnClickListener(view -> onCategoryClick(category, view));
        } catch (Exception e) {
            e.printStackTrace();
            //set the default icon on case any error
            categoryIconText.setText(getString(R.string.icon_cartooni_thunder));
        }
    }

    /**
     * Toasts the category name; a failure is printed and ignored.
     */
    public void onCategoryClick(Category category, View view) {
        try {
            ToastUtil.showMessageWithColor(this, getString(R.string.from_category_label,
                    category.name), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every direct child gets the listener too, so a tap on any part of the button reaches the
     * same handler.
     */
    private void setChangeEnemyListener(View.OnClickListener listener) {
        changeEnemyButton.setOnClickListener(listener);
        for (int i = 0; i < changeEnemyButton.getChildCount(); i++)
            changeEnemyButton.getChildAt(i).setOnClickListener(listener);
    }

    //region intro
    public void startIntro() {
        // animate pop in of my avatar in the center of the screen
        // then animate pin appearance scattered around the small circle of my avatar
        AnimatorSet animatorSet = AnimatorFactory.popInCentered(myAvatarHolder);
        // startIntro runs 1000 ms after setupUi. It pops my avatar in over 600 ms and picks pin
        // sizes for the screen class. It then adds four radar rings and nine pins, and finally
        // loads avatars into the pins.
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    myAvatarHolder.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animatorSet.setDuration(600).start();

        // On large screens, addPin makes each pin 1.5 times bigger.
        isLargeScreen = ViewUtils.isLargeScreen(this);

        pinDimension = getResources().getInteger(R.integer.search_activity_pin_size);
        pinSize = getResources().getDimensionPixelSize(R.dimen.global_padding);
        AppLogger.log("pin size : " + pinSize);

        // At most one layout mode flag is set. An unmatched size class leaves all three false, and
        // addPin then uses its 1.9 size factor.
        switch (ViewUtils.getScreenSizeCategory(this)) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                layoutModeOne = true;
                pinPadding = AppUtils.dpToPx(getResources(), 10);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                layoutModeTwo = true;
                pinPadding = AppUtils.dpToPx(getResources(), 9);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                layoutModeThree = true;
                pinPadding = AppUtils.dpToPx(getResources(), 9);
                break;
            default:
                pinPadding = AppUtils.dpToPx(getResources(), 10);
        }

        radarSize = getResources().getInteger(R.integer.search_activity_radar_size);

        // Four rings, started 550 ms apart, make the radar pulse.
        int layers = 4;
        for (int i = 0; i < layers; i++) addRadarRing(i);

        addPins();
        loadRandomAvatars();
    }

    private int screenWidth;
    private int screenHeight;
    RelativeLayout topLayout, bottomLayout;
    LinearLayout categoryNameContainer;
    TextView searchingInText, categoryLabel;
    private TextView hintText;
    private LinearLayout snackBar;
    private RelativeLayout pinContainer;
    private View centerLine, userInfoLayout, enemyInfoLayout;
    private int pinSize, radarSize;
    private int pinPadding;
    private int pinDimension;
    private boolean layoutModeThree = false, layoutModeTwo = false, layoutModeOne = false;
    private boolean isLargeScreen;
    LoadingDialog activeDialog;
    private DialogTagEvent pendingEvent;
    private ValueAnimator countdownAnimator;
    private boolean isResumed, isRecreating;
    boolean roundStarted;
    private RelativeLayout hintIconContainer;
    LinearLayout searchingTextContainer;

    /**
     * layoutDelay starts at 2, and each pin uses two 200 ms steps: one for its bloop sound and one
     * for its pop-in. Trace: pin one bloops at 400 ms and pops at 600 ms, pin two at 800 and 1000
     * ms, and so on.
     */
    private void addPins() {
        layoutDelay = 2;
        // Arguments are x and y as fractions of screen width and height, then a scale. E.g. .07
        // and .5 on a 1080×1920 screen translate the pin to 75.6 and 960 px.
        addPin(.07f, .5f, 2.4f);
        addPin(.8f, .45f, 1);
        addPin(.15f, .15f, 1.5f);
        addPin(.75f, .27f, 2.3f);
        addPin(.28f, .75f, 1.4f);
        addPin(.5f, .32f, 1.25f);
        addPin(.25f, .29f, 1.3f);
        addPin(.76f, .68f, 1.15f);
        addPin(.85f, .8f, 1.9f);
        SoundPlayer.getInstance().pauseSound(R.raw.bloop);
    }

    private int layoutDelay;

    /**
     * Builds one pin: a pin icon plus a content box holding a dark oval and an avatar holder. The
     * oval and avatar stay hidden until an avatar loads, and both are stored by index for
     * showRandomAvatars.
     */
    private void addPin(final float pinX, final float pinY, float pinScale) {
        // E.g. scale 2.4 becomes 3.6 on a large screen.
        if (isLargeScreen) pinScale *= 1.5f;
        final float scale = pinScale;

        final RelativeLayout layout = new RelativeLayout(this);
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = null;
        int size = 0;

        // this is responsible to set proper sizes for avatars for all screen sizes
        if (layoutModeOne) {
            // Worked size: pinSize 16 px at scale 2.4 in mode one gives (int)(16 × 2.4 × 2.1) = 80
            // px square.
            layoutParams = new RelativeLayout.LayoutParams((int) (pinSize * scale * 2.1f), (int) (pinSize
                    * scale * 2.1f));
            size = (int) (pinSize * scale * 2.1f);
        } else if (layoutModeTwo) {
            layoutParams = new RelativeLayout.LayoutParams((int) (pinSize * scale * 2.1f), (int) (pinSize
                    * scale * 2.1f));
            size = (int) (pinSize * scale * 2.1f);
        } else if (layoutModeThree) {
            layoutParams = new RelativeLayout.LayoutParams((int) (pinSize * scale * 1.6f), (int) (pinSize
                    * scale * 1.6f));
            size = (int) (pinSize * scale * 1.6f);
        } else {
            layoutParams = new RelativeLayout.LayoutParams((int) (pinSize * scale * 1.9f), (int) (pinSize
                    * scale * 1.9f));
            size = (int) (pinSize * scale * 1.9f);
        }

        // The oval and the avatar share this params object, so both get the same size and
        // position.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        final View transparentOval = new View(this);
        transparentOval.setBackgroundResource(R.drawable.oval_transparent_black);
        transparentOval.setLayoutParams(layoutParams);
        transparentOval.setVisibility(View.INVISIBLE);
        // avatarBackgrounds and avatarHolders grow in step, so index i names the same pin in both
        // lists.
        avatarBackgrounds.add(transparentOval);

        final PicHolder avatarHolder = new PicHolder(this);
        avatarHolder.setLayoutParams(layoutParams);
        avatarHolder.setCustomBackground(R.color.transparent);
        int avatarPadding = AppUtils.dpToPx(getResources(), 1);
        avatarHolder.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding);
        // Ids count up from 0, one per pin.
        avatarHolder.setId(avatarHolderId);
        avatarHolder.init();
        avatarHolder.setVisibility(View.INVISIBLE);
        avatarHolders.add(avatarHolder);

        // The content box is taller than the avatar by pinPadding × scale, which is the same
        // amount it pads at the bottom.
        RelativeLayout content = new RelativeLayout(this);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, size + (int) (pinPadding * scale));
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayoutParams.setMargins((int) (AppUtils.dpToPx(getResources(), 4) * scale), 0, 0, 0);
        content.setLayoutParams(contentLayoutParams);
        content.setPadding(0, 0, 0, (int) (pinPadding * scale));
        content.addView(transparentOval);
        content.addView(avatarHolder);

        ImageView pin = new ImageView(this);
        int iconHeight = AppUtils.dpToPx(getResources(), 85);
        int iconWidth = AppUtils.dpToPx(getResources(), 65);
        pin.setBackgroundResource(R.mipmap.pin);
        // The pin icon is 65×85 dp scaled by scale × 0.4; at scale 1 that gives 26×34 dp.
        layout.addView(pin, new RelativeLayout.LayoutParams((int) (iconWidth * scale * 0.4),
                (int) (iconHeight * scale * 0.4)));
        layout.addView(content);
        // Index 0 places each new child beneath all earlier children of pinContainer, including
        // the radar rings added before the pins.
        pinContainer.addView(layout, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        avatarHolderId++;

        // Posted to the pin's queue, so animatePin runs after the current work. The calls run in
        // the order the pins were added, which fixes the order of their delays.
        layout.post(() -> animatePin(layout, pinX, pinY));
    }

    /**
     * Places the pin by translating it from its default top-left spot. It then schedules the pin's
     * sound and pop-in from the shared layoutDelay counter.
     */
    public void animatePin(RelativeLayout layout, float pinX, float pinY) {
        layout.setTranslationX(screenWidth * pinX);
        layout.setTranslationY(screenHeight * pinY);

        handler.postDelayed(() -> playBloop(), layoutDelay++ * 200);
        AnimatorSet set1 = AnimatorFactory.popIn(layout);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(set1);
        // The sound step has already advanced layoutDelay, so the pop-in starts 200 ms after its
        // bloop.
        set.setStartDelay(layoutDelay++ * 200);
        set.start();
    }

    public static void playBloop() {
        SoundPlayer.getInstance().loadSound(R.raw.bloop, false);
    }

    private int avatarHolderId = 0;
    /**
     * The pins' avatar holders in creation order; cleared in clearAll.
     */
    List<PicHolder> avatarHolders = new ArrayList<>();
    private List<View> avatarBackgrounds = new ArrayList<>();
    /**
     * Runnables posted through postDelayedTracked, so cancelPending can remove them from the
     * handler. The contains check keeps a self-reposting runnable such as SearchUserActivity$8
     * from piling up.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * The three infinite animators of each ring, cancelled in clearAll.
     */
    private List<ValueAnimator> radarAnimators = new ArrayList<>();

    /**
     * Each ring is a hidden circle centred in pinContainer. Once its start delay passes, it is
     * shown and grows from 1 to radarSize times over 2200 ms while fading out, repeating without
     * end.
     */
    private void addRadarRing(int i) {
        final View ring = new View(this);
        ring.setBackgroundResource(R.mipmap.gradient_circle_radar_png);
        ring.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(
                R.dimen.search_activity_avatar_size), getResources().getDimensionPixelSize(
                R.dimen.search_activity_avatar_size));
        ringParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pinContainer.addView(ring, 0, ringParams);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ring, "scaleX", 1, radarSize);
        // Each child repeats forever, so the set never ends and the rings keep pulsing until
        // clearAll cancels them.
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ring, "scaleY", 1, radarSize);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Five keyframes give four equal intervals: alpha holds at 1 for three of them and fades
        // to 0 in the last.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ring, "alpha", 1, 1, 1, 1, 0);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(2200);
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    ring.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AnimatorSet firstSet = new AnimatorSet();
        firstSet.playSequentially(animatorSet);
        // Rings start at 0, 550, 1100 and 1650 ms.
        firstSet.setStartDelay(i * 550);
        firstSet.start();

        radarAnimators.add(scaleXAnimator);
        radarAnimators.add(scaleYAnimator);
        radarAnimators.add(alphaAnimator);
    }
    //endregion

    final void showEnemyFound() {
        // Bounces the snackbar up over 500 ms and plays the opponent-found sound as the bounce
        // starts.
        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    snackBar.setVisibility(View.VISIBLE);
                    SoundPlayer.getInstance().loadSound(R.raw.oponet_found, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    SoundPlayer.getInstance().pauseSound(R.raw.bloop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).duration(500).playOn(snackBar);
    }

    /**
     * Fades the snackbar out over 500 ms, then hides it. Used when retrying after an enemy-info
     * error.
     */
    private void hideEnemyFound() {
        YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    snackBar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).duration(500).playOn(snackBar);
    }

    /**
     * Room key of the current match, set by the match event. expireLastRoom prefers it over the
     * stored id.
     */
    String roomId;
    /**
     * Set by finish and cancelAndFinish. It blocks the socket connect in onCreate and any avatar
     * loading while the screen is leaving.
     */
    private boolean isCancelling;
    /**
     * Set by socket timeouts and cleared by connect and match events. Both the monitor and
     * fetchEnemyInfo check it.
     */
    boolean disconnected;

    /**
     * One listener per screen; connectSocket registers it on GameSocketService.
     */
    private GameListener socketListener = new SearchUserActivity$25(this);

    /**
     * Receives the result of the internet check run after many socket retries. With internet, the
     * server is taken as lost, but only before a match. Without it, the offline dialog retries by
     * recreating the screen. Both outcomes reset the saved retry count.
     */
    private ConnectionListener networkListener = new ConnectionListener() {
        @Override
        public void onSuccess() {
            if (!enemyFound) {
                showServerLostDialog();
                AppPreferences.setSocketRetryCount(SearchUserActivity.this, 0);
            }
        }

        @Override
        public void onFailure() {
            showOfflineDialog(true);
            AppPreferences.setSocketRetryCount(SearchUserActivity.this, 0);
        }
    };

    /**
     * Receives the result of the check the monitor runs after its 30-second wait. If this device
     * is online, the opponent is taken as gone: the room is saved and expired, and the enemy-lost
     * dialog shows. If offline, this player is treated as having lost the room.
     */
    private ConnectionListener enemyConnectionListener = new ConnectionListener() {
        @Override
        public void onSuccess() {
            AppLogger.log(logTag, "enemy lost connection, expiring room & users data");
            AppPreferences.setLastRoomId(SearchUserActivity.this, GameSocketService.roomKey);
            expireLastRoom();
            showEnemyLostDialog();
        }

        @Override
        public void onFailure() {
            AppLogger.log(logTag, "device is offline, lost the room");
            showYouLostDialog();
        }
    };

    /**
     * enemyFound is set on a match. changeEnemyCalled is set after a paid change succeeds.
     * enemyLeft is set on a join event after a match, and the monitor restarts the search when
     * either of these last two is set.
     */
    boolean enemyFound, changeEnemyCalled, enemyLeft;
    private boolean changeEnemyClicked;
    /**
     * Set while the not-found dialog is up, so a late match can close it.
     */
    boolean userNotFound;
    /**
     * myReady is set once this side holds words, and enemyReady when the opponent's start-game
     * flag arrives. The monitor waits for both.
     */
    boolean myReady, enemyReady;

    /**
     * Sets the player token and listener on the service first. If the service is already running,
     * a forced join goes out at once. Otherwise starting the service leads to joinRoom through the
     * listener's connect callback.
     */
    public final void connectSocket() {
        AppLogger.log(logTag, "connect to websocket called");
        GameSocketService.playerToken = myProfile.getTokenWithoutPrefix();
        GameSocketService.setListener(socketListener);

        if (GameSocketService.isServiceRunning(this)) {
            AppLogger.log(logTag, "socket service is still running");
            requestEnemy();
        } else GameSocketService.startGameSocketService(this);
    }

    /**
     * The outcome of this check lands in networkListener.
     */
    final void registerNetworkListener() {
        AppUtils.checkInternet(networkListener);
    }

    /**
     * Expires the current room, or the stored last room if there is none, then clears the stored
     * id. A null or empty id sends nothing.
     */
    final void expireLastRoom() {
        String lastRoomId;
        if (roomId != null) lastRoomId = roomId;
        else lastRoomId = AppPreferences.getLastRoomId(this);
        if (!TextUtils.isEmpty(lastRoomId)) {
            GameSocketService.getInstance()
                    .sendExpireRoomRequest(myProfile.getToken(), myProfile.getId(), lastRoomId, false);
            AppPreferences.setLastRoomId(this, null);
        }
    }

    /**
     * joinRoom and requestEnemy differ only in sending a plain or a forced join request. Both
     * clear the match flags and arm the 30-second timeout.
     */
    public final void joinRoom() {
        userNotFound = enemyFound = false;
        Profile userProfile = AppSession.getInstance().getProfile();
        // Guests and a missing profile join at level 1.
        int level = userProfile == null || userProfile.isGuest() ? 1 : userProfile.getLevel();
        GameSocketService.getInstance().sendJoinRequest(myProfile.getId(), categoryId, level);
        scheduleTimeout();
    }

    final void requestEnemy() {
        userNotFound = enemyFound = false;
        Profile userProfile = AppSession.getInstance().getProfile();
        int level = userProfile == null || userProfile.isGuest() ? 1 : userProfile.getLevel();
        GameSocketService.getInstance().sendForcedJoinRequest(myProfile.getId(), categoryId, level);
        scheduleTimeout();
    }

    /**
     * Sends the cancel-game request over the socket, tagged with this class name.
     */
    private void removeSocketListener() {
        GameSocketService.getInstance().sendCancelGame("SearchUserActivity");
    }

    /**
     * Sends the start-game event; SearchUserActivity$17 calls it when the countdown ends.
     */
    final void cancelSearch() {
        GameSocketService.getInstance().sendStartGameEvent();
    }

    /**
     * Pauses the service listener when an instance exists. The service then disconnects and
     * destroys itself after delay ms.
     */
    private void disconnectSocket(int delay) {
        AppLogger.log(logTag, " WebSocket disconnect called ");
        if (GameSocketService.getInstance() != null)
            GameSocketService.getInstance().pauseListener();
        GameSocketService.disconnectAndDestroyWithDelay(this, delay);
    }

    final void disconnectNow() {
        disconnectSocket(200);
    }

    /**
     * socketUndone sends cancel-game first. The screen is recreated only while resumed.
     * enemyInfoShown is cleared so a new match is accepted.
     */
    private void restartSearch(boolean socketUndone) {
        if (socketUndone) removeSocketListener();

        if (isResumed) recreateActivity();
        enemyInfoShown = false;
    }

    /**
     * enemyInfoShown turns on with the opponent card and makes later match events be ignored.
     * startTimedOut lets back press leave after the card is shown.
     */
    boolean enemyInfoShown = false, startTimedOut;
    int enemyUserId;
    /**
     * Opponent profile from fetchEnemyInfo; startGame passes it to GameActivity.
     */
    UserSerializer enemyUser;

    /**
     * Loads the opponent's profile for the card. A reply that arrives after disconnection shows
     * the server-lost dialog.
     */
    public final void fetchEnemyInfo() {
        BoomApiClient.getMainInstance().getPlayUserInfo(myProfile.getToken(), enemyUserId, new Callback<UserSerializer>() {
            @Override
            public void success(UserSerializer userSerializer, Response response) {
                AppLogger.info("getUserInfo() success");
                if (disconnected) {
                    AppLogger.log(logTag, "user info received but socket was disconnected");
                    showServerLostDialog();
                } else {
                    // failure(null) reaches the status lookup with no error. The
                    // NullPointerException is caught and status stays 404, so the enemy-info error
                    // dialog shows.
                    if (userSerializer == null) failure(null);
                    else {
                        enemyUser = userSerializer;
                        userInfoLoaded = true;
                        showEnemyInfo();
                        if (isMaster) fetchRandomWords();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // 404 is the fallback when neither the response nor a ServerError cause gives a
                // status. Only 401 leads to the authentication path.
                int status = 404;
                try {
                    if (retrofitError.getResponse() != null) status = retrofitError.getResponse().getStatus();
                    else status = ((ServerError) retrofitError.getCause()).getStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (status == 401) // authentication error
                    onAuthError();
                else showEnemyInfoError();
            }
        });
    }

    /**
     * activeDialog is cleared only when dismiss succeeds.
     */
    final void dismissDialog() {
        if (activeDialog != null) {
            try {
                activeDialog.dismiss();
                activeDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Profile myProfile;
    private TextView userNameView, userTitleView, userLocationView, userAgeView,
            enemyNameView, enemyTitleView, enemyLocationView, enemyAgeView;
    private MaterialRatingBar userDrawRating, enemyDrawRating;
    private ImageView userBackground, enemyBackground;
    private PicHolder myAvatarHolder, userPictureHolder, enemyPictureHolder;
    private LevelViewer userLevelViewer, enemyLevelViewer;
    private TextView categoryIconText;
    RelativeLayout changeEnemyButton;
    LinearLayout preparingBoxContainer;
    ProgressView vsLoadingView, searchingProgressView;
    private TextView cancelButton;

    private FloatingActionButton categoryButton;
    private RelativeLayout categoryIconContainer;
    private Intent originalIntent;

    /**
     * Fills both player cards, picks a hint and starts the intro animation. From here on, match
     * events are ignored. Back press does nothing until startTimedOut, because userInfoLoaded is
     * already set.
     */
    private void showEnemyInfo() {
        showHint();
        enemyInfoShown = true;
        // Taps on the cancel button stop working once the card shows.
        cancelButton.setClickable(false);
        int enemyBgRes = getBackgroundForSex(enemyUser.getSex());
        bottomLayout.setBackgroundResource(enemyBgRes);
        AvatarLoader.loadPicHolderImageDefault(this, enemyPictureHolder, enemyUser.getAvatarLink(), enemyUser.getSex());
        try {
            AvatarLoader.loadImage(this, enemyBackground, enemyUser.getAvatarLink());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The enemy's avatar also fills the background, at 15% opacity.
        enemyBackground.setAlpha(0.15f);
        enemyNameView.setText(enemyUser.getDisplayName());
        String enemyNickname = getString(R.string.defultNickName);
        if (!TextUtils.isEmpty(enemyUser.getNickName())) enemyNickname = enemyUser.getNickName();
        enemyTitleView.setText(getString(R.string.nickName_label, enemyNickname));

        String enemyLocation = getString(R.string.unknown);
        if (!TextUtils.isEmpty(enemyUser.getStateAndTownName())) {
            enemyLocation = enemyUser.getStateAndTownName();
        }
        enemyLocationView.setText(getString(R.string.city_label, enemyLocation));
        try {
            // The level and its progress both come from the enemy's rate, through Profile's static
            // helpers.
            enemyLevelViewer.setLevel(Profile.getLevel(enemyUser.getRate()),
                    Profile.getProgress(enemyUser.getRate(), Profile.getLevel(enemyUser.getRate())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        enemyAgeView.setText(getString(R.string.age_label, NumberFormatter.format(String.valueOf(enemyUser.age))));

        // The rating defaults to 3 when there are no ratings. Otherwise it is drawRate ÷
        // drawRateTotal, e.g. 42 ÷ 10 gives 4.2.
        float enemyScore = 3;
        if (enemyUser.getUserDrawRate().getDrawRateTotal() > 0)
            enemyScore = (float) enemyUser.getUserDrawRate().getDrawRate()
                    / (float) enemyUser.getUserDrawRate().getDrawRateTotal();
        enemyDrawRating.setRating(enemyScore);

        int myBgRes = getBackgroundForSex(myProfile.getSex());
        topLayout.setBackgroundResource(myBgRes);
        AvatarLoader.loadPicHolderImageDefault(this, userPictureHolder, myProfile.getAvatar(), myProfile.getSex());
        try {
            AvatarLoader.loadImage(this, userBackground, myProfile.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
        userBackground.setAlpha(0.15f);
        userNameView.setText(myProfile.getDisplayName());
        String userLocation = getString(R.string.unknown);
        if (!TextUtils.isEmpty(myProfile.getStateAndTownName())) {
            userLocation = myProfile.getStateAndTownName();
        }
        userLocationView.setText(getString(R.string.city_label, userLocation));

        String title;
        if (!TextUtils.isEmpty(myProfile.getNickName())) title = myProfile.getNickName();
        else title = getString(R.string.defultNickName);
        try {
            // My title shows only if AchievementManager accepts it, otherwise the default shows.
            // If the check throws, the title shows anyway.
            if (AchievementManager.getInstance().isValidTitle(SearchUserActivity.this, title))
                userTitleView.setText(getString(R.string.nickName_label, title));
            else
                userTitleView.setText(getString(R.string.nickName_label, getString(R.string.defultNickName)));
        } catch (Exception e) {
            e.printStackTrace();
            userTitleView.setText(getString(R.string.nickName_label, title));
        }
        try {
            userLevelViewer.setLevel(myProfile.getLevel(), myProfile.getProgress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        userAgeView.setText(getString(R.string.age_label, NumberFormatter.format(String.valueOf(myProfile.age))));

        float myScore = 3;
        if (myProfile.getDrawRateTotal() > 0)
            myScore = (float) myProfile.getDrawRate() / (float) myProfile.getDrawRateTotal();
        userDrawRating.setRating(myScore);

        playIntroAnimation();
    }

    /**
     * Only the master asks the server for words; the other side waits for them through the socket
     * listener.
     */
    public void fetchRandomWords() {

        if (!isMaster) AppLogger.log(logTag, "I am not master, wait for other user to send me random words ...");
        else {
            String roomKey = GameSocketService.roomKey;

            // if random category is selected use null, otherwise use the (league) category id
            Integer finalCategoryId = leagueCategoryId;
            // Random categories send null; others send the league or plain category id.
            if (isRandomCategory) finalCategoryId = null;
            BoomApiClient.getMainInstance().getNewRandomWords(finalCategoryId, roomKey, new Callback<RandomWords>() {
                @Override
                public void success(RandomWords serverRandomWords, Response response) {

                    // The guess words arrive in Base64 and are decoded; the other fields are
                    // copied as given.
                    if (serverRandomWords != null) {
                        RandomWords randomWords = new RandomWords();
                        try {
                            randomWords.guessWord1 = Base64Utils.decodeBase64(serverRandomWords.guessWord1);
                            randomWords.guessWord2 = Base64Utils.decodeBase64(serverRandomWords.guessWord2);
                            randomWords.sender1 = serverRandomWords.sender1;
                            randomWords.sender2 = serverRandomWords.sender2;
                            randomWords.wordImage1 = serverRandomWords.wordImage1;
                            randomWords.wordImage2 = serverRandomWords.wordImage2;
                            randomWords.wordId1 = serverRandomWords.wordId1;
                            randomWords.wordId2 = serverRandomWords.wordId2;
                            // The master's words carry startMode 1 and the receiver's carry 0.
                            // wordsMatch relies on the two modes differing.
                            randomWords.startMode = 1;

                            myRandomWords = randomWords;
                            myReady = true;
                            AppLogger.log(logTag, "I'm ready.");
                            // The words go for a check after 250 ms and straight to the opponent.
                            // myReady is set before either send.
                            sendRandomWords(myRandomWords, true);
                            sendWordsToEnemy(myRandomWords);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A decoding error takes the failure path with a null error.
                            failure(null);
                        }
                    } else failure(null);
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        // A not-found reply sends the app back to the splash screen. Any other
                        // error retries.
                        if (RetrofitErrorHandler.isNotFound(error)) onPackageMissing();
                        else {
                            // retryCount is never reset here, so three failures in all end in the
                            // error dialog: counts 1 and 2 retry, and 3 shows the dialog.
                            retryCount++;
                            if (retryCount < 3)
                                fetchRandomWords();
                            else showQuestionError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Restarts the app at SplashActivity in a cleared task. finish runs first and disconnects,
     * since the game is not starting.
     */
    private void onPackageMissing() {
        ToastUtil.showMessageWithColor(SearchUserActivity.this, getString(R.string.package_not_found), 0);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    /**
     * A 401 while fetching enemy info returns to MainActivity.
     */
    private void onAuthError() {
        AppLogger.log(logTag, "userAuthenticationProblem()");
        ToastUtil.showResource(SearchUserActivity.this, R.string.authentication_problem);
        goToMain();
    }

    /**
     * Retry hides the found banner and sends a forced join request for a new opponent.
     */
    private void showEnemyInfoError() {
        AppLogger.log(logTag, "errorInReceivingEnemyInfo()");
        SoundPlayer.getInstance().pauseMusic(searchingSoundId);
        dismissDialog();
        activeDialog = DialogFactory.createDefaultDialog(
                getSupportFragmentManager(),
                R.string.error,
                R.string.error_in_getting_enemy_info,
                R.string.retry,
                null, false, false,
                new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        SoundPlayer.getInstance().resumeMusic(searchingSoundId);
                        hideEnemyFound();
                        requestEnemy();
                    }
                }
        );
    }

    /**
     * The dialog's only button recreates the screen for a fresh search.
     */
    private void showQuestionError() {
        AppLogger.log(logTag, "errorInReceivingQuestions()");
        SoundPlayer.getInstance().pauseMusic(searchingSoundId);
        dismissDialog();

        try {
            activeDialog = DialogFactory.createDefaultDialog(
                    getSupportFragmentManager(),
                    R.string.error,
                    R.string.error_in_getting_game_info,
                    R.string.retry,
                    null, false, false,
                    new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            recreateActivity();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the lost-connection dialogs whether a dismiss came after a retry; in that case the
     * screen is not finished.
     */
    private boolean retryRequested = false;

    /**
     * Enemy-lost dialog. The negative button is the retry, which recreates the screen. Any other
     * dismiss finishes the screen.
     */
    private void showEnemyLostDialog() {
        retryRequested = false;
        AppLogger.log(logTag, "enemyLostConnectionTryAgain()");
        SoundPlayer.getInstance().pauseMusic(searchingSoundId);
        notifyEmptyResult();
        dismissDialog();
        activeDialog = DialogFactory.createDefaultDialog(
                getSupportFragmentManager(),
                R.string.connection_lost,
                R.string.enemyLostConnectionTryAgain,
                null,
                R.string.retry,
                false, false,
                new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        SoundPlayer.getInstance().resumeMusic(searchingSoundId);
                        recreateActivity();
                        retryRequested = true;
                    }

                    @Override
                    public void onDismiss() {
                        SoundPlayer.getInstance().resumeMusic(searchingSoundId);
                        if (!retryRequested) finish();
                    }
                }
        );
    }

    /**
     * Same flow as the enemy-lost dialog, but for this player's connection. Reached from the
     * monitor when disconnected and from enemyConnectionListener when offline.
     */
    final void showYouLostDialog() {
        retryRequested = false;
        AppLogger.log(logTag, "youLostConnectionTryAgain()");
        SoundPlayer.getInstance().pauseMusic(searchingSoundId);
        notifyEmptyResult();
        dismissDialog();
        activeDialog = DialogFactory.createDefaultDialog(
                getSupportFragmentManager(),
                R.string.connection_lost,
                R.string.youLostConnectionTryAgain,
                null,
                R.string.retry,
                false, false,
                new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        SoundPlayer.getInstance().resumeMusic(searchingSoundId);
                        recreateActivity();
                        retryRequested = true;
                    }

                    @Override
                    public void onDismiss() {
                        SoundPlayer.getInstance().resumeMusic(searchingSoundId);
                        if (!retryRequested) finish();
                    }
                }
        );
    }

    /**
     * networkCause true recreates the screen on retry; false reconnects the socket.
     * networkListener passes true.
     */
    private void showOfflineDialog(final boolean networkCause) {
        AppLogger.log(logTag, "youAreOfflineTryAgain()");
        SoundPlayer.getInstance().pauseMusic(searchingSoundId);
        disconnectNow();
        notifyEmptyResult();
        dismissDialog();
        activeDialog = DialogFactory.createDefaultDialog(
                getSupportFragmentManager(),
                R.string.check_internet,
                R.string.checkInternetConnectionAndRetry,
                null,
                R.string.retry,
                false, false,
                new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        if (networkCause) recreateActivity();
                        else {
                            SoundPlayer.getInstance().resumeMusic(searchingSoundId);
                            connectSocket();
                        }
                    }
                }
        );
    }

    /**
     * Disconnects and stops the search timeout before asking to retry; SearchUserActivity$6
     * handles the retry.
     */
    private void showServerLostDialog() {
        AppLogger.log(logTag, "connectionLostWithServerTryAgain()");
        SoundPlayer.getInstance().pauseMusic(searchingSoundId);
        disconnectNow();
        notifyEmptyResult();
        dismissDialog();
        cancelTimeout();
        activeDialog = DialogFactory.createDefaultDialog(
                getSupportFragmentManager(),
                R.string.error,
                R.string.connection_lost_with_server_try_again,
                null,
                R.string.retry,
                false, false,
                new SearchUserActivity$6(this)
        );
    }

    /**
     * The latest scheduled timeout; cancelTimeout removes only this one.
     */
    private Runnable timeoutRunnable;

    /**
     * Each join arms a new 30-second check. The check is also kept in pendingRunnables, so
     * cancelPending removes it.
     */
    private void scheduleTimeout() {
        timeoutRunnable = () -> checkTimeout();
        postDelayedTracked(timeoutRunnable, 30000);
    }

    /**
     * Does nothing once a match or a not-found result has arrived.
     */
    public void checkTimeout() {
        if (!userNotFound && !enemyFound) onTimedOut();
    }

    /**
     * Ignored once the enemy card shows. Otherwise it expires the room, disconnects and offers a
     * reconnect.
     */
    private void onTimedOut() {
        if (!enemyInfoShown) {
            AppLogger.log(logTag, "timedOut()");

            GameSocketService.getInstance().sendExpireRoom(true);

            AppLogger.log("SearchUserActivity", "Time out , listener ditached");
            disconnectNow();
            SoundPlayer.getInstance().pauseMusic(searchingSoundId);
            notifyEmptyResult();
            dismissDialog();
            activeDialog = DialogFactory.createDefaultDialog(

                    getSupportFragmentManager(),
                    R.string.error_in_receive,
                    R.string.no_response_received_from_server_try_again,
                    null,
                    R.string.retry,
                    false, false,
                    new DialogCallback() {
                        @Override
                        public void onNegativeClick() {
                            SoundPlayer.getInstance().resumeMusic(searchingSoundId);
                            connectSocket();
                        }
                    }
            );
        }
    }

    final void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Failure count for fetchRandomWords, kept for the screen's lifetime.
     */
    public int retryCount = 0;

    private void sendWordsToEnemy(RandomWords randomWords) {
        AppLogger.log(logTag, "send random words to other user");
        GameSocketService.getInstance().sendRandomWordsToOpponent(randomWords);
    }

    /**
     * When delay is true, the check is posted 250 ms later on the handler without tracking.
     * onPause's removeCallbacksAndMessages still removes it.
     */
    private void sendRandomWords(RandomWords randomWords, boolean delay) {
        AppLogger.log(logTag, "send random words for check");
        if (delay) handler.postDelayed(() -> sendWordsNow(randomWords), 250);
        else GameSocketService.getInstance().sendRandomWordsCheck(randomWords);
    }

    public static void sendWordsNow(RandomWords randomWords) {
        GameSocketService.getInstance().sendRandomWordsCheck(randomWords);
    }

    /**
     * The first monitor run is 1500 ms away; later runs come from the monitor re-posting itself.
     */
    final void startGameMonitor() {
        AppLogger.log(logTag, "runStartGameMonitor()");
        monitorDeadline = System.currentTimeMillis() + 1500;
        handler.postDelayed(new SearchUserActivity$8(this), 1500);
    }

    final void checkEnemyConnection() {
        AppUtils.checkInternet(enemyConnectionListener);
    }

    /**
     * True only when the enemy's words exist, the two startModes differ and both guess words are
     * equal; every other case logs a warning. myRandomWords must be set, which holds whenever
     * myReady is.
     */
    final boolean wordsMatch() {
        boolean result = false;
        if (enemyRandomWords == null)
            AppLogger.warn("RandomWords:", "enemy randomWords is null");
        else if (myRandomWords.startMode == enemyRandomWords.startMode)
            AppLogger.warn("RandomWords:", "both startModes are " + myRandomWords.startMode);
        else if (myRandomWords.guessWord1.equals(enemyRandomWords.guessWord1) &&
                myRandomWords.guessWord2.equals(enemyRandomWords.guessWord2))
            result = true;
        else
            AppLogger.warn("RandomWords:", "random words are not the same");
        return result;
    }

    /**
     * gameStarting keeps finish from disconnecting, so the socket stays connected as this screen
     * closes.
     */
    final void startGame() {
        gameStarting = true;
        try {
            // Only probes enemyUser for null and logs the result; the game opens either way.
            enemyUser.getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log(logTag, "enemy user info is null");
        }

        Intent intent = GameActivity.newIntent(this, originalIntent, myRandomWords.startMode,
                myRandomWords.guessWord1, myRandomWords.wordId1, myRandomWords.guessWord2,
                myRandomWords.wordId2, myRandomWords.sender1, myRandomWords.sender2,
                myRandomWords.wordImage1, myRandomWords.wordImage2, enemyUser, false, roundStarted);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
        finish();
        startActivity(intent);
    }

    private boolean gameStarting = false;
    boolean gameStarted = false;

    /**
     * isRecreating keeps finish from disconnecting. The same intent is restarted only while
     * resumed; otherwise the screen just closes.
     */
    final void recreateActivity() {
        isRecreating = true;
        AppLogger.log(logTag, "search activity recreated . . .");
        finish();
        if (getIntent() != null && isResumed)
            startActivity(getIntent());
    }

    /**
     * With the service running, cancel-game is sent and finish follows 500 ms later on the
     * handler. Otherwise the screen finishes at once.
     */
    final void cancelAndFinish() {
        AppLogger.log(logTag, "cancelAndFinish");
        isCancelling = true;
        if (!GameSocketService.isServiceRunning(this))
            finish();
        else {
            removeSocketListener();
            handler.postDelayed(() -> finish(), 500);
        }
    }

    private boolean isRandomCategory = false;

    /**
     * Duplicates are skipped, so reposting the same runnable keeps a single entry.
     */
    private void addPendingRunnable(Runnable runnable) {
        if (!pendingRunnables.contains(runnable)) pendingRunnables.add(runnable);
    }

    private void postDelayedTracked(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
        addPendingRunnable(runnable);
    }

    /**
     * Removes every tracked runnable plus the countdown ticker; untracked posts stay queued.
     */
    private void cancelPending() {
        for (Runnable task : pendingRunnables) handler.removeCallbacks(task);
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Creation time of the screen; dialog events stamped earlier are dropped.
     */
    private long activityStartTime;

    /**
     * Keeps the latest dialog event raised since this screen opened, except invite popups, and
     * shows it in onPostResume.
     */
    @Subscribe
    public void onDialogLost(DialogTagEvent event) {
        if (event.getTimeStamp() >= activityStartTime
                && !(event.getDialog() instanceof InvitePopupDialog)) {
            pendingEvent = event;
        }
    }

    /**
     * Invitations received here are answered right away with the friend-is-playing action.
     */
    @Subscribe
    public void onInviteToPlayReceived(SearchFriendItem friend) {
        try {
            InviteToPlayHandler.sendActionViaDelivery(friend.getSenderId(), "action_friend_is_playing",
                    friend.getInviteId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deliverPendingEvent() {
        if (pendingEvent != null) {
            try {
                pendingEvent.getDialog().show(getSupportFragmentManager(), pendingEvent.getTag());
                // Cleared only after show succeeds, so a failed show is tried again on the next
                // resume.
                pendingEvent = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLogger.info("onWindowFocusChanged() called. hasFocues: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied again each time the window regains focus.
        if (hasFocus) ViewUtils.enableImmersiveMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log(logTag, "onResume call");
        SoundPlayer.getInstance().resumeMusic(searchingSoundId);
        AppPreferences.setInGame(this, true);
        // isResumed gates recreation, paid restarts and the display of avatars.
        isResumed = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        deliverPendingEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        SoundPlayer.getInstance().pauseMusic(searchingSoundId);
        // Drops every pending handler task, including the monitor, the timeout and the countdown
        // ticker; onResume posts none of them again.
        handler.removeCallbacksAndMessages(null);
        AppPreferences.setInGame(this, false);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean userInfoLoaded = false;
    Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // Back works only before the enemy card is loaded or after the monitor's 15-second mark.
        // It then expires the room, drops tracked tasks and cancels.
        if (!userInfoLoaded || startTimedOut) {
            if (GameSocketService.getInstance() != null) {
                expireLastRoom();
            }
            cancelPending();
            cancelAndFinish();
        }
    }

    /**
     * Every exit path runs through here. Tracked tasks are dropped and sounds released. The socket
     * is disconnected unless the game is starting or the screen is recreating.
     */
    @Override
    public void finish() {
        isCancelling = true;
        cancelPending();
        SoundPlayer.getInstance().releaseAll();
        if (!gameStarting && !isRecreating) {
            AppLogger.log(logTag, "not starting GameActivity");
            disconnectNow();
        } else AppLogger.log(logTag, "starting GameActivity");
        AppLogger.log(logTag, " finish called ");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        clearAll();
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void clearAll() {
        try {
            pendingRunnables.clear();
            avatarHolders.clear();
            avatarBackgrounds.clear();
            // The radar animators repeat without end, so they are cancelled here before the list
            // is cleared.
            for (ValueAnimator animator : radarAnimators) animator.cancel();
            handler.removeCallbacksAndMessages(null);
            radarAnimators.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 gives the blue gradient, 2 the pink one, and any other value the unknown one.
     */
    private int getBackgroundForSex(int sex) {
        switch (sex) {
            case 1:
                return R.drawable.gradient_blue;
            case 2:
                return R.drawable.gradient_pink;
            default:
                return R.drawable.gradiant_unknown;
        }
    }

    /**
     * Two stages run after a 1000 ms delay. First the halves slide and fade in over 350 ms, while
     * SearchUserActivity$10 plays the vs sound. Then the info layouts slide in from the sides as
     * the centre line widens. After the second stage, the hint pops in and the change-enemy button
     * rises.
     */
    private void playIntroAnimation() {
        AnimatorSet firstStageSet = new AnimatorSet();
        firstStageSet.playTogether(ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout.getHeight() / 2, 0),
                ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getWidth() / 2, 0),
                ObjectAnimator.ofFloat(topLayout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(bottomLayout, "alpha", 0, 1));
        firstStageSet.setDuration(350);
        firstStageSet.setInterpolator(new AccelerateDecelerateInterpolator());
        firstStageSet.addListener(new SearchUserActivity$10(this));

        ObjectAnimator centerLineAnimator =
                ObjectAnimator.ofFloat(centerLine, "scaleX", ((float) screenWidth / centerLine.getWidth()));
        centerLineAnimator.setInterpolator(new DecelerateInterpolator(2));
        centerLineAnimator.setDuration(200);
        centerLineAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    centerLine.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final AnimatorSet hintAnimatorSet = AnimatorFactory.popInCentered(hintText);
        hintAnimatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    hintText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    YoYo.with(Techniques.BounceIn).
                            withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    try {
                                        hintIconContainer.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).duration(300).playOn(hintIconContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        hintAnimatorSet.setInterpolator(new OvershootInterpolator());
        hintAnimatorSet.setDuration(500);

        AnimatorSet secondStageSet = new AnimatorSet();
        secondStageSet.playTogether(ObjectAnimator.ofFloat(userInfoLayout, "translationX", -screenWidth, 0),
                ObjectAnimator.ofFloat(enemyInfoLayout, "translationX", screenWidth, 0), centerLineAnimator);
        secondStageSet.setInterpolator(new OvershootInterpolator());
        secondStageSet.setDuration(500);
        secondStageSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    userInfoLayout.setVisibility(View.VISIBLE);
                    enemyInfoLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    hintAnimatorSet.start();
                    playSearchingAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(firstStageSet, secondStageSet);
        finalSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Posted so the hint has been measured before its pivot is centred. An empty
                    // hint hides both the text and its icon.
                    hintText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!TextUtils.isEmpty(hintText.getText().toString())) {
                                    hintText.setPivotX(hintText.getWidth() / 2);
                                    hintText.setPivotY(hintText.getHeight() / 2);
                                    hintAnimatorSet.start();
                                } else {
                                    hintText.setVisibility(View.INVISIBLE);
                                    hintIconContainer.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        finalSet.setStartDelay(1000);
        finalSet.start();
    }

    private void playSearchingAnimation() {
        // The change-enemy button bounces in showing the countdown and the cost. When it lands,
        // the ticker and the progress animator start.
        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    changeEnemyButton.setVisibility(View.VISIBLE);
                    // The cost is decoded by NumberWordCodec from the same coded string that the
                    // click handler passes to addUserCoin.
                    counterText.setText(NumberFormatter.format("" + countdownMillis / 1000));
                    ((TextView) findViewById(R.id.txtCost)).
                            setText(NumberFormatter.format(String.valueOf(NumberWordCodec.decodeNumber("wFyP#jFgA"))));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The ticker is only posted, so startCountdown runs first and reads
                // countdownMillis while it is still 3000.
                handler.post(countdownRunnable);
                try {
                    startCountdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).playOn(changeEnemyButton);
    }

    /**
     * Countdown length; the ticker lowers it by 1000 each second. Trace: it shows 3, 2, 1 and 0 at
     * 0, 1, 2 and 3 s, and stops once the value reaches -1000.
     */
    private int countdownMillis = 3000;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (countdownMillis >= 0) {
                    counterText.setText(NumberFormatter.format("" + countdownMillis / 1000));
                    handler.postDelayed(this, 1000);
                    countdownMillis -= 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private TextView counterText;
    private ProgressView counterProgressView;

    /**
     * Drains the progress ring from 1 to 0 linearly over countdownMillis. SearchUserActivity$17
     * runs when the animator ends.
     */
    private void startCountdown() {
        counterProgressView.setProgress(1);
        countdownAnimator = ValueAnimator.ofFloat(1, 0);
        countdownAnimator.setDuration(countdownMillis);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(animation -> updateCountdown(animation));
        countdownAnimator.addListener(new SearchUserActivity$17(this));
        countdownAnimator.start();
    }

    public void updateCountdown(ValueAnimator valueAnimator) {
        counterProgressView.setProgress(((float) valueAnimator.getAnimatedValue()));
    }

    /**
     * Freezes the ring at what remains. E.g. cancelled 1.2 s into 3 s, the fraction is 0.4 and the
     * progress 0.6; with no animator, the progress is 1. Cancelling a running ValueAnimator also
     * calls onAnimationEnd, so SearchUserActivity$17 runs here too.
     */
    private void pauseCountdown() {
        float progress = 1;
        if (countdownAnimator != null) {
            progress = 1 - countdownAnimator.getAnimatedFraction();
            countdownAnimator.cancel();
        }
        counterProgressView.setProgress(progress);
    }

    /**
     * Allows one attempt per screen. With coins, the ticker and ring stop and the change is paid
     * through addUserCoin. Success sets changeEnemyCalled, restarts the search while resumed and
     * updates the balance, while failure restarts the ticker and shows a toast. Without coins only
     * the toast shows, though the button has already slid away.
     */
    private View.OnClickListener changeEnemyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // prevent a possible multi-click
            if (!changeEnemyClicked) {
                AppLogger.info("changeEnemyButton clicked");
                changeEnemyClicked = true;
                slideOutChangeButton();
                if (myProfile.getCoin() > 0) {
                    handler.removeCallbacks(countdownRunnable);
                    pauseCountdown();
                    BoomApiClient.getMainInstance()
                            .addUserCoin("wFyP#jFgA", false, new Callback<CoinResponse>() {
                                @Override
                                public void success(CoinResponse coinCountResponse, Response response) {
                                    // The monitor also reads this flag, and it restarts the search
                                    // itself when the screen was not resumed here.
                                    changeEnemyCalled = true;
                                    if (isResumed) restartSearch(true);
                                    try {
                                        ToastUtil.showMessageWithColor(SearchUserActivity.this,
                                                getString(R.string.getCoinAndChangeEnemy,
                                                        NumberFormatter.format(String.valueOf(NumberWordCodec.decodeNumber(
                                                                "wFyP#jFgA")))), 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppSession.getInstance().setCoinAndTimedCoin(BillingManager
                                                    .getCoinAmount(coinCountResponse),
                                            coinCountResponse.getTimedCoin());
                                    try {
                                        SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Only the ticker resumes; the ring animator stays cancelled.
                                    handler.post(countdownRunnable);
                                    if (RetrofitErrorHandler.isPaymentRequired(error)) {
                                        try {
                                            ToastUtil.showMessage(SearchUserActivity.this,
                                                    getString(R.string.getCoinAfterGame));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            ToastUtil.showMessage(SearchUserActivity.this,
                                                    getString(R.string.server_connecting_failed));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                } else {
                    try {
                        ToastUtil.showMessage(SearchUserActivity.this,
                                getString(R.string.getCoinAfterGame));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void slideOutChangeButton() {

        YoYo.with(Techniques.SlideOutDown).duration(500).playOn(changeEnemyButton);
    }

    /**
     * Uses its own main-looper Handler, so onPause clearing the field handler does not cancel this
     * post.
     */
    private void scheduleRevealSearch() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> animateSearchingIn(), 500);
    }

    /**
     * Slides the container down from one container-height above its place, over 350 ms;
     * SearchUserActivity$20 handles the rest.
     */
    public void animateSearchingIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(searchingTextContainer, "translationY",
                -searchingTextContainer.getHeight(), 0);
        animator.addListener(new SearchUserActivity$20(this));
        animator.setDuration(350).start();
    }

    private boolean avatarsLoaded = false;

    /**
     * Runs once per screen. Cached avatars are used while the cache window is open and the saved
     * count is at most 15, and each use adds one, so one window serves 16 screens. After that, a
     * fresh fetch resets the count and opens a new window 5 400 000 ms (90 minutes) ahead.
     */
    final void loadRandomAvatars() {
        if (!avatarsLoaded && !isCancelling) {
            avatarsLoaded = true;
            int randomCount = LastDrawsCache.getInstance().getRandomCount(this);
            if (LastDrawsCache.getInstance().getRandomTime(this) > System.currentTimeMillis() &&
                    randomCount <= 15) {
                try {
                    List<RandomAvatars> randomAvatars = LastDrawsCache.getInstance().getRandomAvatars(this);
                    if (randomAvatars != null && randomAvatars.size() > 0) {
                        showRandomAvatars(randomAvatars);
                        randomCount++;
                        LastDrawsCache.getInstance().saveRandomCount(this, randomCount);
                    } else fetchRandomAvatars();
                } catch (Exception e) {
                    e.printStackTrace();
                    fetchRandomAvatars();
                }
            } else {
                // The count and window reset even if the fetch fails; the avatar cache is saved
                // only on success.
                fetchRandomAvatars();
                LastDrawsCache.getInstance().saveRandomCount(this, 0);
                LastDrawsCache.getInstance().saveRandomTime(this, System.currentTimeMillis() + 5400000L);
            }
        }
    }

    private void fetchRandomAvatars() {
        BoomApiClient.getMainInstance().getRandomAvatars(new Callback<List<RandomAvatars>>() {
            @Override
            public void success(List<RandomAvatars> randomAvatars, Response response) {
                try {
                    if (!isFinishing()) showRandomAvatars(randomAvatars);
                    LastDrawsCache.getInstance().saveRandomAvatars(SearchUserActivity.this, randomAvatars);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppLogger.info("loading random avatars failed");
            }
        });
    }

    /**
     * Avatar i goes to pin i. Avatars beyond the pin count are skipped. An empty link or a paused
     * screen leaves that pin hidden.
     */
    private void showRandomAvatars(List<RandomAvatars> randomAvatars) {
        for (int i = 0; i < randomAvatars.size(); i++) {
            try {
                RandomAvatars avatarUrl = randomAvatars.get(i);
                if (avatarHolders.size() - 1 >= i) {
                    if (isResumed) {
                        try {
                            if (!TextUtils.isEmpty(avatarUrl.avatarLink)) {
                                AvatarLoader.loadPicHolderImageDefault(this, avatarHolders.get(i),
                                        avatarUrl.avatarLink, 0);
                                avatarBackgrounds.get(i).setVisibility(View.VISIBLE);
                                avatarHolders.get(i).setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks one hint at random; an empty array leaves the text unchanged.
     */
    private void showHint() {
        try {
            String[] hints = getResources().getStringArray(R.array.hints);
            AppLogger.log(logTag, "show hints");

            if (hints != null && hints.length > 0) {
                Random random = new Random();
                hintText.setText(hints[random.nextInt(hints.length)]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the oval drawable with the colour using SRC_ATOP, so the colour fills only the oval's
     * shape.
     */
    private void tintBackground(TextView textView, int color) {
        Drawable backgroud = getResources().getDrawable(R.drawable.oval_shape_blue);

        assert backgroud != null;
        backgroud.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        textView.setBackgroundDrawable(backgroud);
    }

    // Accessors for the listener classes of this activity.
    static void tintBackgroundFor(SearchUserActivity activity, TextView textView, int color) {
        activity.tintBackground(textView, color);
    }

    static void sendRandomWordsFor(SearchUserActivity activity, RandomWords randomWords, boolean delay) {
        activity.sendRandomWords(randomWords, delay);
    }

    static void postDelayedTrackedFor(SearchUserActivity activity, Runnable runnable, long delay) {
        activity.postDelayedTracked(runnable, delay);
    }

    static void sendWordsToEnemyFor(SearchUserActivity activity, RandomWords randomWords) {
        activity.sendWordsToEnemy(randomWords);
    }

    static void restartSearchFor(SearchUserActivity activity, boolean socketUndone) {
        activity.restartSearch(socketUndone);
    }
}
