/*
 * Drives the home screen: it fills a profile header, coin and rank badges, four main buttons and
 * an image slider from the local database and cache, then reveals them with a chained start-up
 * animation. The override that takes a view and a Bundle binds every view and resizes it for small
 * or tall screens. It then fills the profile, posts the slider setup and posts the toolbar
 * animation, which leads through the picture, buttons and slider by timed handler posts. EventBus
 * events refresh the coin count, rank and special-package button between the guarded register in
 * the Bundle override and the unregister in i(). Button taps play a squeeze-bounce and then route
 * to MainActivity methods or dialogs; the play button first refreshes cached draws from the server
 * when they are missing or expired.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.farzadfarazmand.slider.ui.Slider;
import ir.talbetro.boom.R;
import ir.talbetro.boom.model.MainSliderPost;
import ir.talbetro.boom.model.db.BoughtItem;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.LastDrawsResponse;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.LevelViewer;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens to its own button taps and to EventBus events. Timed steps are posted either to the
 * handler field or directly to views, and several animations chain by starting the next step from
 * an end listener.
 */
public class HomeFragment extends TitledFragment implements View.OnClickListener {

    /**
     * Alpha for the special-package and multiplier buttons when nothing is active, so they stay
     * visible but dimmed.
     */
    private final float disabledAlpha = 0.35f;
    /**
     * Created together with the fragment, so it is bound to the looper of the thread that
     * constructs it; animateCoinIn recreates it if it is null.
     */
    Handler handler = new Handler();
    private View toolbarBg, statusBarBg, toolbarShadow, picHolderBg;
    private PicHolder picHolder;
    private TextView profileNameText, userScoreText;
    private LevelViewer levelViewer;
    private Slider slider;
    private RelativeLayout sliderContainer, playButton, drawCompetitionButton, leagueButton, advanceSearchButton;
    private AppCompatImageView specialPackageButton, multiplierButton;
    private TextView sliderTitle;
    private ConstraintLayout parentLayout;
    /**
     * Loading dialog shown for the duration of fetchLastDraws; both the success and the failure
     * callback dismiss it.
     */
    private LoadingDialog pendingTask;
    /**
     * Snapshot from BoomDatabase, re-read in refreshProfile and on the special-package event.
     * Several methods check guest status on a fresh database read instead of on this field.
     */
    private Profile profile;
    RelativeLayout coinContainer, rankContainer;
    TextView coinNumberText, rankText, coinPlusText;
    FrameLayout coinImage;
    TextView rankIcon;
    /**
     * Paddings computed in updateCoinCount and updateRank and read again by the delayed resize
     * steps, so those resize steps depend on the update having run first.
     */
    int coinPaddingRight, coinPaddingLeft, rankPadding,rankPaddingLeft;
    /**
     * Set to true by updateCoinCount; animateCoinIn shows the plus label only while it is true.
     */
    boolean coinAnimating = false;
    /**
     * True when the slider ended up with exactly one slide, which keeps the pulse loop in
     * scheduleSliderAdvance going.
     */
    private boolean singleSlide = false;
    private boolean secondaryFlag = false;

    public HomeFragment() {
        //empty constructor
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The profile is loaded before any view exists because the button, coin and rank setup in
        // the view override all read this field.
        profile = BoomDatabase.getInstance().getProfile();
        if (!profile.isGuest())
            singleSlide = false;
        // EventBus rejects registering the same subscriber twice, so the check lets this run again
        // on the same instance without an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.fragment_home, container, false);
        return homeView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        parentLayout = view.findViewById(R.id.parent);
        toolbarBg = view.findViewById(R.id.home_toolbar_bg);
        statusBarBg = view.findViewById(R.id.home_statusBar_bg);
        toolbarShadow = view.findViewById(R.id.toolbarShadow);
        picHolderBg = view.findViewById(R.id.home_picHolder_bg);
        picHolder = (PicHolder) view.findViewById(R.id.home_picHolder);
        profileNameText = view.findViewById(R.id.home_profileName);
        sliderContainer = view.findViewById(R.id.home_slider_container);
        sliderTitle = view.findViewById(R.id.home_slider_title);
        slider = view.findViewById(R.id.home_slider);
        // The four buttons below and the coin container all go through onClick and
        // routeButtonClick.
        drawCompetitionButton = view.findViewById(R.id.drawCompetitionButton);
        drawCompetitionButton.setOnClickListener(this);
        playButton = view.findViewById(R.id.playButton);
        playButton.setOnClickListener(this);
        leagueButton = view.findViewById(R.id.leagueButton);
        leagueButton.setOnClickListener(this);
        advanceSearchButton = view.findViewById(R.id.advanceSearchButton);
        advanceSearchButton.setOnClickListener(this);
        specialPackageButton = view.findViewById(R.id.home_btn_specialPackage);
        // Needs profile already loaded; it picks the alpha and the tap listener from the golden
        // package end time and guest status.
        updateSpecialPackageButton();
        multiplierButton = view.findViewById(R.id.home_btn_multiplier);
        updateMultiplierButton();
        userScoreText = view.findViewById(R.id.home_userScore);

        coinContainer = (RelativeLayout) view.findViewById(R.id.coinNumberContainer);
        coinNumberText = (TextView) view.findViewById(R.id.coinNumber);
        coinImage = view.findViewById(R.id.imgCoin);
        coinPlusText = (TextView) view.findViewById(R.id.txtCoinPlus);
        coinContainer.setVisibility(View.VISIBLE);
        coinContainer.setOnClickListener(this);
        // Called directly rather than through EventBus, to size and animate the coin badge with
        // the stored count.
        updateCoinCount(new Counter(profile.getCoin()));

        rankContainer = (RelativeLayout) view.findViewById(R.id.rankContainer);
        rankText = (TextView) view.findViewById(R.id.txtRanking);
        rankIcon = (TextView) view.findViewById(R.id.ranking_icon);
        rankContainer.setVisibility(View.VISIBLE);
        rankText.setText(NumberFormatter.format(String.valueOf(profile.getRank())));
        // The rank container gets its own listener, so its taps never reach routeButtonClick.
        rankContainer.setOnClickListener(this::animateIfVisible);
        updateRank(new RankHolder(profile.getRank()));

        levelViewer = view.findViewById(R.id.userLevel);

        // For signed-in users refreshProfile runs the coin and rank updates a second time with the
        // freshly read profile.
        refreshProfile();
        // Slider setup is posted rather than run inline, so it happens after this method returns.
        postSliderSetup();

        // Small is tested first, so a screen that matches both checks gets the short layout; a
        // screen that matches neither keeps the sizes from XML.
        if (ViewUtils.isSmallScreen(m())) {
            applyShortLayout(view);
        } else if (ViewUtils.isTallScreen((Context) m())) {
            applyTallLayout(view);
        }

        AppLogger.log("MainActivityAnimation", "before animate toolbar called");
        // Posted to the parent layout so the reveal starts from the view's message queue once this
        // setup has finished.
        scheduleToolbarAnimation();
    }

    /**
     * Rank badge tap; nothing happens while the container is not VISIBLE, otherwise it bounces and
     * then tries to open the ranking page.
     */
    private void animateIfVisible(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            ViewAnimations.squeezeBounce(view, this::openSideMenuIfNeeded);
        }
    }

    /**
     * Opens the ranking page only when checkLoggedIn returns true.
     */
    final void openSideMenuIfNeeded() {
        if (((MainActivity) m()).checkLoggedIn()) {
            ((MainActivity) m()).openRanking(true);
        }
    }

    /**
     * Shrinks both main buttons, their icons and text, the two sub-buttons and the slider title
     * using the small dimension resources, then requests one layout pass. A missing view throws
     * inside the try, which keeps the earlier changes and skips the later ones.
     */
    private void applyShortLayout(View view) {
        try {
            int buttonHeight = n().getDimensionPixelSize(R.dimen.home_button_height_small);
            int buttonImageSize = n().getDimensionPixelSize(R.dimen.home_main_button_small_image_size);
            playButton.getLayoutParams().height = buttonHeight;
            drawCompetitionButton.getLayoutParams().height = buttonHeight;
            ImageView mainIcon1 = (ImageView) view.findViewById(R.id.drawCompetitionButtonIcon);
            mainIcon1.getLayoutParams().height = buttonImageSize;
            mainIcon1.getLayoutParams().width = buttonImageSize;
            ImageView mainIcon2 = (ImageView) view.findViewById(R.id.playButtonIcon);
            mainIcon2.getLayoutParams().height = buttonImageSize;
            mainIcon2.getLayoutParams().width = buttonImageSize;

            int padding = n().getDimensionPixelSize(R.dimen.global_padding);
            TextView mainText1 = (TextView) view.findViewById(R.id.drawCompetitionButtonText);
            mainText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mainText1.setPadding(0, 0, 0, padding);
            TextView mainText2 = (TextView) view.findViewById(R.id.playButtonText);
            mainText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mainText2.setPadding(0, 0, 0, padding);

            int buttonImageSize2 = n().getDimensionPixelSize(R.dimen.home_sub_button_small_image_size);
            TextView text1 = (TextView) view.findViewById(R.id.leagueButtonText);
            text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            text1.getLayoutParams().height = buttonImageSize2;
            ImageView image1 = (ImageView) view.findViewById(R.id.leagueButtonIcon);
            image1.getLayoutParams().height = buttonImageSize2;
            image1.getLayoutParams().width = buttonImageSize2;

            TextView text2 = (TextView) view.findViewById(R.id.advanceSearchButtonText);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            text2.getLayoutParams().height = buttonImageSize2;
            ImageView image2 = (ImageView) view.findViewById(R.id.advanceSearchButtonIcon);
            image2.getLayoutParams().height = buttonImageSize2;
            image2.getLayoutParams().width = buttonImageSize2;

            sliderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            parentLayout.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the short layout with the long dimensions and larger text, plus a taller
     * slider container; here the main button text keeps its XML size and only gets bottom padding.
     */
    private void applyTallLayout(View view) {
        try {
            int buttonHeight = n().getDimensionPixelSize(R.dimen.home_button_long_height);
            int buttonImageSize = n().getDimensionPixelSize(R.dimen.home_main_button_long_image_size);
            playButton.getLayoutParams().height = buttonHeight;
            drawCompetitionButton.getLayoutParams().height = buttonHeight;
            ImageView mainIcon1 = (ImageView) view.findViewById(R.id.drawCompetitionButtonIcon);
            mainIcon1.getLayoutParams().height = buttonImageSize;
            mainIcon1.getLayoutParams().width = buttonImageSize;
            ImageView mainIcon2 = (ImageView) view.findViewById(R.id.playButtonIcon);
            mainIcon2.getLayoutParams().height = buttonImageSize;
            mainIcon2.getLayoutParams().width = buttonImageSize;

            int padding = n().getDimensionPixelSize(R.dimen.global_padding);
            TextView mainText1 = (TextView) view.findViewById(R.id.drawCompetitionButtonText);
            mainText1.setPadding(0, 0, 0, padding);
            TextView mainText2 = (TextView) view.findViewById(R.id.playButtonText);
            mainText2.setPadding(0, 0, 0, padding);

            int buttonImageSize2 = n().getDimensionPixelSize(R.dimen.home_sub_button_long_image_size);
            TextView text1 = (TextView) view.findViewById(R.id.leagueButtonText);
            text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            text1.getLayoutParams().height = buttonImageSize2;
            ImageView image1 = (ImageView) view.findViewById(R.id.leagueButtonIcon);
            image1.getLayoutParams().height = buttonImageSize2;
            image1.getLayoutParams().width = buttonImageSize2;

            TextView text2 = (TextView) view.findViewById(R.id.advanceSearchButtonText);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            text2.getLayoutParams().height = buttonImageSize2;
            ImageView image2 = (ImageView) view.findViewById(R.id.advanceSearchButtonIcon);
            image2.getLayoutParams().height = buttonImageSize2;
            image2.getLayoutParams().width = buttonImageSize2;

            sliderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // The params object is changed in place; the requestLayout below makes the new height
            // take effect.
            ViewGroup.LayoutParams params = sliderContainer.getLayoutParams();
            params.height = n().getDimensionPixelSize(R.dimen.main_slider_long_height);
            parentLayout.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the last draws, updates the weekly winners marker, caches the response with an
     * expiry and then continues to the home page. The loading dialog is created before the request
     * so both callbacks can dismiss it.
     */
    private void fetchLastDraws() {
        pendingTask = DialogFactory.createLoadingDialog(o());
        BoomApiClient.getMainInstance().getLastDraws(new Callback<LastDrawsResponse>() {
            @Override
            public void success(LastDrawsResponse lastDraw, Response response) {
                try {
                    if (lastDraw != null) {
                        if (lastDraw.getCompetitionWinners() != null) {
                            String nowDate = AppPreferences.getLastDrawNowData(m());
                            // The winner bookkeeping runs only for a Saturday response whose
                            // server time differs from the stored one, so repeated fetches
                            // returning the same value do not reset the visit counter to 1 again.
                            if (lastDraw.isSaturday() && (TextUtils.isEmpty(nowDate) || !nowDate.equals(lastDraw.getNow()))) {
                                AppPreferences.setLastDrawNowData(m(), lastDraw.getNow());
                                AppPreferences.setLastWinnersVisitCounter(m(), 1);
                            }
                        }
                        // A null response leaves the cache and the expiry as they were.
                        LastDrawsCache.getInstance().saveLastDraws(m(), lastDraw);
                        // cached draws stay valid for three hours
                        long expTime = (System.currentTimeMillis() / (long) 1000) + 3 * 60 * 60;
                        // Stored in seconds: the current time divided by 1000 plus 10800, to match
                        // the seconds comparison in onPlayClicked.
                        AppPreferences.setDrawUpdateInterval(m(), expTime);
                    }
                    // Dismissal and navigation happen even when the body was null.
                    runPendingTask(pendingTask);
                    openMainActivityHome();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // On failure the user still moves on, with whatever was cached earlier.
                    runPendingTask(pendingTask);
                    openMainActivityHome();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any exception from dismissing the dialog is printed and swallowed so navigation can still
     * follow.
     */
    private void runPendingTask(LoadingDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the fresh-fetch path and the cached path of the play button end here.
     */
    private void openMainActivityHome() {
        ((MainActivity) m()).showEnergyOrPage();
    }


    // PROFILE

    private void refreshProfile() {
        // Re-reads the profile so the header matches the database, not the copy loaded at
        // creation.
        profile = BoomDatabase.getInstance().getProfile();
        if (profile.isGuest()) {
            // Guests get the default avatar, the guest name and a score of 0. The level viewer
            // becomes GONE, and since showAllViews only reveals an INVISIBLE viewer, it stays
            // hidden for guests.
            picHolder.showDefaultAvatar();
            profileNameText.setText(a(R.string.guestUser));
            userScoreText.setText(a(R.string.userScore, NumberFormatter.format(0)));
            levelViewer.setVisibility(View.GONE);
        } else {
            picHolder.clearImage();
            AvatarLoader.loadPicHolderImageDefault(
                    m(),
                    picHolder,
                    profile.getAvatar(),
                    profile.getSex());
            profileNameText.setText(profile.getDisplayName());
            profileNameText.setSelected(true);
            userScoreText.setText(a(R.string.userScore, NumberFormatter.format(profile.getRate())));
            // INVISIBLE rather than VISIBLE so the viewer keeps its space but waits for
            // showAllViews to reveal it with the rest of the header.
            levelViewer.setVisibility(View.INVISIBLE);
            levelViewer.setLevel(Profile.getLevel(profile.getRate()), profile.getProgress());
            levelViewer.setOnClickListener(this::showLevelToast);
            rankText.setText(NumberFormatter.format(String.valueOf(profile.getRank())));
            updateCoinCount(new Counter(profile.getCoin()));
            updateRank(new RankHolder(profile.getRank()));
            // Version bookkeeping runs only on the signed-in path.
            grantVersionBonus();
        }
        // Set for guests too; closeSideMenu opens the profile only after checkLoggedIn passes.
        picHolder.setOnClickListener(this::closeSideMenu);
    }


    /**
     * Toast text holds the level derived from the rate and the XP needed for the next level, both
     * passed through NumberFormatter.
     */
    private void showLevelToast(View view) {
        ToastUtil.showMessage(
                m(),
                a(R.string.level_toast,
                        NumberFormatter.format(Profile.getLevel(profile.getRate())),
                        NumberFormatter.format(profile.getNextLevelXp())));
    }

    private void closeSideMenu(View view) {
        if (((MainActivity) m()).checkLoggedIn()) {
            ((MainActivity) m()).openProfile(false);
        }
    }

    /**
     * Raises the stored app data value to 4 and sends it; once it is 4 or more the check fails and
     * nothing is sent. Errors are printed only.
     */
    private void grantVersionBonus() {
        try {
            if (AppData.getInstance().getVer() < 4) {
                AppData.getInstance().setVer(4);
                AppData.sendAppData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks alpha and listener from the golden package end time. Example: an end time 90,000 ms
     * ahead gives timeLeft 90000, so full alpha and the time-left toast; an end time in the past
     * gives a negative value, dimmed alpha and the points dialog.
     */
    private void updateSpecialPackageButton() {
        long timeLeft = profile.getGoldenPackageTimeLeft() - System.currentTimeMillis();
        if (timeLeft > 0) {
            specialPackageButton.setAlpha(1);
            specialPackageButton.setOnClickListener(this::animateCoinClick);
        } else {
            specialPackageButton.setAlpha(disabledAlpha);
            specialPackageButton.setOnClickListener(this::showPointsDialog);
        }
        // Assigned last so a guest gets the login check whatever the package state.
        if (profile.isGuest()) {
            specialPackageButton.setOnClickListener(this::openMenuFromButton2);
        }
    }

    final void showGoldenPackageToast() {
        ToastUtil.showMessageWithColor(m(), AppUtils.getSpecialPackageTimeLeft(m(), profile.getGoldenPackageTimeLeft()), Toast.LENGTH_LONG);
    }

    private void animateCoinClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showGoldenPackageToast);
    }

    private void showPointsDialog(View view) {
        ViewAnimations.squeezeBounce(view, new Runnable() {
            @Override
            public void run() {
                // Shown with 0 as its argument once the bounce calls back.
                DialogFactory.showIntDialog(o(), 0);
            }
        });
    }

    /**
     * Guest tap only triggers checkLoggedIn; the returned value is not used.
     */
    private void openMenuFromButton2(View view) {
        ((MainActivity) m()).checkLoggedIn();
    }


    /**
     * Scans every bought item for an unexpired one of type 0x4; when several match, the last one
     * in list order wins. The guest check at the end replaces whichever listener was set.
     */
    private void updateMultiplierButton() {
        List<BoughtItem> items = BoomDatabase.getInstance().getBoughtItems();
        BoughtItem multiplier = null;
        for (BoughtItem item : items) {
            if (item.getType() == 0x4 && item.getExpireTime() - System.currentTimeMillis() > 0) {
                multiplier = item;
            }
        }
        if (multiplier != null && multiplier.getExpireTime() - System.currentTimeMillis() > 0) {
            // Copied to a final local so the lambda can capture it.
            final BoughtItem activeMultiplier = multiplier;
            multiplierButton.setAlpha(1f);
            multiplierButton.setOnClickListener(v -> animateMultiplierClick(activeMultiplier, v));
        } else {
            multiplierButton.setAlpha(disabledAlpha);
            multiplierButton.setOnClickListener(this::animateMenuClick);
        }
        if (profile.isGuest()) {
            multiplierButton.setOnClickListener(this::onGuestMultiplierClick);
        }
    }

    private void animateMultiplierClick(BoughtItem multiplier, View view) {
        ViewAnimations.squeezeBounce(view, () -> showMultiplierTimeLeft(multiplier));
    }

    /**
     * Remaining time is split into whole hours and minutes, seconds dropped. Example: 5,430,000 ms
     * left gives 5430 s, 5430 / 3600 = 1 hour and (5430 - 3600) / 60 = 30 minutes.
     */
    private void showMultiplierTimeLeft(BoughtItem multiplier) {
        int timeLeft = (int) ((multiplier.getExpireTime() - System.currentTimeMillis()) / 1000);
        int timeLeftHour = timeLeft / 3600;
        int timeLeftMin = (timeLeft - timeLeftHour * 3600) / 60;
        ToastUtil.showMessage(m(), a(R.string.multiplier_enabled, NumberFormatter.format(timeLeftHour), NumberFormatter.format(timeLeftMin)));
    }


    private void animateMenuClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showBuyMultiplierHint);
    }


    /**
     * Shows the store hint, then one second later posts the tab change event through
     * postCoinEvent.
     */
    final void showBuyMultiplierHint() {
        try {
            ToastUtil.showMessageWithColor(m(), a(R.string.buy_multiplier_from_store), Toast.LENGTH_LONG);
            handler.postDelayed(HomeFragment::postCoinEvent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the delayed method reference captures no fragment; it posts a TabChangeEvent with
     * arguments 4, 0, 0.
     */
    static void postCoinEvent() {
        EventBus.getDefault().post(new TabChangeEvent(4, 0, 0));
    }

    private void onGuestMultiplierClick(View view) {
        ((MainActivity) m()).checkLoggedIn();
    }


    // ONCLICK

    @Override
    public void onClick(final View view) {
        // Each registered button bounces first; the routing is handed to squeezeBounce as its
        // callback.
        ViewAnimations.squeezeBounce(view, () -> routeButtonClick(view));
    }

    private void routeButtonClick(View view) {
        // Ids not listed here fall through with no action.
        switch (view.getId()) {
            case R.id.coinNumberContainer:
                EventBus.getDefault().post(new TabChangeEvent(4));
                break;
            case R.id.drawCompetitionButton:
                openDrawDialog();
                break;
            case R.id.playButton:
                onPlayClicked();
                break;
            case R.id.leagueButton:
                // League opens the first stored league. Nothing happens while the list is empty.
                List<Category> leagues = BoomDatabase.getInstance().getLeagues();
                if (!leagues.isEmpty())
                    ((MainActivity) m()).openLeague(leagues.get(0).getId());
                break;
            case R.id.advanceSearchButton:
                ((MainActivity) m()).openAdvanceSearch(false);
                break;
        }
    }

    /**
     * The purchase dialog reports the chosen content type back through openSectionFromType.
     */
    private void openDrawDialog() {
        try {
            DialogFactory.createPurchaseDialog(o(), this::openSectionFromType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the three listed types open a page; any other type is ignored.
     */
    private void openSectionFromType(ContentListener.ContentType contentType) {
        switch (contentType) {
            case DRAW:
                ((MainActivity) m()).openDraw(false);
                break;
            case TOPIC:
                ((MainActivity) m()).openTopic(false);
                break;
            case PAINTING:
                ((MainActivity) m()).openPainting(false);
                break;
        }
    }

    /**
     * Uses the cache when it exists and its stored expiry in seconds has not passed; otherwise it
     * fetches. Example: expiry 1,000,010,800 and a current time of 1,000,011,000 s counts as
     * expired, so fetchLastDraws runs; exactly equal still uses the cache because the test is
     * strictly greater.
     */
    private void onPlayClicked() {
        LastDrawsResponse lastDraws = LastDrawsCache.getInstance().getLastDraws(m());
        long lastDrawUpdateTime = AppPreferences.getDrawUpdateInterval(m());
        if (lastDraws == null || System.currentTimeMillis() / (long) 1000 > lastDrawUpdateTime) {
            AppLogger.log("is null or time passed, updating");
            fetchLastDraws();
        } else {
            AppLogger.log("using cache");
            openMainActivityHome();
        }
    }


    // SLIDER

    private void postSliderSetup() {
        try {
            // Posting defers the slider build to a later message on the handler's looper.
            handler.post(this::setupSlider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds at most three posts, shuffles them, makes one slide per post that has an image path
     * and wires taps back to the matching post. A single slide starts the pulse loop; no posts at
     * all hides the slider container.
     */
    final void setupSlider() {
        try {
            List<MainSliderPost> posts = buildSliderPosts();
            // Shuffling runs after buildSliderPosts has chosen which posts to keep, so it only
            // changes their order.
            Collections.shuffle(posts);
            List<SlideItem> sliderItems = new ArrayList<>();
            List<MainSliderPost> slidePosts = new ArrayList<>();

            if (posts.size() > 0) {
                for (int i = 0; i < posts.size(); i++) {
                    // Posts without an image path get no slide, so sliderItems can be shorter than
                    // posts. slidePosts keeps the posts that got a slide, in slide order.
                    if (!TextUtils.isEmpty(posts.get(i).getImagePath())) {
                        // The first argument is the index in posts, which can differ from the
                        // slide's position when earlier posts had no image.
                        sliderItems.add(
                                new SlideItem(i, posts.get(i).getImagePath(),
                                        n().getDimensionPixelSize(R.dimen.slider_image_corner)));
                        slidePosts.add(posts.get(i));
                    }
                }
                slider.a(sliderItems);
                // The tap position indexes slidePosts, which lines up one to one with sliderItems.
                slider.setItemClickListener((parent, view, position, id) ->
                        onSliderItemClick(slidePosts, parent, view, position, id));
                // If posts exist but none has an image, sliderItems is empty: the container stays
                // visible and no pulse starts.
                if (sliderItems.size() == 1) {
                    singleSlide = true;
                    scheduleSliderAdvance();
                } else {
                    singleSlide = false;
                }
            } else {
                sliderContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the tapped post into an Intent carrying its action and only the extras that are set,
     * then hands it to MainActivity.handleIntent. A category id of 0 counts as set because the
     * test is >= 0, while a user id must be above 0. An out-of-range position throws and is
     * printed.
     */
    private void onSliderItemClick(List<MainSliderPost> posts, AdapterView<?> parent, View view, int position, long id) {
        try {
            final MainSliderPost post = posts.get(position);
            final Intent intent = new Intent();

            AppLogger.log("position : " + position + " | action : " + post.getAction() + " | pageName : " + post.getPageName());

            intent.setAction(post.getAction());
            if (!TextUtils.isEmpty(post.getPageName()))
                intent.putExtra("pageName", post.getPageName());
            if (post.getUrl() != null && !TextUtils.isEmpty(post.getUrl()))
                intent.putExtra("url", post.getUrl());
            if (post.getUserId() > 0)
                intent.putExtra("userId", post.getUserId());
            if (post.getCategoryId() >= 0)
                intent.putExtra("catId", post.getCategoryId());
            ((MainActivity) m()).handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed-in users get the cached slider posts; guests get one post built from the first static
     * banner with a fixed action string. An exception in either branch, such as an empty banner
     * array, leaves the list empty, and setupSlider then hides the slider.
     */
    private List<MainSliderPost> buildSliderPosts() {
        try {
            List<MainSliderPost> posts = new ArrayList<>();

            if (!BoomDatabase.getInstance().getProfile().isGuest()) {
                try {
                    posts = LastDrawsCache.getInstance().getMainSliderPosts(m());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String[] staticBanners = LastDrawsCache.getInstance().getStaticBanners(m());
                    MainSliderPost slide = new MainSliderPost("action_google_login", staticBanners[0]);
                    posts.add(slide);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // at most three posts: the first three or the last three
            List<MainSliderPost> limitedPosts = new ArrayList<>();
            // Example with 5 posts: with the loaded flag set the result is indices 0, 1, 2;
            // without it j runs 4, 3, 2, so the last three come back in reverse order. Lists of
            // three or fewer are returned whole.
            if (posts.size() > 3) {
                if (AppPreferences.isSliderLoaded(m())) {
                    for (int i = 0; i < 3; i++)
                        limitedPosts.add(posts.get(i));
                    return limitedPosts;
                } else {
                    for (int j = posts.size() - 1; j > (posts.size() - 1) - 3; j--) {
                        limitedPosts.add(posts.get(j));
                    }
                    return limitedPosts;
                }
            }

            return posts;


        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Passes itself as the callback of the delayed pulse, so the pulse repeats while that callback
     * keeps firing and singleSlide stays true; once singleSlide is false a call does nothing.
     */
    final void scheduleSliderAdvance() {
        try {
            if (singleSlide)
                ViewAnimations.pulseWithDelay(sliderContainer, 2000, this::scheduleSliderAdvance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // COIN EVENT

    @Subscribe
    public void updateSpecialPackage(ReservedStubC event) {
        // Re-reads the profile first, because the button state comes from the golden package end
        // time held on that field.
        profile = BoomDatabase.getInstance().getProfile();
        updateSpecialPackageButton();
    }

    /**
     * Shows a coin count in the badge and starts its reveal. If the number on screen parses to the
     * database's getCoin2 value, it returns before any change or animation; a parse failure is
     * printed and the update goes on.
     */
    @Subscribe
    public void updateCoinCount(Counter coinCount) {

        try {
            if (coinNumberText != null) {
                int CurrentCoin = Integer.parseInt(coinNumberText.getText().toString());
                if (CurrentCoin == BoomDatabase.getInstance().getCoin2()) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A guest always gets 60, written into the passed Counter itself.
        if (BoomDatabase.getInstance().getProfile().isGuest()) {
            coinCount.setCount(60);
        }
        // All three parts are hidden so animateCoinIn can reveal them from nothing.
        coinImage.setVisibility(View.INVISIBLE);
        coinNumberText.setVisibility(View.INVISIBLE);
        coinPlusText.setVisibility(View.INVISIBLE);
        coinAnimating= true;
        coinPaddingRight = n().getDimensionPixelSize(R.dimen.global_padding_large);
        coinPaddingLeft = n().getDimensionPixelSize(R.dimen.coin_padding_left);
        coinNumberText.setPadding(coinPaddingLeft, 0, coinPaddingRight, 0);
        coinPlusText.setPadding(0, AppUtils.dpToPx(n(), 3), 0, 0);

        // Counts of 10000 and above also get 15dp text; both branches set the same formatted text.
        if (coinCount.getCount() < 10000) {
            coinNumberText.setText(NumberFormatter.format(String.valueOf(coinCount.getCount())));
        } else {
            coinNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            coinNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            coinNumberText.setText(NumberFormatter.format(String.valueOf(coinCount.getCount())));
        }
        if (coinNumberText.getText().toString().length() > 3) {
            coinNumberText.setWidth(200);
            coinNumberText.requestLayout();
        }
        TextPaint text = (TextPaint) coinNumberText.getPaint();
        Rect bounds = new Rect();
        // Width is the measured text plus left and right padding plus the radius_tiny dimension.
        // The end index comes from a fresh format of the same count, so it equals the length of
        // the text just set.
        text.getTextBounds(coinNumberText.getText().toString(), 0,
                NumberFormatter.format(String.valueOf(coinCount.getCount())).length(), bounds);
        coinNumberText.getLayoutParams().width = bounds.width() + coinPaddingLeft + coinPaddingRight +
                n().getDimensionPixelSize(R.dimen.radius_tiny);
        coinNumberText.requestLayout();
        coinContainer.requestLayout();
        // animateCoinIn runs 200 ms later, after the requested layout has had a chance to apply
        // the new width.
        coinNumberText.postDelayed(this::animateCoinIn, 200);

    }


    /**
     * Scales the coin image in over 250 ms, then grows the text width from 0 to its laid-out width
     * over 400 ms after a 200 ms delay, then 100 ms after that re-measures the text, and finally
     * starts the fade-in of the special-package and multiplier buttons.
     */
    public void animateCoinIn() {
        // One-element array so the update callback and the end listener, both in inner classes,
        // share the last animated width.
        final int[] coinNumberTextWidth = {0};
        AnimatorSet coinImageAnimSet = ViewAnimations.createScaleInSet(coinImage);
        coinImageAnimSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                coinImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The target width is read only when the image animation ends, so it reflects the
                // layout produced from the width set in updateCoinCount.
                ValueAnimator coinTextSlideAnim = ValueAnimator.ofInt(0, coinNumberText.getWidth());
                coinTextSlideAnim.addUpdateListener(value -> updateCoinWidth(coinNumberTextWidth, value));
                coinTextSlideAnim.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        coinNumberText.setVisibility(View.VISIBLE);
                        if (coinAnimating) {
                            coinPlusText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {

                            coinNumberText.setVisibility(View.VISIBLE);
                            coinImage.setVisibility(View.VISIBLE);
                            // Pins the width to the last animated value; the overshoot
                            // interpolator can pass the target mid-run but finishes on it.
                            coinNumberText.getLayoutParams().width = coinNumberTextWidth[0];
                            coinNumberText.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Recreated if missing so the delayed resize can still be posted.
                        if (handler == null) {
                            handler = new Handler();
                        }
                        handler.postDelayed(this::resizeCoinText, 100);
                        // Starts the button fade chain: special package first, then multiplier.
                        animateSpecialPackageIn();
                    }

                    // Final width from the whole displayed text with the same formula as
                    // updateCoinCount; it also makes sure the container is visible.
                    void resizeCoinText() {
                        try {
                            TextPaint text = (TextPaint) coinNumberText.getPaint();
                            Rect bounds = new Rect();
                            text.getTextBounds(coinNumberText.getText().toString(), 0, coinNumberText.getText().toString().length(), bounds);
                            coinNumberText.getLayoutParams().width = bounds.width() + coinPaddingLeft + coinPaddingRight +
                                    n().getDimensionPixelSize(R.dimen.radius_tiny);
                            coinNumberText.requestLayout();
                            coinContainer.requestLayout();
                            coinContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                coinTextSlideAnim.setInterpolator(new OvershootInterpolator());
                coinTextSlideAnim.setStartDelay(200);
                coinTextSlideAnim.setDuration(400).start();
            }

            // Called on every animation frame; stores the value for the end listener and applies
            // it as the text width.
            void updateCoinWidth(int[] coinTextWidthHolder, ValueAnimator value) {
                coinTextWidthHolder[0] = (int) value.getAnimatedValue();
                coinNumberText.getLayoutParams().width = coinTextWidthHolder[0];
                coinNumberText.requestLayout();
            }
        });
        coinImageAnimSet.setDuration(250).start();
    }

    /**
     * Three cases: a rank of 0 or below hides text and icon; a signed-in user gets the text set,
     * sized and animated in after 1000 ms; a guest with a positive rank sees no change here. The
     * width is capped at the pixel value of 55 dp: if that is 110, a computed 130 becomes 110
     * while 90 stays 90.
     */
    @Subscribe
    public void updateRank(RankHolder rank) {


        if (rank.getRank() <= 0) {
            rankText.setVisibility(View.INVISIBLE);
            rankIcon.setVisibility(View.INVISIBLE);
        } else if (!BoomDatabase.getInstance().getProfile().isGuest()) {
            rankText.setVisibility(View.INVISIBLE);
            rankIcon.setVisibility(View.INVISIBLE);

            rankPadding = n().getDimensionPixelSize(R.dimen.global_padding_small);
            rankPaddingLeft = n().getDimensionPixelSize(R.dimen.coin_padding_left);

            rankText.setText(NumberFormatter.format(String.valueOf(rank.getRank())));
            TextPaint text = (TextPaint) rankText.getPaint();
            Rect bounds = new Rect();
            text.getTextBounds(rankText.getText().toString(), 0,
                    NumberFormatter.format(String.valueOf(rank.getRank())).length(), bounds);
            int rankTextWidth = bounds.width() + rankPaddingLeft + rankPadding +
                    n().getDimensionPixelSize(R.dimen.global_padding_xxxLarge);
            int maxRankWidth = AppUtils.dpToPx(n(), 55);
            if (rankTextWidth > maxRankWidth)
                rankText.getLayoutParams().width = maxRankWidth;
            else
                rankText.getLayoutParams().width = rankTextWidth;
            AppLogger.log("rank width 1 : " +( bounds.width() + rankPaddingLeft + rankPadding +
                    n().getDimensionPixelSize(R.dimen.global_padding_xxxLarge)));
            rankText.requestLayout();
            rankContainer.requestLayout();
            // A longer delay than the 200 ms of the coin badge, so the rank appears after the
            // coins.
            rankText.postDelayed(this::animateRankIn, 1000);
        }
    }

    /**
     * Same pattern as animateCoinIn for the rank badge: the icon scales in over 250 ms, the text
     * width slides from 0 over 400 ms after a 200 ms delay, and 100 ms later the width is
     * recomputed and the text is styled white with a dark shadow. Unlike the coin chain, it starts
     * no further animation.
     */
    public void animateRankIn() {
        final int[] rankTextAnimWidth = {0};
        AnimatorSet rankIconSet = ViewAnimations.createScaleInSet(rankIcon);
        rankIconSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                rankIcon.setVisibility(View.VISIBLE);
                rankContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ValueAnimator rankTextAnim = ValueAnimator.ofInt(0, rankText.getWidth());
                AppLogger.log("rank width 2 : " +  rankText.getWidth());
                rankTextAnim.addUpdateListener(value -> updateRankWidth(rankTextAnimWidth, value));
                rankTextAnim.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        rankText.setVisibility(View.VISIBLE);
                        rankContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            rankText.setVisibility(View.VISIBLE);
                            rankIcon.setVisibility(View.VISIBLE);
                            rankText.getLayoutParams().width = rankTextAnimWidth[0];
                            rankText.requestLayout();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            handler.postDelayed(this::resizeRankText, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    void resizeRankText() {
                        try {
                            TextPaint text = (TextPaint) rankText.getPaint();
                            Rect bounds = new Rect();
                            text.getTextBounds(rankText.getText().toString(), 0, rankText.getText().toString().length(), bounds);
                            // This final width uses global_padding where updateRank used
                            // global_padding_xxxLarge, and has no 55 dp cap, so the badge settles
                            // at a width other than the one the slide grew to.
                            rankText.getLayoutParams().width = bounds.width() + rankPaddingLeft + rankPadding +
                                    n().getDimensionPixelSize(R.dimen.global_padding);
                            AppLogger.log("rank width 3 : " +(bounds.width() + rankPaddingLeft + rankPadding +
                                    n().getDimensionPixelSize(R.dimen.global_padding)));
                            rankText.requestLayout();
                            rankContainer.requestLayout();
                            rankContainer.setVisibility(View.VISIBLE);
                            rankText.setTextColor(Color.parseColor("#ffffff"));
                            rankText.setShadowLayer(1f, 0, 1f, Color.parseColor("#cc000000"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                rankTextAnim.setInterpolator(new OvershootInterpolator());
                rankTextAnim.setStartDelay(200);
                rankTextAnim.setDuration(400).start();

            }

            void updateRankWidth(int[] rankTextWidthHolder, ValueAnimator value) {
                rankTextWidthHolder[0] = (int) value.getAnimatedValue();
                rankText.getLayoutParams().width = rankTextWidthHolder[0];
                rankText.requestLayout();
            }
        });
        rankIconSet.setDuration(250).start();
    }


    // START-UP ANIMATION

    private void scheduleToolbarAnimation() {
        parentLayout.post(this::animateToolbar);
    }

    /**
     * First step of the start-up chain; showAllViews catches its own errors, so this try guards
     * only the log call and the call itself.
     */
    final void animateToolbar() {
        try {
            AppLogger.log("MainActivityAnimation", "animate toolbar");
            showAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scales the profile picture in over 250 ms; at its end it shows the picture background and
     * the name, and 500 ms later it starts the buttons.
     */
    private void animateHomePic() {
        try {
            AnimatorSet animatorSet = ViewAnimations.createScaleInSet(picHolder);
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    picHolder.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        picHolderBg.setVisibility(View.VISIBLE);
                        profileNameText.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateButtonsIn();
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animatorSet.setDuration(250).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timeline from this call: play and draw buttons bounce in at once over 500 ms, then league at
     * 400 ms, search at 600 ms, slider container at 800 ms and slider title at 1000 ms.
     */
    private void animateButtonsIn() {
        try {
            bounceInView(playButton);
            bounceInView(drawCompetitionButton);
            handler.postDelayed(this::showLeagueButton, 400);
            handler.postDelayed(this::showSearchButton, 600);
            handler.postDelayed(this::showSliderContainer, 800);
            handler.postDelayed(this::showSliderTitle, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showLeagueButton() {
        fadeInUpView(leagueButton);
    }

    final void showSearchButton() {
        fadeInUpView(advanceSearchButton);
    }

    final void showSliderContainer() {
        fadeInUpView(sliderContainer);
    }

    final void showSliderTitle() {
        sliderTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility is switched on in onAnimationStart, so the view appears when the bounce begins
     * rather than before it.
     */
    private void bounceInView(final View a) {
        try {
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        a.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same approach as bounceInView with a 400 ms fade-in-up.
     */
    private void fadeInUpView(final View a) {
        try {
            YoYo.with(Techniques.FadeInUp).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        a.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(400).playOn(a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades in the special-package button if it is not yet visible and chains the multiplier from
     * its callback; if it is already visible it goes straight to the multiplier. Runs after every
     * coin reveal, so later runs only touch buttons that are still hidden.
     */
    final void animateSpecialPackageIn() {
        try {
            if (specialPackageButton.getVisibility() != View.VISIBLE) {
                ViewAnimations.fadeIn(specialPackageButton, this::animateMultiplierIn);
            } else {
                animateMultiplierIn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null callback makes this fade the last link of the chain.
     */
    final void animateMultiplierIn() {
        try {
            if (multiplierButton.getVisibility() != View.VISIBLE) {
                ViewAnimations.fadeIn(multiplierButton, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows toolbar, status bar, shadow and score, reveals the level viewer only if refreshProfile
     * left it INVISIBLE, then starts the picture animation.
     */
    private void showAllViews() {
        try {
            statusBarBg.setVisibility(View.VISIBLE);
            toolbarBg.setVisibility(View.VISIBLE);
            toolbarShadow.setVisibility(View.VISIBLE);
            userScoreText.setVisibility(View.VISIBLE);
            if (levelViewer.getVisibility() == View.INVISIBLE) {
                levelViewer.setVisibility(View.VISIBLE);
            }
            AppLogger.log("MainActivityAnimation", "Visible all Views");
            animateHomePic();
            // The opening music plays 200 ms later only while the main-sound preference is false;
            // the preference is set to true at once, so it plays once until something clears it.
            if (!AppPreferences.isMainSound(m())) {
                handler.postDelayed(HomeFragment::playOpeningSound, 200);
                AppPreferences.setMainSound(m(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the delayed post holds no reference to the fragment.
     */
    static void playOpeningSound() {
        SoundPlayer.getInstance().playMusicLooped(R.raw.opening_game, false);
    }


    // LIFECYCLE

    @Override
    public void i() {
        super.i();
        // Counterpart of the guarded register in the Bundle override; after this no events reach
        // the subscriber methods.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void x() {
        super.x();
        // Refreshes the badge with the database count; if the badge already shows that number,
        // updateCoinCount returns early and nothing animates.
        updateCoinCount(new Counter(BoomDatabase.getInstance().getCoin2()));
    }

}
