package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.rey.material.widget.FloatingActionButton;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.model.db.Friend;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.ReportTypes;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.ChatDetailActivity;
import ir.talbetro.boom.ui.activity.GallerySlideShowActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.KeyContainer;
import ir.talbetro.boom.ui.customui.LevelViewer;
import ir.talbetro.boom.ui.customui.ObservableScrollView;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.photoview.PhotoView;
import ir.talbetro.boom.ui.customui.photoview.PhotoViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;

/**
 * Most state lives in instance fields shared by UI callbacks: view references filled by bindViews,
 * relationship data in user, and flags that gate scroll and animation behaviour. Retrofit
 * callbacks and delayed handler posts read these fields later, so nearly every step is wrapped in
 * its own try block, and one failing view call only logs without stopping the steps after it.
 */
public class ProfileFragment extends TitledFragment {

    /**
     * Scores section views. scoresTitleContainer and scoresStateContainer are revealed late in the
     * entrance chain by animateScoresTitleIn and animateScoresIn, and the three inner containers
     * open the level, rank and game-count toasts or pages.
     */
    private RelativeLayout scoresTitleContainer;
    private RelativeLayout userScoresContainer;
    private RelativeLayout userRankContainer;
    private RelativeLayout userGameContainer;
    private LinearLayout scoresStateContainer;
    private LevelViewer userScoresLevel;
    private TextView userScoresText;
    private TextView userRankText;
    private TextView gameCountText;
    /**
     * Vertical scroller whose listener, installed by setupHeaderScroll, drives every header
     * transform in updateHeaderScroll. onStop and scrollToTop return it to y = 0.
     */
    private ObservableScrollView scrollView;
    private View basicInfo;
    private View shadow1;

    /**
     * Header block. bindProfile picks its background drawable by sex, it bounces in first in the
     * entrance chain, and updateHeaderScroll moves it up by the clamped scroll amount.
     * setupHeaderScroll derives all of its scroll offsets from this block's measured height.
     */
    RelativeLayout topLayout;
    private View actionbarShadow;
    /**
     * Large faded copy of the avatar behind the header, starting at 15 percent opacity.
     * updateHeaderScroll multiplies that 0.15 by the remaining header visibility.
     */
    private ImageView transparentAvatar;
    private View animatableBackground;
    private PicHolder avatarPicHolder;
    private AppCompatImageView settingIcon;
    private LinearLayout userProcessContainer;
    private LinearLayout nameContainer;
    private TextView profileName;
    private TextView nickName;
    private TextView city;
    private TextView age;
    private View ageSeparator;
    private TextView friendRequestCount;
    /**
     * Achievements currently rendered in the preview strip. bindAchievements uses its size to
     * remove the old strip children before replacing it, and onDestroyView empties it.
     */
    private List<Achievement> achievements;
    private RelativeLayout showAllFriendsBtn;
    private HorizontalScrollView lastFriendsScrollView;
    private LinearLayout lastFriendLinearLayout;
    private LinearLayout lastFriendsContainer;
    /**
     * Friends rendered in the recent-friends strip. onFriendPicked indexes into it with the
     * adapter position, so it has to stay the same list the adapter was built from.
     */
    private List<Friend> friends;

    private HorizontalScrollView winningDrawsScrollView;
    private LinearLayout winningDrawsLinearLayout;
    private LinearLayout winningDrawsContainer;
    /**
     * Winning draws shown in both the thumbnail strip and the slide-show pager. bindDraws reverses
     * this list in place, and the strip, DrawSlideAdapter, pageChangeListener and the drawing
     * download all index into this same list, so their positions agree.
     */
    private List<DrawCompetitionWinnerModel> draws;
    private RelativeLayout slideShowContainer;
    private PhotoViewPager drawingSlideShowPager;
    private DrawSlideAdapter slideAdapter;
    private TextView slideShowCounter;
    private TextView slideShowDate;
    private RelativeLayout starsTitleContainer;
    private FrameLayout customerParent;
    private RelativeLayout drawStarsParent;
    private View iconCarrotRight;
    private MaterialRatingBar drawRating;
    private TextView drawRatingText;
    private TextView drawRatingDescription;

    /**
     * Achievement progress labels filled by updateAchievementProgress: a whole-number percentage
     * and the unlocked count.
     */
    protected TextView achievementsPercentText;
    protected TextView achievementsCountText;
    private TextView lastSeenText;
    private TextView lastSeenLabel;
    private TextView lastSeenIcon;
    /**
     * Coin count label; each run of updateCoins rewrites its text, padding and measured width.
     */
    TextView coinNumber;
    TextView coinPlusText;
    RelativeLayout coinNumberContainer;
    FrameLayout coinImage;
    private TextView btnReportProfile;
    private TextView btnBlockProfile;
    /**
     * Key counter in the header. It is hidden when the header collapses and, on the own profile,
     * re-shown with the session key count when the header expands again. On the own profile it
     * also acts as a button through onNicknameClick.
     */
    KeyContainer keyContainer;

    /**
     * Loading dialog shared by loadProfile, acceptFriendRequest, removeFriend, blockUser and
     * unblockUser. Each of them replaces this reference before starting its request and hides
     * whatever it holds from both callbacks.
     */
    private DialogFragment loadingDialog;
    /**
     * True when userId is 0 or equals the signed-in user's id. It is set in onCreateView before
     * bindViews, which already reads it, and most methods check it to choose between own and other
     * profile behaviour; no method here sets it back to false.
     */
    boolean isOwnProfile;
    /**
     * Latch for the expanded-header state: true while the header controls (setting icon, age, last
     * seen, coins, keys, report) are showing. updateHeaderScroll flips it only when the scroll
     * fraction crosses 0.04, so the show and hide sequences run once per crossing rather than on
     * every scroll event.
     */
    private boolean headerCollapsed;
    /**
     * Index of the draw currently shown in the slide show. It starts at 0, is written only by
     * pageChangeListener.onPageSelected, and is read when saving that drawing.
     */
    private int selectedDrawIndex;
    private DialogFragment categoryDialog;
    /**
     * Horizontal paddings applied to coinNumber by updateCoins, kept so the width calculation
     * there can add them back.
     */
    int coinPaddingRight;
    int coinPaddingLeft;

    private MagicProgressCircle achievementWheel;
    private RelativeLayout achievementWheelContainer;
    private RelativeLayout showAllAchievementBtn;
    private HorizontalScrollView achievementsScrollView;
    private LinearLayout achievementsLinearLayout;

    /**
     * Parallel lists: the button container at index i in topButtonContainers belongs with the
     * label container at index i in bottomTextContainers. animateActionButtons appends friend,
     * chat, play and gift to each list in that order.
     */
    private List<View> topButtonContainers = new ArrayList<>();
    private List<View> bottomTextContainers = new ArrayList<>();

    /**
     * Share of the header scroll range consumed, clamped to 0..1 in updateHeaderScroll.
     * lastSeenClicked and showAvatarAfterDelay compare it with 0.4, and scrollToTop and onStop
     * reset it to 0.
     */
    private float scrollFraction = 0f;
    /**
     * Signed-in user's profile from the session store. For another user's page, bindProfile
     * receives that user's profile as a parameter, but this field still holds the viewer's data,
     * so onPlayClick and the visit code read the viewer's own id, name and avatar from it.
     */
    Profile profile = new Profile();
    /**
     * Server data for the viewed user. It is an empty instance until loadProfile succeeds and is
     * then replaced wholesale. The friend, block and unblock callbacks update its status string in
     * place.
     */
    private UserSerializer user = new UserSerializer();
    /**
     * Id of the user to show, where 0 means the signed-in user. It must be set before
     * onCreateView, where ownership is decided.
     */
    public int userId = 0;
    /**
     * When true, bindProfile opens the friend-request dialog 1.2 s after binding a user whose
     * status is not_friend. onPause clears it, so the dialog is not offered again after returning.
     */
    public boolean fromSearch = false;
    private boolean loadingFlag = false;
    private boolean ageVisible = true;
    /**
     * Set by bindProfile for another user's page. While it is false, the end of the avatar pop-in
     * animation goes on to animateAvatarOut.
     */
    private boolean otherProfileShown = false;
    /**
     * Guard so repeated play taps open only one category dialog. It is cleared when that dialog is
     * dismissed or when building the dialog throws.
     */
    private boolean categoryDialogOpen = false;
    /**
     * Set only when the own-profile friend and question button animations finish. Until then
     * updateHeaderScroll leaves those buttons alone, so early scrolling cannot show them before
     * their entrance animation.
     */
    private boolean friendButtonsShown = false;
    private boolean questionButtonsShown = false;
    private LinearLayout actionButtonContainer;
    private LinearLayout questionDetailButtonTextContainer;
    private LinearLayout friendListButtonTextContainer;
    private TextView sentQuestionCount;
    private TextView friendCount;
    private FloatingActionButton playBtn;
    private FloatingActionButton chatBtn;
    private FloatingActionButton friendBtn;
    private FloatingActionButton giftBtn;
    private FloatingActionButton friendListBtn;
    private FloatingActionButton questionDetailBtn;
    private LinearLayout chatTextContainer;
    private LinearLayout friendTextContainer;
    private LinearLayout playTextContainer;
    private LinearLayout giftTextContainer;
    private RelativeLayout chatBtnContainer;
    private RelativeLayout friendBtnContainer;
    private RelativeLayout playBtnContainer;
    private RelativeLayout giftBtnContainer;
    private RelativeLayout friendListBtnContainer;
    private RelativeLayout questionDetailBtnContainer;
    private TextView friendTopTitle;
    private TextView friendBottomTitle;
    private TextView friendBtnIcon;
    private RelativeLayout lastSeenContainer;
    private LinearLayout lastSeenTextContainer;
    /**
     * Handler created with the fragment. Every delayed step is posted to it (initial load, menu
     * refresh, image loads, action-button stagger, last-seen hide, friend invite, limit popup),
     * and onPause removes all of them at once.
     */
    Handler handler = new Handler();
    /**
     * Last-seen value from the server, passed to AppUtils.getRelativeTime. A value of 0 or less
     * suppresses the last-seen toast.
     */
    private int lastSeenValue = 0;
    boolean coinLayoutOwn = false;
    /**
     * When true, onCreateView schedules a bounce of the chat button followed by an informational
     * toast after 2 s. onPause clears it.
     */
    private boolean fromAdvanceSearch = false;
    private DialogFragment friendRequestDialog;

    /**
     * Listeners kept as fields so the relationship setters can put the same instances back on
     * buttons after swapping in disabled or blocked handlers.
     */
    private View.OnClickListener chatClickListener = this::onChatClick;
    private View.OnClickListener giftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogFactory.loadGiftDialog(o(), user.getId(), user.getDisplayName());
        }
    };
    private View.OnClickListener playClickListener = this::onPlayClick;
    private View.OnClickListener blockClickListener = this::onBlockClick;
    private View.OnClickListener playInviteListener = this::onPlayDisabledClick;
    private View.OnClickListener friendInviteListener = this::onFriendDisabledClick;
    private View.OnClickListener chatDisabledListener = this::onChatDisabledClick;
    /**
     * blockedListener only shows a toast saying the viewed user blocked the viewer.
     * enabledListener shows a toast and then offers the unblock dialog, and is used when the
     * viewer did the blocking.
     */
    private View.OnClickListener blockedListener = this::onBlockedByUserClick;
    private View.OnClickListener enabledListener = this::onMeBlockedClick;

    public ProfileFragment() {
    }

    /**
     * Inflates the layout and configures the activity toolbar, then decides ownership before
     * bindViews, because bindViews hides the action buttons and repositions the stars title for
     * the own profile. The data load is deferred 500 ms through refreshOnResume and the toolbar
     * check runs at 1.5 s; both posts are dropped if the fragment pauses first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        ((MainActivity) m()).setToolbarShown(true);
        ((MainActivity) m()).hideActionbarShadow();
        ((MainActivity) m()).hideBackButtonBackground();
        ((MainActivity) m()).hideHelpButton();
        ((MainActivity) m()).hideCoinNumber();
        ((MainActivity) m()).setBackListener(this::handleBackPress);
        profile = AppSession.getInstance().getProfile();
        // Ownership is checked against the session profile's id, so opening one's own profile
        // through a non-zero userId behaves the same as userId 0.
        if (userId == 0 || userId == profile.getId()) {
            isOwnProfile = true;
        }

        // Reset on every view creation, so scrolling cannot toggle the own-profile buttons until
        // their entrance animations have finished again.
        friendButtonsShown = false;
        questionButtonsShown = false;

        bindViews(root);
        bindClickListeners();

        handler.postDelayed(this::refreshOnResume, 500);

        // EventBus rejects registering the same subscriber twice, so registration is skipped while
        // this instance is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        handler.postDelayed(this::refreshMainMenu, 1500);

        // For a profile opened from advanced search, the chat button bounces after 2 s and the
        // toast appears when the bounce finishes. Each step has its own try, so a failure in the
        // toast stays inside the bounce callback.
        if (fromAdvanceSearch) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewAnimations.squeezeBounce(chatBtn, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ToastUtil.showMessageWithColor(m(), getString(R.string.from_advance_search), Toast.LENGTH_LONG);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }

        return root;
    }

    /**
     * Back handler installed in onCreateView. An open slide show is closed first and the fragment
     * stays; otherwise this fragment's listener is cleared before the back press is passed on.
     */
    final void handleBackPress() {
        if (slideShowContainer.getVisibility() == View.VISIBLE) {
            hideSlideShow();
        } else {
            ((MainActivity) m()).setBackListener((VoidCallback) null);
            m().onBackPressed();
        }
    }

    /**
     * Posted from onCreateView 500 ms after view creation. On the own profile it rebinds from the
     * session with no network call; on another user's page reloadOrRetry checks connectivity and
     * fetches the user.
     */
    final void refreshOnResume() {
        try {
            if (isOwnProfile) {
                reloadOwnProfile();
            } else {
                reloadOrRetry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 1.5 s after view creation. If the toolbar is not visible at that moment, it requests
     * the delayed hide and hides the back button background again.
     */
    final void refreshMainMenu() {
        try {
            if (((MainActivity) m()).getToolbarVisibility() != View.VISIBLE) {
                ((MainActivity) m()).hideToolbarDelayed();
                ((MainActivity) m()).hideBackButtonBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the field from the session before binding. Friend state and last-seen are passed
     * as empty and 0 because bindProfile uses them only for other users.
     */
    private void reloadOwnProfile() {
        try {
            if (isOwnProfile) {
                profile = AppSession.getInstance().getProfile();
                bindProfile(profile, "", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves every view reference from the inflated root and sets the starting visibilities; it
     * must run before any method touches a view field. The entrance animations later make views
     * visible from their start listeners.
     */
    private void bindViews(View root) {
        topLayout = (RelativeLayout) root.findViewById(R.id.topLayout);
        actionbarShadow = root.findViewById(R.id.actionbarShadow);
        transparentAvatar = (ImageView) root.findViewById(R.id.transparentAvatar);
        transparentAvatar.setAlpha(0.15f);

        avatarPicHolder = (PicHolder) root.findViewById(R.id.avatarPicHolder);
        settingIcon = (AppCompatImageView) root.findViewById(R.id.settingIcon);
        // Kept invisible until animateAvatarOut pops it in on the own profile; on other users'
        // pages it stays invisible.
        settingIcon.setVisibility(View.INVISIBLE);

        nameContainer = (LinearLayout) root.findViewById(R.id.nameContainer);
        profileName = (TextView) root.findViewById(R.id.profileName);
        nickName = (TextView) root.findViewById(R.id.nickName);
        city = (TextView) root.findViewById(R.id.city);
        age = (TextView) root.findViewById(R.id.age);
        ageSeparator = root.findViewById(R.id.ageSeparator);

        lastSeenContainer = (RelativeLayout) root.findViewById(R.id.lastSeen_container);
        lastSeenTextContainer = (LinearLayout) root.findViewById(R.id.lastSeen_text_container);
        lastSeenText = (TextView) root.findViewById(R.id.last_seen);
        lastSeenLabel = (TextView) root.findViewById(R.id.lastSeen_text);
        lastSeenIcon = (TextView) root.findViewById(R.id.lastSeen_icon);

        coinNumberContainer = (RelativeLayout) root.findViewById(R.id.coinNumberContainer);
        coinNumber = (TextView) root.findViewById(R.id.coinNumber);
        coinImage = (FrameLayout) root.findViewById(R.id.imgCoin);
        coinPlusText = (TextView) root.findViewById(R.id.txtCoinPlus);
        coinNumberContainer.setVisibility(View.VISIBLE);

        keyContainer = (KeyContainer) root.findViewById(R.id.keyNumberContainer);

        btnReportProfile = (TextView) root.findViewById(R.id.btnReportProfile);
        btnBlockProfile = (TextView) root.findViewById(R.id.btnBlockProfile);

        actionButtonContainer = (LinearLayout) root.findViewById(R.id.action_button_container);
        chatBtn = (FloatingActionButton) root.findViewById(R.id.chat_btn);
        playBtn = (FloatingActionButton) root.findViewById(R.id.play_btn);
        giftBtn = (FloatingActionButton) root.findViewById(R.id.gift_btn);
        friendBtn = (FloatingActionButton) root.findViewById(R.id.friend_btn);
        friendListBtn = (FloatingActionButton) root.findViewById(R.id.friendListBtn);
        questionDetailBtn = (FloatingActionButton) root.findViewById(R.id.questionDetailBtn);
        chatTextContainer = (LinearLayout) root.findViewById(R.id.chat_text_container);
        friendTextContainer = (LinearLayout) root.findViewById(R.id.friend_text_container);
        playTextContainer = (LinearLayout) root.findViewById(R.id.play_text_container);
        giftTextContainer = (LinearLayout) root.findViewById(R.id.gift_text_container);
        friendRequestCount = (TextView) root.findViewById(R.id.txtFriendRequestCount);
        friendListButtonTextContainer = (LinearLayout) root.findViewById(R.id.friendListButtonTextContainer);
        questionDetailButtonTextContainer = (LinearLayout) root.findViewById(R.id.questionDetailButtonTextContainer);
        sentQuestionCount = (TextView) root.findViewById(R.id.sentQuestionCount);
        friendCount = (TextView) root.findViewById(R.id.friendCount);

        chatBtnContainer = (RelativeLayout) root.findViewById(R.id.chat_btn_container);
        friendBtnContainer = (RelativeLayout) root.findViewById(R.id.friend_btn_container);
        playBtnContainer = (RelativeLayout) root.findViewById(R.id.play_btn_container);
        giftBtnContainer = (RelativeLayout) root.findViewById(R.id.gift_btn_container);
        friendListBtnContainer = (RelativeLayout) root.findViewById(R.id.friendListBtnContainer);
        questionDetailBtnContainer = (RelativeLayout) root.findViewById(R.id.questionDetailBtnContainer);

        friendTopTitle = (TextView) root.findViewById(R.id.friend_top_title);
        friendBottomTitle = (TextView) root.findViewById(R.id.friend_bottom_title);
        friendBtnIcon = (TextView) root.findViewById(R.id.friend_btn_icon);

        userProcessContainer = (LinearLayout) root.findViewById(R.id.userProcessContainer);

        achievementsScrollView = (HorizontalScrollView) root.findViewById(R.id.achievementsScrollView);
        achievementsLinearLayout = (LinearLayout) root.findViewById(R.id.achievementsLinearLayout);

        achievementWheelContainer = (RelativeLayout) root.findViewById(R.id.achievementWheelContainer);
        showAllAchievementBtn = (RelativeLayout) root.findViewById(R.id.showAllAchievementBtn);
        achievementWheel = (MagicProgressCircle) root.findViewById(R.id.achievementsPercentWheel);
        achievementsPercentText = (TextView) root.findViewById(R.id.achievementsPercentText);
        achievementsCountText = (TextView) root.findViewById(R.id.achievementsCountText);

        lastFriendsContainer = (LinearLayout) root.findViewById(R.id.lastFriendsContainer);
        lastFriendsScrollView = (HorizontalScrollView) root.findViewById(R.id.lastFriendsScrollView);
        lastFriendLinearLayout = (LinearLayout) root.findViewById(R.id.lastFriendLinearLayout);
        showAllFriendsBtn = (RelativeLayout) root.findViewById(R.id.showAllFriendsBtn);

        winningDrawsContainer = (LinearLayout) root.findViewById(R.id.winningDrawsContainer);
        winningDrawsScrollView = (HorizontalScrollView) root.findViewById(R.id.winningDrawsScrollView);
        winningDrawsLinearLayout = (LinearLayout) root.findViewById(R.id.winningDrawsLinearLayout);

        slideShowContainer = (RelativeLayout) root.findViewById(R.id.slideShowContainer);
        drawingSlideShowPager = (PhotoViewPager) root.findViewById(R.id.drawingSlideShowPager);
        slideShowCounter = (TextView) root.findViewById(R.id.slideShow_counter);
        slideShowDate = (TextView) root.findViewById(R.id.slideShow_date);

        starsTitleContainer = (RelativeLayout) root.findViewById(R.id.starsTitleContainer);
        customerParent = (FrameLayout) root.findViewById(R.id.customer_parent);
        iconCarrotRight = root.findViewById(R.id.icon_carrot_right);
        drawStarsParent = (RelativeLayout) root.findViewById(R.id.drawStarsParent);
        drawRating = (MaterialRatingBar) root.findViewById(R.id.drawRating);
        drawRatingText = (TextView) root.findViewById(R.id.drawRatingText);
        drawRatingDescription = (TextView) root.findViewById(R.id.drawRatingDescription);

        scoresTitleContainer = (RelativeLayout) root.findViewById(R.id.scoresStateTitleContainer);
        userScoresContainer = (RelativeLayout) root.findViewById(R.id.userScoresContainer);
        userRankContainer = (RelativeLayout) root.findViewById(R.id.userRankContainer);
        userGameContainer = (RelativeLayout) root.findViewById(R.id.userGameContainer);
        scoresStateContainer = (LinearLayout) root.findViewById(R.id.scoresStateContainer);
        userScoresLevel = (LevelViewer) root.findViewById(R.id.userScoresLevel);
        userScoresText = (TextView) root.findViewById(R.id.userScoresText);
        userRankText = (TextView) root.findViewById(R.id.userRankText);
        gameCountText = (TextView) root.findViewById(R.id.gameCountText);

        basicInfo = root.findViewById(R.id.basicInfo);
        shadow1 = root.findViewById(R.id.shadow1);

        animatableBackground = root.findViewById(R.id.animatableBackground);
        scrollView = (ObservableScrollView) root.findViewById(R.id.scrollView);

        // On the own profile, the four action buttons are removed from layout, and the stars title
        // gets new params: horizontal margins of global_padding_xLarge and a top margin of 1.4
        // times that (20 px gives 28 px). The friend-list and question buttons start invisible so
        // their BounceIn animations can reveal them.
        if (isOwnProfile) {
            actionButtonContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.global_padding_xLarge);
            p.setMargins(margin, (int) (margin * 1.4), margin, 0);
            starsTitleContainer.setLayoutParams(p);
            starsTitleContainer.requestLayout();
            friendListBtnContainer.setVisibility(View.INVISIBLE);
            questionDetailBtnContainer.setVisibility(View.INVISIBLE);
            friendListButtonTextContainer.setVisibility(View.INVISIBLE);
            questionDetailButtonTextContainer.setVisibility(View.INVISIBLE);
        }

        // Shrinks several labels on small screens before any text is bound.
        applyFontSizes();
    }

    /**
     * Computes header geometry from measured sizes, which is why bindProfile posts it with
     * scrollView.post to run after layout. It snaps to the top, marks the header expanded, and
     * installs a scroll listener that captures the computed values; they are not recomputed if
     * sizes change later. Example: with actionbar 56, padding 8 and an avatar 96 tall, avatarScale
     * = 48/96 = 0.5 and avatarYOffset = (56 - 48)/2 = 4.
     */
    final void setupHeaderScroll() {
        if (isAdded()) {
            try {
                //Jump to top
                headerCollapsed = true;
                scrollView.smoothScrollTo(0, 0);
                scrollFraction = 0.0f;

                //Calculate scroll offsets
                final float actionbarHeight = getResources().getDimension(R.dimen.actionbar_height);
                final float actionbarPlusStatusHeight = getResources().getDimension(R.dimen.actionbar_plus_statusbar_height);
                final float globalPadding = getResources().getDimension(R.dimen.global_padding);

                // Scale that fits the avatar into the actionbar height minus one padding.
                // avatarTranslationX is the width lost at that scale, and avatarShadowOffset is
                // the height lost.
                final float avatarScale = (actionbarHeight - globalPadding) / avatarPicHolder.getHeight();
                final float avatarYOffset = (actionbarHeight - avatarPicHolder.getHeight() * avatarScale) / 2;
                // Distance from the avatar's bottom edge to the header's bottom edge.
                final float avatarTranslationY = (topLayout.getHeight() - avatarPicHolder.getBottom());
                final float avatarTranslationX = (avatarPicHolder.getWidth() * (1f - avatarScale));
                final float avatarShadowOffset = (avatarPicHolder.getHeight() * (1f - avatarScale));
                final float nameTranslationY = topLayout.getHeight() - actionbarPlusStatusHeight;

                // Offset that centres the name container vertically in the actionbar once the
                // header is scrolled up.
                final float actionbarBGYOffset = topLayout.getHeight() - nameContainer.getBottom() - ((actionbarHeight - nameContainer.getHeight()) / 2);
                // Horizontal slide that moves the shrunken avatar toward the left padding;
                // updateHeaderScroll applies its absolute value as a leftward shift.
                final float avatarXOffset = (avatarTranslationX / 2) + avatarPicHolder.getLeft() - globalPadding;

                // Half the header height. It lands in updateHeaderScroll's nameShadowTranslationY
                // parameter, where it sets how far the faded avatar drifts.
                final float parallaxCap = topLayout.getHeight() / 2f;

                // Scaling about the centre keeps the avatar's middle fixed while it shrinks, which
                // the offsets above assume.
                avatarPicHolder.setPivotY(avatarPicHolder.getHeight() / 2f);
                avatarPicHolder.setPivotX(avatarPicHolder.getWidth() / 2f);

                // Arguments map to updateHeaderScroll parameters by position, not by name.
                // nameTranslationY becomes parallaxCap, the shadow-adjusted translation becomes
                // avatarTranslationY, parallaxCap becomes nameShadowTranslationY, and
                // actionbarBGYOffset becomes nameTranslationY.
                scrollView.setOnScrollListener((scrolled, x, y, oldX, oldY) -> updateHeaderScroll(nameTranslationY, avatarXOffset,
                        avatarTranslationY + (avatarShadowOffset / 2) - avatarYOffset, avatarScale, parallaxCap, actionbarBGYOffset,
                        scrolled, x, y, oldX, oldY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on every scroll event with the values captured by setupHeaderScroll. Here parallaxCap
     * is the header height minus the actionbar-plus-status height. Scroll y is clamped to it to
     * translate the header and shadow, and y divided by it gives scrollFraction. Example: a 400 px
     * header with 80 px of actionbar plus status gives a cap of 320; at y = 160 the header moves
     * up 160 px and scrollFraction is 0.5.
     */
    void updateHeaderScroll(float parallaxCap, float avatarXOffset, float avatarTranslationY, float avatarScale, float nameShadowTranslationY, float nameTranslationY, ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        try {
            // Scroll the parallax toolbar
            final float headerScroll = clamp(y, 0, parallaxCap);
            topLayout.setTranslationY(-headerScroll);
            actionbarShadow.setTranslationY(-headerScroll);
            scrollFraction = clamp(y / parallaxCap, 0f, 1f);

            //Use scroll to hide avatar and show actionbar icons
            if (scrollFraction > 0.04 && headerCollapsed) {
                ViewAnimations.shrinkAndHide(settingIcon);
                hideAgeLabel();
                headerCollapsed = false;
                hideLastSeen();
                hideCoinViews();
                keyContainer.hideViews();
                hideReportAndBlock();
            } else if (scrollFraction <= 0.04 && !headerCollapsed) {
                showAgeLabel();
                if (isOwnProfile) {
                    ViewAnimations.scaleInAndShow(settingIcon);
                    updateCoins(new Counter(profile.getCoin()));
                    keyContainer.hide(profile.getKeyCount());
                }
                headerCollapsed = true;
                animateLastSeenIn();
                animateReportIn();
            }

            //Slide avatar off left of screen
            final float visibilityFraction = (scrollFraction < 0.35f) ? (0) : (mapRange(scrollFraction, 0.35f, 1f));
            avatarPicHolder.setTranslationX(-Math.abs(avatarXOffset * visibilityFraction));
            avatarPicHolder.setTranslationY(avatarTranslationY * visibilityFraction);
            avatarPicHolder.setScaleX(avatarScale * visibilityFraction + (1 - visibilityFraction));
            avatarPicHolder.setScaleY(avatarScale * visibilityFraction + (1 - visibilityFraction));
            avatarPicHolder.getBackground().setAlpha((int) (255 * (1f - visibilityFraction)));

            //Fade in actionbar, and fade out basic info
            final float actionbarFraction = (scrollFraction < 0.7f) ? (0) : (mapRange(scrollFraction, 0.7f, 1f));
            basicInfo.setAlpha(1 - actionbarFraction);
            shadow1.setAlpha(1 - actionbarFraction);
            final float min = Math.min(actionbarFraction, 1);
            animatableBackground.setAlpha(min);

            // The faded avatar drifts by scrollFraction times half the header height and fades
            // with the second stage from its base 0.15 opacity. The name container's background
            // fades out while the container slides by actionbarFraction times the centring offset.
            transparentAvatar.setTranslationY(scrollFraction * nameShadowTranslationY);
            transparentAvatar.setAlpha(0.15f * (1 - actionbarFraction));
            nameContainer.getBackground().setAlpha((int) (255 * (1 - actionbarFraction)));
            nameContainer.setTranslationY(actionbarFraction * nameTranslationY);

            // The own-profile friend-list button and its label move with the header. Once their
            // entrance animation has set friendButtonsShown, they shrink away past half the range
            // and scale back in at or below it. The visibility check keeps each animation from
            // restarting on every scroll event.
            if (isOwnProfile) {
                friendListBtnContainer.setTranslationY(-headerScroll);
                friendListButtonTextContainer.setTranslationY(-headerScroll);
                if (friendButtonsShown && scrollFraction > 0.5f && friendListBtnContainer.getVisibility() == View.VISIBLE) {
                    ViewAnimations.shrinkAndHide(friendListBtnContainer);
                    ViewAnimations.shrinkAndHide(friendListButtonTextContainer);
                } else if (friendButtonsShown && scrollFraction <= 0.5f && friendListBtnContainer.getVisibility() != View.VISIBLE) {
                    ViewAnimations.scaleInAndShow(friendListBtnContainer);
                    ViewAnimations.scaleInAndShow(friendListButtonTextContainer);
                }
            }

            // Same move-and-toggle rule for the question-detail button and its label, gated by
            // questionButtonsShown.
            if (isOwnProfile) {
                questionDetailBtnContainer.setTranslationY(-headerScroll);
                questionDetailButtonTextContainer.setTranslationY(-headerScroll);
                if (questionButtonsShown && scrollFraction > 0.5f && questionDetailBtnContainer.getVisibility() == View.VISIBLE) {
                    ViewAnimations.shrinkAndHide(questionDetailBtnContainer);
                    ViewAnimations.shrinkAndHide(questionDetailButtonTextContainer);
                } else if (questionButtonsShown && scrollFraction <= 0.5f && questionDetailBtnContainer.getVisibility() != View.VISIBLE) {
                    ViewAnimations.scaleInAndShow(questionDetailBtnContainer);
                    ViewAnimations.scaleInAndShow(questionDetailButtonTextContainer);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the upper bound first, then the lower one: clamp(5, 0, 1) is 1 and clamp(-2, 0, 1)
     * is 0.
     */
    public static float clamp(float x, float a, float b) {
        return Math.max(Math.min(x, b), a);
    }

    /**
     * Computes (x - a) * b / (b - a). With b = 1, as every caller here passes, it maps a..1 onto
     * 0..1, e.g. mapRange(0.85, 0.7, 1) = 0.15/0.3 = 0.5. There is no clamping; callers only reach
     * it with x at or above a.
     */
    public static float mapRange(float x, float a, float b) {
        return (x - a) * (b / (b - a));
    }

    /**
     * Fills the whole page from a profile and, for other users, from the relationship string and
     * last-seen value. The isAdded guard matters because delayed posts and network callbacks can
     * reach it after the fragment is detached. Texts and listeners are set first, the header
     * scroll setup is posted to run after layout, and the entrance animation chain starts last.
     */
    private void bindProfile(Profile profile, String friendState, int lastSeen) {
        if (isAdded()) {
            int res;
            // Sex 1 and 2 select the blue and pink header gradients; any other value, including 0,
            // uses the neutral one.
            switch (profile.getSex()) {
                case 1:
                    res = R.drawable.gradient_blue;
                    break;
                case 2:
                    res = R.drawable.gradient_pink;
                    break;
                default:
                    res = R.drawable.gradiant_unknown;
                    break;
            }

            topLayout.setBackgroundResource(res);
            if (isOwnProfile) {
                // Own-profile images load 210 ms after binding, and the large background copy 500
                // ms after that, so the two loads are spread apart.
                handler.postDelayed(() -> loadProfileImages(profile), 210);
                lastSeenContainer.setVisibility(View.GONE);

                // A set help flag highlights the help button, is cleared so help opens
                // automatically only once, and schedules a programmatic click 2 s later. That
                // click reaches onNameClick because this same block attaches the listener before
                // the delay expires.
                boolean show = AppPreferences.getFlag(m(), "profileHelpDialog");
                try {
                    Typeface fontAwesomeFont = Typeface.createFromAsset(m().getAssets(), getString(R.string.font_icon_cartoony));
                    btnReportProfile.setTypeface(fontAwesomeFont);
                    btnReportProfile.setText(getString(R.string.icon_cartooni_question_mark));
                    if (show) {
                        btnReportProfile.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
                    } else {
                        btnReportProfile.setBackgroundResource(R.drawable.toolbar_help_button_bg);
                    }
                    if (show) {
                        AppPreferences.resetFlag(m(), "profileHelpDialog");
                        handler.postDelayed(this::triggerReportClick, 2000);
                    }
                    // On the own profile the report button serves as the help button, the key
                    // container opens a main tab, and the block button is removed.
                    btnBlockProfile.setVisibility(View.GONE);
                    btnReportProfile.setOnClickListener(this::onNameClick);
                    keyContainer.setOnClickListener(this::onNicknameClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Marks that another user's page is showing, which stops the avatar pop-in from
                // continuing on to the setting icon.
                otherProfileShown = true;
                // The header's report button: reportButtonClicked reports the user (or saves the shown drawing).
                btnReportProfile.setOnClickListener(view -> EventBus.getDefault().post(new ReportEvent()));
                try {
                    // Avatar load failures are only logged, so the rest of the binding continues.
                    AvatarLoader.loadImage(m(), transparentAvatar, profile.getAvatar());
                    AvatarLoader.loadPicHolderImageDefault(m(), avatarPicHolder, profile.getAvatar(), profile.getSex());
                } catch (Exception e) {
                    Log.d(getClassName(), "" + e.getMessage());
                }
                lastSeenContainer.setVisibility(View.VISIBLE);
                lastSeenLabel.setText(AppUtils.getRelativeTime(m(), lastSeen));
                // On another user's page, tapping the coin container shows that user's coin count.
                coinNumberContainer.setOnClickListener(this::onAgeClick);
            }

            profileName.setText(profile.getDisplayName());

            try {
                // Display names longer than 15 characters drop to 14 dip. The smaller size stays
                // for later binds in this view.
                if (profile.getDisplayName().length() > 15) {
                    profileName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String ageString;
            // Ages of 0 or less show the unknown label; a positive age shows the formatted digits
            // followed by the visit_age suffix.
            if (profile.getAge() > 0) {
                ageString = NumberFormatter.format(String.valueOf(profile.getAge())) + getString(R.string.visit_age);
            } else {
                ageString = getString(R.string.unknown);
            }

            age.setText(ageString);

            // Falls back to the default nickname when the nickname is empty, and again when
            // AchievementManager rejects the title. If that validation throws, the unchecked title
            // is shown.
            String nickNameTitle = !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : getString(R.string.defultNickName);
            try {
                if (AchievementManager.getInstance().isValidTitle(m(), nickNameTitle)) {
                    nickName.setText(getString(R.string.nickName_label, nickNameTitle));
                } else {
                    nickName.setText(getString(R.string.nickName_label, getString(R.string.defultNickName)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                nickName.setText(getString(R.string.nickName_label, nickNameTitle));
            }

            // Emptiness is tested on the state name, but the label shows the combined state and
            // town name.
            String townName = !TextUtils.isEmpty(profile.getStateName()) ? profile.getStateAndTownName() : getString(R.string.unknown);
            city.setText(getString(R.string.city_label, (townName)));

            // Posted so the header geometry is measured after the new texts and sizes are laid
            // out.
            scrollView.post(this::setupHeaderScroll);

            // Relationship wiring runs first and the per-user disable flags run after it, so a
            // disable flag overrides the listener the relationship chose. For example, for a
            // friend with chat disabled, chatBtn turns gray and chatDisabledListener replaces
            // chatClickListener.
            if (!isOwnProfile) {
                applyFriendState(friendState);
                applyChatButton();
                applyPlayButton(user.getAppData().disablePlayInvite);
                applyFriendButton(user.getAppData().disableFriendInvite);
            }
            bindAchievements();
            bindDraws();

            // The average star rating is the total rate divided by the vote count, defaulting to 3
            // stars when there are no votes; 42 over 10 votes gives 4.2. The "#.0" pattern prints
            // one decimal and omits a leading zero, so 0.5 prints as .5.
            float stars = 3;
            if (profile.getDrawRateTotal() > 0) {
                stars = (float) profile.getDrawRate() / (float) profile.getDrawRateTotal();
            }
            drawRating.setRating(stars);
            DecimalFormat df = new DecimalFormat("#.0");
            drawRatingText.setText(getString(R.string.profile_rate, NumberFormatter.format(df.format(stars))));
            // The vote count is wrapped in quote marks with spaces before it goes into the
            // description.
            String votes = "\" " + NumberFormatter.format(profile.getDrawRateTotal()) + " \"";
            drawRatingDescription.setText(getString(R.string.profile_sum_stars, votes));

            userScoresLevel.setLevel(profile.getLevel(), profile.getProgress());

            // The level label shows level and rate through the pipe format; the rank label passes
            // the rank into both slots.
            userScoresText.setText(getString(R.string.profile_pipe, NumberFormatter.format(profile.getLevel()), NumberFormatter.format(profile.getRate())));
            // Enabled and selected states are set on the stat labels; a TextView has to be
            // selected for marquee ellipsizing to scroll.
            userScoresText.setEnabled(true);
            userScoresText.setSelected(true);

            userRankText.setText(getString(R.string.profile_pipe, NumberFormatter.format(profile.getRank()), NumberFormatter.format(profile.getRank())));
            userRankText.setEnabled(true);
            userRankText.setSelected(true);

            gameCountText.setText(NumberFormatter.format(profile.getMatchCount()));
            gameCountText.setEnabled(true);
            gameCountText.setSelected(true);

            // The own profile builds the recent-friends strip without revealing it and leaves that
            // to the entrance chain. Other users never show the strip, and hasFriends is cleared
            // so the chain skips it.
            if (isOwnProfile) {
                showFriendsList(false);
            } else {
                hasFriends = false;
                lastFriendsContainer.setVisibility(View.GONE);
            }

            // Starts the staged entrance with the header bounce; ProfileAnimatorListener receives
            // this fragment.
            animateTopLayoutIn();
            // When the page was opened from search and the viewed user is not a friend, the
            // friend-request dialog opens 1.2 s later.
            if (fromSearch) {
                if (user.getFriend().equals("not_friend")) {
                    handler.postDelayed(this::onFriendInviteClick, 1200);
                }
            }
        }
    }


    /**
     * Loads the avatar into the circular holder, then the faded background copy 500 ms later. Both
     * loads are skipped if onPause removes the handler posts first.
     */
    private void loadProfileImages(Profile profile) {
        try {
            AvatarLoader.loadPicHolderImageDefault(m(), avatarPicHolder, profile.getAvatar(), profile.getSex());
            handler.postDelayed(() -> loadBackgroundAvatar(profile), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only the faded header avatar, with no try block of its own.
     */
    void loadBackgroundAvatar(Profile profile) {
        AvatarLoader.loadImage(m(), transparentAvatar, profile.getAvatar());
    }

    /**
     * Simulates a tap on the header help/report button, which runs whichever listener bindProfile
     * attached.
     */
    final void triggerReportClick() {
        btnReportProfile.performClick();
    }

    /**
     * Bound to the report button on the own profile, where that button shows help: it bounces the
     * button and then opens the profile help dialog.
     */
    final void onNameClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showProfileHelpDialog);
    }

    final void showProfileHelpDialog() {
        ((MainActivity) m()).showHelpDialog(R.string.helpDialogTitle, R.string.profile_help);
    }

    /**
     * Bound to the key container on the own profile: it bounces the container and then opens a
     * main-screen tab through the activity.
     */
    final void onNicknameClick(View view) {
        ViewAnimations.squeezeBounce(view, this::openMainTab);
    }

    final void openMainTab() {
        ((MainActivity) m()).openTab(0, 1, false);
    }

    /**
     * Bound to the coin container on another user's page: it bounces the container and then shows
     * that user's coin count in a toast.
     */
    final void onAgeClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showCoinToast);
    }

    final void showCoinToast() {
        ToastUtil.showMessage(m(), getString(R.string.profile_other_user_coin, NumberFormatter.format(user.getCoin())));
    }

    /**
     * Invite entry point for the delayed search invite. It wraps inviteFriend so a failure there
     * is only logged.
     */
    final void onFriendInviteClick() {
        try {
            inviteFriend();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the viewed user disabled friend invites, only a toast appears. Otherwise a toggle dialog
     * titled with the quoted display name opens, and its callback passes the entered description
     * to sendFriendRequest. The dialog reference is kept so sendFriendRequest can dismiss it on
     * success.
     */
    private void inviteFriend() {
        try {
            if (user.getAppData().disableFriendInvite) {
                ToastUtil.showMessage(m(), getString(R.string.disableFriendToast));
            } else {
                friendRequestDialog = DialogFactory.createToggleDialog(o(), "\"" + user.getDisplayName() + "\"", user.isAdvanceSearchStatus(), this::sendFriendRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the server's relationship string to a button layout. Every state except friend also
     * deletes this user from the locally stored friend list, which keeps that cache in step with
     * the server. An unknown or empty string is treated as not_friend.
     */
    private void applyFriendState(String friendState) {
        switch (friendState) {
            case "friend":
                applyFriendButtons();
                break;

            case "not_friend":
                applyNotFriendButtons();
                AppSession.getInstance().deleteFriend(userId);
                break;

            case "sent_rq":
                applySentRequestButtons();
                AppSession.getInstance().deleteFriend(userId);
                break;

            case "received_rq":
                applyReceivedRequestButtons();
                AppSession.getInstance().deleteFriend(userId);
                break;

            case "block_me":
                applyBlockedButtons();
                AppSession.getInstance().deleteFriend(userId);
                break;

            case "block":
                applyBlockedByMeButtons();
                AppSession.getInstance().deleteFriend(userId);
                break;

            default:
                applyNotFriendButtons();
                AppSession.getInstance().deleteFriend(userId);
                break;
        }
    }

    /**
     * Overrides the chat button only for a friend who disabled chat; non-friends already get a
     * gray chat button from their relationship layout.
     */
    private void applyChatButton() {

        boolean flag = (user.getAppData().disableChat && user.getFriend().equals("friend"));

        if (flag) {
            chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
            chatBtn.setOnClickListener(chatDisabledListener);
        }
    }

    /**
     * When the flag is set, the button turns gray and its listener becomes a toast; when the flag
     * is clear, the relationship wiring is left as is.
     */
    private void applyPlayButton(boolean flag) {
        if (flag) {
            playBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
            playBtn.setOnClickListener(playInviteListener);
        }
    }

    private void applyFriendButton(boolean flag) {
        if (flag) {
            friendBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
            friendBtn.setOnClickListener(friendInviteListener);
        }
    }

    /**
     * First checks the signed-in user's own chat setting in the AppData singleton, not the viewed
     * user's, and offers to enable chat if it is off. Otherwise it caches the chat partner locally
     * and opens ChatDetailActivity sliding in from the bottom.
     */
    final void onChatClick(View view) {
        try {
            if (AppData.getInstance().disableChat == true) {
                showEnableChatDialog();
            } else {
                updateChatUser(userId);

                Intent intent = ChatDetailActivity.createIntent(m(), user.getId(), user.getDisplayName(),
                        user.getAvatarLink(), 2, user.getSex(), user.getFriend(), user.getGCMId());
                startActivity(intent);

                m().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and the first match wins: playing oneself, an opponent app version below
     * 3, being blocked by the opponent, the opponent having play invites disabled, and only then
     * the category picker.
     */
    final void onPlayClick(View view) {
        try {
            if (profile.getId() == (user.getId())) {
                ToastUtil.showMessage(m(), getString(R.string.itIsYou));
            } else if (user.getAppData().getVer() < 3) {
                ToastUtil.showMessageWithColor(m(), getString(R.string.enemyAppVersionIsOld), Toast.LENGTH_LONG);

                // For an out-of-date opponent, a toast is shown and a link notification is pushed
                // to them. The title and content carry the display name read from the profile
                // field, which holds the signed-in user.
                String content = getString(R.string.friend_app_version_old_description, profile.getDisplayName());
                String title = getString(R.string.friend_app_version_old_title, profile.getDisplayName());
                String gifticon = "\uD83C\uDF81";
                String msg = gifticon + title;

                PushNotificationHandler.sendLinkNotification(user.getId(), user.getGCMId(), profile.getId(), msg,
                        content, profile.getAvatar());
            } else if (user.userBlockMe()) {
                ToastUtil.showMessage(m(), getString(R.string.otherUserBlockedMe_play, profile.getDisplayName()));
            } else if (user.getAppData().disablePlayInvite) {
                ToastUtil.showMessageWithColor(m(), getString(R.string.enemyDisablePlayInvite), Toast.LENGTH_LONG);
            } else {
                // categoryDialogOpen stays true until the dialog's onDismiss, so taps while the
                // dialog is open are ignored. An exception while building the dialog also clears
                // the flag.
                if (!categoryDialogOpen) {
                    categoryDialogOpen = true;
                    List<Category> categories = AppSession.getInstance().getCategories();
                    // The lambda captures this categories list, so the picked position is looked
                    // up in the same list the adapter shows.
                    AdapterView.OnItemClickListener listener = (parent, itemView, position, id) -> onCategoryPicked(categories, parent, itemView, position, id);
                    CategoryAdapter adapter = new CategoryAdapter(m(), categories, listener);
                    categoryDialog = DialogFactory.createAdapterDialog(o(), R.string.selectCategory, null, null,
                            adapter, true, null, new DialogCallback() {
                                @Override
                                public void onDismiss() {
                                    categoryDialogOpen = false;
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            categoryDialogOpen = false;
        }
    }

    /**
     * Starts a match in the picked category against the viewed user through the activity, then
     * dismisses the category dialog if one was created.
     */
    private void onCategoryPicked(List list, AdapterView<?> parent, View view, int position, long id) {

        ((MainActivity) m()).startCategoryPlay(((Category) list.get(position)).getId(), user.getId(), user.getUsername(), user.getGCMId(), false);

        try {
            if (categoryDialog != null) {
                categoryDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles by current status: if the viewer has already blocked this user it opens the unblock
     * dialog, otherwise the block dialog.
     */
    final void onBlockClick(View view) {
        try {
            if (user.userIsBlockedByMe()) {
                showUnblockDialog();
            } else {
                showBlockDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toast handlers for buttons greyed out by a user setting or a block.
     */
    final void onPlayDisabledClick(View view) {
        try {
            ToastUtil.showMessage(m(), getString(R.string.disablePlayToast));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onFriendDisabledClick(View view) {
        try {
            ToastUtil.showMessage(m(), getString(R.string.disableFriendToast));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onChatDisabledClick(View view) {
        try {
            ToastUtil.showMessage(m(), getString(R.string.disableChatToast));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onBlockedByUserClick(View view) {
        try {
            ToastUtil.showMessage(m(), getString(R.string.userBlockedMe));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the viewer blocked this user: it explains that with a toast, then offers to
     * unblock straight away.
     */
    final void onMeBlockedClick(View view) {
        try {
            ToastUtil.showMessage(m(), getString(R.string.meBlockedUser));
            showUnblockDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation dialog with a lock icon; only the first (yes) button triggers blockUser.
     */
    final void showBlockDialog() {
        try {
            DialogFactory.createDialogWithTitle(o(),
                    R.string.dialog_block, R.string.dialog_block_description, getString(R.string.icon_cartooni_lock),
                    R.string.yes, R.string.no, false, false, new DialogCallback() {
                        @Override
                        public void onFirstButtonClick() {
                            blockUser();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unblock confirmation naming the viewed user; yes runs unblockUser.
     */
    final void showUnblockDialog() {
        try {
            DialogFactory.createDialogWithTitle(o(),
                    R.string.dialog_unblock, getString(R.string.doyouwant_unblock, user.getDisplayName()), getString(R.string.icon_cartooni_unlock),
                    R.string.yes, R.string.no, false, false, new DialogCallback() {
                        @Override
                        public void onFirstButtonClick() {
                            unblockUser();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Friend removal confirmation naming the viewed user; yes runs removeFriend.
     */
    private void showDeleteFriendDialog() {
        try {
            DialogFactory.createDialogWithTitle(o(),
                    R.string.delete_friend, getString(R.string.delete_friend_dialog_description, user.getDisplayName()), getString(R.string.icon_cartooni_remove_friend),
                    R.string.yes, R.string.no, false, false, new DialogCallback() {
                        @Override
                        public void onFirstButtonClick() {
                            removeFriend();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog with only a second button, which opens the enable-chat page if the fragment is still
     * attached and the host is MainActivity.
     */
    private void showEnableChatDialog() {
        try {
            DialogFactory.createDialogWithTitle(o(), R.string.dialog_enable_chat, getString(R.string.dialog_enable_chat_description), getString(R.string.icon_cartooni_message3),
                    null, R.string.dialog_enable_chat_button, true, false,
                    new DialogCallback() {
                        @Override
                        public void onSecondButtonClick() {
                            if (isAdded()) {
                                if (m() instanceof MainActivity) {
                                    ((MainActivity) m()).showEnableChatPage(true);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default listeners attached once from onCreateView. The relationship setters later replace
     * the chat, play, gift and friend button listeners, so these defaults apply only until a state
     * is bound. Handlers are attached by role, not by name: onOwnAvatarClick serves the
     * all-friends button and onProfileMenuClick serves the all-achievements button.
     */
    private void bindClickListeners() {
        View.OnClickListener avatarClickListener = this::onAvatarPhotoClick;
        avatarPicHolder.setOnClickListener(avatarClickListener);
        // The own profile's settings icon: edit info (name, age, place, avatar).
        settingIcon.setOnClickListener(view -> ((MainActivity) m()).showFragment(new EditInfoFragment(), AnimationDirection.LEFT, true, false));

        showAllAchievementBtn.setOnClickListener(this::onProfileMenuClick);

        showAllFriendsBtn.setOnClickListener(this::onOwnAvatarClick);

        chatBtn.setOnClickListener(chatClickListener);
        playBtn.setOnClickListener(playClickListener);
        giftBtn.setOnClickListener(giftClickListener);
        friendListBtn.setOnClickListener(this::onMainMenuClick);
        questionDetailBtn.setOnClickListener(this::onWordDetailClick);

        userScoresContainer.setOnClickListener(this::onScoresClick);
        userRankContainer.setOnClickListener(this::onRankClick);
        userGameContainer.setOnClickListener(this::onGameCountClick);
    }

    /**
     * On the own profile, opens the avatar picker. On another user's page, opens a one-picture
     * gallery, but only for a non-empty avatar link that is not an SVG image; otherwise the tap
     * does nothing.
     */
    final void onAvatarPhotoClick(View view) {
        if (isOwnProfile) {
            ((MainActivity) m()).openAvatarPicker(false);
        } else {
            if (!TextUtils.isEmpty(user.getAvatarLink()) && !user.isImageSvg()) {
                List<UserPicture> avatarList = new ArrayList<>();
                avatarList.add(new UserPicture(12, user.getAvatarLink()));
                Intent startIntent = GallerySlideShowActivity.createIntent(m(), 0, avatarList);
                m().startActivity(startIntent);
            }
        }
    }

    /**
     * All-achievements button: scrolls to the top, then shows the signed-in user's achievements or
     * the viewed user's app-data page. Nothing opens if the host is not MainActivity.
     */
    final void onProfileMenuClick(View view) {
        scrollToTop();
        if (m() instanceof MainActivity) {
            if (isOwnProfile) {
                ((MainActivity) m()).showAchievement(false);
            } else {
                ((MainActivity) m()).openAppDataPage(false, user.getAppData());
            }
        }
    }

    /**
     * All-friends button: on the own profile it opens the edit-profile page; in every case the
     * scroll returns to the top.
     */
    final void onOwnAvatarClick(View view) {
        if (isOwnProfile) {
            ((MainActivity) m()).showEditProfilePage();
        }

        scrollToTop();
    }

    /**
     * Own-profile friend-list button; it opens the search page.
     */
    final void onMainMenuClick(View view) {
        ((MainActivity) m()).showSearchPage();
    }

    final void onWordDetailClick(View view) {
        showWordDetailDialog();
    }

    final void onScoresClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showLevelToast);
    }

    /**
     * The own profile uses the stored level; for another user the level is derived from that
     * user's rate through Profile.getLevel.
     */
    final void showLevelToast() {
        if (isOwnProfile) {
            ToastUtil.showMessageWithColor(m(), getString(R.string.profile_level_toast_user,
                    NumberFormatter.format(profile.getRate()), NumberFormatter.format(profile.getLevel())), Toast.LENGTH_LONG);
        } else {
            ToastUtil.showMessageWithColor(m(), getString(R.string.profile_level_toast_enemy,
                    NumberFormatter.format(user.getRate()), NumberFormatter.format(Profile.getLevel(user.getRate()))), Toast.LENGTH_LONG);
        }
    }

    final void onRankClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showRankInfo);
    }

    /**
     * The own profile opens the rank page; another user's page gets a toast that fills both format
     * slots with the rank.
     */
    final void showRankInfo() {
        if (isOwnProfile) {
            ((MainActivity) m()).showRankPage(true);
        } else {
            ToastUtil.showMessageWithColor(m(), getString(R.string.profile_rank_toast_enemy,
                    NumberFormatter.format(user.getRank()), NumberFormatter.format(user.getRank())), Toast.LENGTH_LONG);
        }
    }

    final void onGameCountClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showGameCountToast);
    }

    /**
     * The own count comes from the session profile; another user's count comes from the nested
     * profile in the server data.
     */
    final void showGameCountToast() {
        int matchCount = isOwnProfile ? profile.getMatchCount() : user.getProfile().getMatchCount();
        ToastUtil.showMessageWithColor(m(), getString(R.string.profile_game_toast_enemy,
                NumberFormatter.format(matchCount)), Toast.LENGTH_LONG);
    }

    /**
     * Shows the signed-in user's word statistics; the second button opens the word page.
     */
    private void showWordDetailDialog() {
        DialogFactory.showWordDetail(o(), profile.getWordDetail(), new DialogCallback() {
            @Override
            public void onSecondButtonClick() {
                ((MainActivity) m()).showWordPage(false);
            }
        });
    }

    /**
     * Must be called before the view is created, because onCreateView compares this value with the
     * session id. A null argument throws on unboxing.
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    /**
     * Nickname change event; it applies only on the own profile and ignores an empty nickname.
     */
    @Subscribe
    public void changeNickName(NickNameEvent event) {
        try {
            if (isOwnProfile) {
                if (!TextUtils.isEmpty(event.getNickName())) {
                    nickName.setText(getString(R.string.nickName_label, event.getNickName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the viewed user's status string from the event; button wiring is not reapplied
     * here.
     */
    @Subscribe
    public void changeBlockState(StatusEvent event) {
        try {
            user.setFriend(event.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last-seen event handler. Near the top (fraction up to 0.4), the own profile bounces the coin
     * container and opens the store page, while another user's page closes an open slide show or,
     * with a known last-seen value, bounces the container and shows a toast. Scrolled further,
     * only the slide show is closed on another user's page.
     */
    @Subscribe
    public void lastSeenClicked(LastSeenEvent event) {
        try {
            if (scrollFraction <= 0.4) {
                if (isOwnProfile) {
                    ViewAnimations.squeezeBounce(coinNumberContainer, this::openLastSeenTab);
                } else {
                    if (slideShowContainer.getVisibility() == View.VISIBLE) {
                        hideSlideShow();
                    } else {
                        if (lastSeenValue > 0) {
                            ViewAnimations.squeezeBounce(lastSeenContainer, this::showLastSeenToast);
                        }
                    }
                }
            } else if (!isOwnProfile) {
                if (slideShowContainer.getVisibility() == View.VISIBLE) {
                    hideSlideShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store page through the activity.
     */
    final void openLastSeenTab() {
        ((MainActivity) m()).showStorePage();
    }

    /**
     * Formats lastSeenValue as relative time inside the toast text.
     */
    final void showLastSeenToast() {
        try {
            ToastUtil.showMessageWithColor(m(), getString(R.string.last_seen_toast, AppUtils.getRelativeTime(m(), lastSeenValue)), Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Report event handler. While the slide show is open, the report button acts as a save action
     * for the shown drawing. Otherwise another user's page starts the report flow, and the own
     * page clears the help flag and shows help.
     */
    @Subscribe
    public void reportButtonClicked(ReportEvent event) {
        try {
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                requestStoragePermissionOrSave();
            } else {
                if (!isOwnProfile) {
                    ViewAnimations.squeezeBounce(btnReportProfile, this::onReportMenuClick);
                } else {
                    AppPreferences.resetFlag(m(), "profileHelpDialog");
                    ViewAnimations.squeezeBounce(btnReportProfile, this::showHelpFromMenu);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Squeeze-bounce end callback for the report button; a failure in the report flow is only
     * logged.
     */
    final void onReportMenuClick() {
        try {
            onReportClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showHelpFromMenu() {
        ((MainActivity) m()).showHelpDialog(R.string.helpDialogTitle, R.string.profile_help);
    }

    /**
     * Each return to the fragment hides the activity's coin number, actionbar shadow and back
     * button background again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (m() != null && m() instanceof MainActivity) {
                ((MainActivity) m()).hideCoinNumber();
                ((MainActivity) m()).hideActionbarShadow();
                ((MainActivity) m()).hideBackButtonBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every pending handler post, including the initial load if it has not run yet and the
     * staggered button animations, and clears the one-shot search flags.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            handler.removeCallbacksAndMessages(null);
            fromSearch = false;
            fromAdvanceSearch = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page returns to the top when stopped, and scrollFraction is reset with it.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            scrollView.smoothScrollTo(0, 0);
            scrollFraction = 0f;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus so events no longer reach a fragment without views, empties the
     * achievements list, and restores the toolbar, coin number and back listener. The base call
     * runs last, after this activity-facing cleanup.
     */
    @Override
    public void onDestroyView() {
        try {
            EventBus.getDefault().unregister(this);

            if (achievements != null) {
                achievements.clear();
            }
            ((MainActivity) m()).hideCoinNumber();
            ((MainActivity) m()).setToolbarShown(false);
            ((MainActivity) m()).setBackListener((VoidCallback) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    /**
     * First step of the entrance chain: a one-second BounceInDown on the header.
     */
    private void animateTopLayoutIn() {
        try {
            YoYo.with(Techniques.BounceInDown)
                    .withListener(new ProfileAnimatorListener(this))
                    .duration(1000)
                    .playOn(topLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Near the top, pops the avatar in after 500 ms. Scrolled past 0.4, the avatar is simply made
     * visible, since the scroll transform already controls its size and position there.
     */
    final void showAvatarAfterDelay() {
        try {
            if (scrollFraction < 0.4f) {
                avatarPicHolder.postDelayed(this::animateAvatarIn, 500);
            } else {
                try {
                    avatarPicHolder.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the avatar in over 400 ms and makes it visible when the animation starts. When it ends,
     * unless another user's page has been bound, it continues to animateAvatarOut.
     */
    final void animateAvatarIn() {

        try {
            ((MainActivity) m()).hideActionbarShadow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AnimatorSet animatorSet = AnimatorFactory.popInCentered(avatarPicHolder);
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        avatarPicHolder.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (otherProfileShown == false) {
                        animateAvatarOut();
                    }
                }
            });
            animatorSet.setDuration(400).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the own profile, pops the setting icon in over 400 ms, visible from the animation's
     * start; on another user's page it keeps the icon invisible.
     */
    private void animateAvatarOut() {
        try {
            if (!isOwnProfile) {
                settingIcon.setVisibility(View.INVISIBLE);
            } else {
                AnimatorSet animatorSet = AnimatorFactory.popInCentered(settingIcon);
                animatorSet.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            settingIcon.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                animatorSet.setDuration(400).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Own-profile friend-list button entrance. The container becomes visible when the bounce
     * starts. When it ends, friendButtonsShown enables the scroll toggling, the request badge
     * appears only for a positive pending count, and the label shows the friend count.
     */
    private void animateFriendButtons() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                friendListBtnContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            friendButtonsShown = true;
                            try {
                                if (isOwnProfile) {
                                    if (profile.getFriendRequestCount() > 0) {
                                        friendRequestCount.setTypeface(Typeface.createFromAsset(m().getAssets(), getString(R.string.font_iransans)));
                                        friendRequestCount.setText(NumberFormatter.format(String.valueOf(profile.getFriendRequestCount())));
                                        ViewAnimations.scaleInAndShow(friendRequestCount);
                                    }
                                    friendCount.setText(getString(R.string.friend_count, NumberFormatter.format(profile.getFriendCount())));
                                    ViewAnimations.scaleInAndShow(friendListButtonTextContainer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(friendListBtnContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Question-detail counterpart: when the bounce ends, questionButtonsShown is set and the label
     * shows the confirmed question count from the word details.
     */
    private void animateQuestionButtons() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                questionDetailBtnContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            questionButtonsShown = true;
                            try {
                                if (isOwnProfile) {
                                    sentQuestionCount.setText(getString(R.string.confirmed_question_count, NumberFormatter.format(profile.getWordDetail().getConfirmedCount())));
                                    ViewAnimations.scaleInAndShow(questionDetailButtonTextContainer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(questionDetailBtnContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On another user's page, bounces the last-seen icon in, then shows its texts and rebuilds the
     * coin display from the viewed user's coins, so the coins appear after the last-seen info. The
     * own profile keeps the last-seen container gone.
     */
    final void animateLastSeenIn() {
        try {
            if (!isOwnProfile) {

                handler.removeCallbacksAndMessages(hideLastSeenRunnable);

                YoYo.with(Techniques.BounceIn)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    lastSeenContainer.setVisibility(View.VISIBLE);
                                    lastSeenIcon.setVisibility(View.VISIBLE);
                                    lastSeenIcon.setAlpha(1.0f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    lastSeenTextContainer.setAlpha(1f);
                                    lastSeenTextContainer.setVisibility(View.VISIBLE);
                                    lastSeenText.setVisibility(View.VISIBLE);
                                    lastSeenLabel.setVisibility(View.VISIBLE);
                                    lastSeenIcon.setVisibility(View.VISIBLE);
                                    lastSeenIcon.setAlpha(1.0f);
                                    updateCoins(new Counter(user.getCoin()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(lastSeenIcon);
            } else {
                lastSeenContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On another user's page, hides the texts at once, fades the text container over 500 ms, and
     * schedules the icon zoom-out 300 ms later; the coin number and icon are hidden too.
     */
    private void hideLastSeen() {
        try {
            if (!isOwnProfile) {
                lastSeenText.setVisibility(View.GONE);
                lastSeenLabel.setVisibility(View.GONE);
                handler.postDelayed(hideLastSeenRunnable, 300);
                YoYo.with(Techniques.FadeOut)
                        .duration(500)
                        .playOn(lastSeenTextContainer);

                coinNumber.setVisibility(View.INVISIBLE);
                coinImage.setVisibility(View.INVISIBLE);
            } else {
                lastSeenContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zooms the last-seen icon out over 500 ms and makes the text container invisible when the
     * zoom ends.
     */
    private Runnable hideLastSeenRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                YoYo.with(Techniques.ZoomOut)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    lastSeenTextContainer.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(lastSeenIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the coin number, icon and plus sign without animation.
     */
    private void hideCoinViews() {
        try {
            coinNumber.setVisibility(View.INVISIBLE);
            coinImage.setVisibility(View.INVISIBLE);
            coinPlusText.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the coin display: it hides all coin views, sets padding by ownership (removing the
     * plus sign for others), writes the formatted count and sizes the label to its text, then pops
     * the icon in 200 ms later. Counts of 10000 and above switch the label to 15 dip text.
     */
    public void updateCoins(Counter coinEvent) {
        coinImage.setVisibility(View.INVISIBLE);
        coinNumber.setVisibility(View.INVISIBLE);
        coinPlusText.setVisibility(View.INVISIBLE);

        if (isOwnProfile) {
            coinLayoutOwn = true;
            coinPaddingRight = getResources().getDimensionPixelSize(R.dimen.global_padding_large);
            coinPaddingLeft = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
            coinNumber.setPadding(coinPaddingLeft, 0, coinPaddingRight, 0);
            coinPlusText.setPadding(0, AppUtils.dpToPx(getResources(), 3), 0, 0);
        } else {
            coinLayoutOwn = false;
            coinPlusText.setVisibility(View.GONE);
            coinPaddingRight = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
            coinPaddingLeft = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
            coinNumber.setPadding(coinPaddingLeft, 0, coinPaddingRight, 0);
        }

        if (coinEvent.getCount() < 10000) {
            coinNumber.setText(NumberFormatter.format(String.valueOf(coinEvent.getCount())));
        } else {
            coinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            coinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            coinNumber.setText(NumberFormatter.format(String.valueOf(coinEvent.getCount())));
        }
        // More than three characters first sets a 200 px width; the layout-params width set below
        // then replaces the layout width.
        if (coinNumber.getText().toString().length() > 3) {
            coinNumber.setWidth(200);
            coinNumber.requestLayout();
        }

        // The width is the measured text plus both paddings plus a small radius; text of 60 px
        // with paddings 10 and 16 and a radius of 4 gives 90 px. The end index uses the formatted
        // count's length, which equals the label text set above.
        final TextPaint paint = coinNumber.getPaint();
        final Rect textBounds = new Rect();
        paint.getTextBounds(coinNumber.getText().toString(), 0, NumberFormatter.format(String.valueOf(coinEvent.getCount())).length(), textBounds);
        final int textWidth = textBounds.width();

        coinNumber.getLayoutParams().width = textWidth + coinPaddingLeft + coinPaddingRight + getResources().getDimensionPixelSize(R.dimen.radius_tiny);
        coinNumber.requestLayout();

        coinNumberContainer.requestLayout();
        coinNumber.postDelayed(this::animateCoinIcon, 200);
    }

    /**
     * Scales the coin icon in over 250 ms; the one-element array is a mutable holder shared with
     * ProfileCoinAnimationListener.
     */
    public void animateCoinIcon() {
        int[] done = {0};
        AnimatorSet animatorSet = ViewAnimations.createScaleInSet(coinImage);
        animatorSet.addListener(new ProfileCoinAnimationListener(this, done));
        animatorSet.setDuration(250).start();
    }

    /**
     * Shows the report button with a bounce; on another user's page the block button follows when
     * the bounce ends.
     */
    final void animateReportIn() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                btnReportProfile.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isOwnProfile) {
                                animateBlockIn();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(btnReportProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateBlockIn() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                btnBlockProfile.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(btnBlockProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fades both header buttons out over 500 ms; the block button fade still runs if the report
     * fade throws.
     */
    private void hideReportAndBlock() {
        try {
            YoYo.with(Techniques.FadeOut)
                    .duration(500)
                    .playOn(btnReportProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideBlockButton();
    }

    private void hideBlockButton() {
        try {
            YoYo.with(Techniques.FadeOut)
                    .duration(500)
                    .playOn(btnBlockProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Name container entrance, which forks the chain. The own profile reveals its friend-list and
     * question buttons, another user's page reveals the four action buttons, and both paths then
     * continue to the stars title.
     */
    final void animateNameIn() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                nameContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                if (isOwnProfile) {
                                    animateFriendButtons();
                                    animateQuestionButtons();
                                } else {
                                    animateActionButtons();
                                }
                                animateStarsTitleIn();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(nameContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The customer section bounces in, then the star rating slides in from the right. When that
     * ends, the arrow icon appears and the scores title and scores start together.
     */
    private void animateCustomerParentIn() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                customerParent.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                YoYo.with(Techniques.FadeInRight)
                                        .withListener(new AnimatorEndListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                try {
                                                    drawStarsParent.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                try {
                                                    iconCarrotRight.setVisibility(View.VISIBLE);
                                                    animateScoresTitleIn();
                                                    animateScoresIn();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .duration(400)
                                        .playOn(drawStarsParent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .duration(400)
                    .playOn(customerParent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fades basic info in from below, making it visible when the animation starts.
     */
    final void animateBasicInfoIn() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                basicInfo.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(basicInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fades the actionbar shadow in from above, making it visible when the animation starts.
     */
    final void animateShadowIn() {
        try {
            YoYo.with(Techniques.FadeInDown)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                actionbarShadow.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(actionbarShadow);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the parallel button and label lists, then staggers one animation per index at 100 +
     * 150*i ms: 100, 250, 400 and 550 ms. The lists are appended to rather than reset, so each
     * call adds four more entries.
     */
    private void animateActionButtons() {

        try {
            topButtonContainers.add(friendBtnContainer);
            topButtonContainers.add(chatBtnContainer);
            topButtonContainers.add(playBtnContainer);
            topButtonContainers.add(giftBtnContainer);

            bottomTextContainers.add(friendTextContainer);
            bottomTextContainers.add(chatTextContainer);
            bottomTextContainers.add(playTextContainer);
            bottomTextContainers.add(giftTextContainer);

            for (int i = 0; i < topButtonContainers.size(); i++) {
                final int index = i;
                final boolean last = i == topButtonContainers.size() - 1;
                handler.postDelayed(() -> animateActionButton(index, last), 100 + i * 150);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the pair at this index in both parallel lists.
     */
    private void animateActionButton(int index, boolean last) {
        final View button = topButtonContainers.get(index);
        final View text = bottomTextContainers.get(index);
        animateButtonPair(button, text, last);
    }

    /**
     * Bounces the button in over 500 ms and, when that ends, fades its label in from above over
     * 200 ms. Each view becomes visible as its own animation starts.
     */
    private void animateButtonPair(final View button, final View text, final boolean last) {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                button.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                YoYo.with(Techniques.FadeInDown)
                                        .withListener(new AnimatorEndListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                try {
                                                    text.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .duration(200)
                                        .playOn(text);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(button);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The stars title fades up, then hands off to the customer section.
     */
    private void animateStarsTitleIn() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                starsTitleContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateCustomerParentIn();
                        }

                    })
                    .duration(500)
                    .playOn(starsTitleContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateScoresTitleIn() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                scoresTitleContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(scoresTitleContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The scores fade up. The chain then goes to the winning draws, else to recent friends, else
     * straight to the process section, depending on hasDraws and hasFriends.
     */
    private void animateScoresIn() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                scoresStateContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (hasDraws) {
                                animateWinningDrawsIn();
                            } else if (hasFriends) {
                                animateFriendsIn();
                            } else {
                                animateProcessIn();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(scoresStateContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Last step of the entrance chain; the container becomes visible as it fades up.
     */
    private void animateProcessIn() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                userProcessContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(userProcessContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recent friends fade up, then the process section follows.
     */
    private void animateFriendsIn() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                lastFriendsContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                animateProcessIn();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(lastFriendsContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Winning draws fade up, then recent friends follow if present, otherwise the process section.
     */
    private void animateWinningDrawsIn() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                winningDrawsContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (hasFriends) {
                                animateFriendsIn();
                            } else {
                                animateProcessIn();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(winningDrawsContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses a dialog only when it exists and is visible; null or hidden dialogs are left
     * alone.
     */
    private void hideLoading(DialogFragment dialog) {
        try {
            if (dialog != null) {
                if (dialog.isVisible()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On small screens, shrinks the header labels to 12 dip and the stat and rating labels to 14
     * or 12 dip.
     */
    private void applyFontSizes() {
        if (ViewUtils.isSmallScreen(m())) {
            age.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            nickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            city.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            drawRatingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            drawRatingDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            userScoresText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            gameCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            userRankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    /**
     * Before rebinding, removes as many leading strip children as the previous list had and
     * empties that list, ignoring removal errors. It then takes the signed-in user's or the viewed
     * user's unlocked achievements. If any are unlocked, the strip shows at most the first ten; if
     * none are, a random set is shown as a preview.
     */
    private void bindAchievements() {
        if (achievements != null) {
            try {
                achievementsLinearLayout.removeViews(0, achievements.size());
            } catch (Exception e) {
            }
            achievements.clear();
        }

        if (isOwnProfile) {
            achievements = AchievementManager.getInstance().getCurrentUnlockedAchievements();
        } else {
            achievements = AchievementManager.getInstance().getUnlockedAchievements(user.getAppData());
        }

        AppData appData;
        if (isOwnProfile) {
            appData = AppData.getInstance();
        } else {
            appData = user.getAppData();
        }

        float value = 0;
        AchievementAdapter adapter;
        // value counts all unlocked achievements even when only ten are displayed. With none
        // unlocked it stays 0, which hides the progress wheel.
        if (achievements != null && achievements.size() > 0) {
            value = achievements.size();
            if (achievements.size() > 9) {
                adapter = new AchievementAdapter(m(), o(), achievements.subList(0, 10), appData, isOwnProfile, false);
            } else {
                adapter = new AchievementAdapter(m(), o(), achievements, appData, isOwnProfile, false);
            }
        } else {
            achievements = AchievementManager.getInstance().getRandomAchievements();
            adapter = new AchievementAdapter(m(), o(), achievements, appData, isOwnProfile, false);
        }
        adapter.setPreviewMode(true);

        int margin = getResources().getDimensionPixelSize(R.dimen.global_padding);
        int startMargin = margin;
        // Small screens add global_padding_small to the leading margin of each item.
        if (ViewUtils.isSmallScreen(m())) {
            startMargin = margin + getResources().getDimensionPixelSize(R.dimen.global_padding_small);
        }

        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(startMargin, 0, margin, 0);

        // Progress is the unlocked count over AchievementManager.sampleCount: 12 of 48 gives 0.25,
        // shown as 25 % with a count of 12.
        float percent = value;
        float totalCount = AchievementManager.sampleCount;
        updateAchievementProgress(percent, totalCount);

        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            view.setLayoutParams(params);
            achievementsLinearLayout.addView(view);
        }

        // Posted so the scroll happens after the new children are measured, leaving the strip
        // scrolled to its right end.
        achievementsScrollView.post(this::scrollAchievementsToEnd);
    }

    /**
     * Calls fullScroll toward the right, then scrollTo with the view width; HorizontalScrollView
     * clamps a position past the content to its maximum.
     */
    final void scrollAchievementsToEnd() {
        try {
            achievementsScrollView.fullScroll(View.FOCUS_RIGHT);
            achievementsScrollView.scrollTo(achievementsScrollView.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a positive ratio, sets the wheel and both labels, truncating the percentage (0.257 shows
     * 25 %). A zero ratio hides the wheel container. Either way, tapping the container shows a
     * completed-count toast.
     */
    private void updateAchievementProgress(float percent, float totalCount) {
        float p = (float) percent / totalCount;
        if (p > 0) {
            achievementWheel.setPercent(p);
            achievementsPercentText.setText(NumberFormatter.format((int) (p * 100) + " %"));
            achievementsCountText.setText(NumberFormatter.format(String.valueOf((int) percent)));

        } else {
            achievementWheelContainer.setVisibility(View.GONE);
        }
        achievementWheelContainer.setOnClickListener(v -> showCompletedCount(percent, totalCount, v));
    }

    /**
     * Shows the completed and total counts as whole numbers.
     */
    private void showCompletedCount(float percent, float totalCount, View v) {
        ToastUtil.showMessage(m(), getString(R.string.completedCount, NumberFormatter.format(String.valueOf((int) percent)), NumberFormatter.format(String.valueOf((int) totalCount))));
    }

    /**
     * Rebuilds the recent-friends strip. The own profile reads stored friends, passing 12 to
     * getFriendsPage; other users get an empty section. With friends, it adds one view per adapter
     * item, scrolls to the end, and reveals the container only when show is true. With none, it
     * clears hasFriends and, on the own profile, calls loadFriends, whose success calls back here
     * with show true.
     */
    private void showFriendsList(boolean show) {
        if (friends != null) {
            try {
                // Removes as many leading children as the previous list had and empties that list;
                // removal errors are ignored.
                lastFriendLinearLayout.removeViews(0, friends.size());
            } catch (Exception e) {
            }
            friends.clear();
        }

        if (isOwnProfile) {
            friends = AppSession.getInstance().getFriendsPage(12);
            showAllFriendsBtn.setVisibility(View.VISIBLE);
        } else {
            lastFriendsContainer.setVisibility(View.GONE);
            showAllFriendsBtn.setVisibility(View.GONE);
        }

        if (friends != null && friends.size() != 0) {
            hasFriends = true;
            RecentFriendListAdapter adapter = new RecentFriendListAdapter(m(), friends, this::onFriendPicked);

            int margin = getResources().getDimensionPixelSize(R.dimen.global_padding);
            int startMargin = margin;
            if (ViewUtils.isSmallScreen(m())) {
                startMargin = margin + getResources().getDimensionPixelSize(R.dimen.global_padding_small);
            }

            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(startMargin, 0, margin, 0);

            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, null);
                view.setLayoutParams(params);
                lastFriendLinearLayout.addView(view);
            }

            lastFriendsScrollView.post(this::scrollFriendsToEnd);

            if (show) {
                lastFriendsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            lastFriendsContainer.setVisibility(View.GONE);
            hasFriends = false;
            if (isOwnProfile) {
                loadFriends();
            }
        }
    }


    /**
     * Scrolls this page to the top, then opens the picked friend's profile using the position in
     * friends.
     */
    final void onFriendPicked(AdapterView<?> parent, View view, int position, long id) {
        try {
            scrollToTop();
            ((MainActivity) m()).openFriendProfile(false, friends.get(position).getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void scrollFriendsToEnd() {
        try {
            lastFriendsScrollView.fullScroll(View.FOCUS_RIGHT);
            lastFriendsScrollView.scrollTo(lastFriendsScrollView.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a smooth scroll to the top but sets scrollFraction to 0 immediately, before the
     * scroll finishes.
     */
    void scrollToTop() {
        try {
            scrollView.smoothScrollTo(0, 0);
            scrollFraction = 0f;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the first page of friends (offset 0, 15 entries) from the server. With a positive
     * total, it stores the total as the profile's friend count, saves each returned user as a
     * local Friend, and rebuilds the strip visibly. A zero total or a failure changes nothing.
     */
    private void loadFriends() {

        BoomApiClient.getMainInstance().getFriendsList(0, 15, new Callback<FriendListResponse>() {
            @Override
            public void success(FriendListResponse listResponse, Response response) {
                try {
                    if (listResponse != null) {
                        if (listResponse.getTotalCount() > 0) {
                            Profile profile = AppSession.getInstance().getProfile();
                            profile.setFriendCount(listResponse.getTotalCount());
                            AppSession.getInstance().updateProfile(profile);

                            List<UserSerializer> users = listResponse.getData();
                            for (UserSerializer user : users) {
                                AppSession.getInstance().saveFriend(new Friend(user.getId(), user.getFullName(), user.getAvatarLink(),
                                        user.getStateAndTownName(), user.getAge(), user.getSex(), user.getLastSeen()));
                            }
                            showFriendsList(true);
                        }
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

    /**
     * Rebuilds the winning-draws strip from the signed-in user's or the viewed user's draws. With
     * draws, it adds the thumbnails, scrolls to the end, and attaches a fresh DrawSlideAdapter to
     * the pager; with none, it hides the section and clears hasDraws.
     */
    private void bindDraws() {
        if (draws != null) {
            try {
                winningDrawsLinearLayout.removeViews(0, draws.size());
            } catch (Exception e) {
            }
            draws.clear();
        }

        if (isOwnProfile) {
            draws = profile.getWinningDraws();
        } else {
            draws = user.getDraws();
        }

        if (draws != null && draws.size() != 0) {
            // Collections.reverse reorders the list object it is given, and the strip, pager and
            // listeners all use this reversed order.
            Collections.reverse(draws);
            DrawListAdapter2 adapter = new DrawListAdapter2(m(), draws, this::onDrawPicked);

            int margin = getResources().getDimensionPixelSize(R.dimen.global_padding);
            int startMargin = margin;
            if (ViewUtils.isSmallScreen(m())) {
                startMargin = margin + getResources().getDimensionPixelSize(R.dimen.global_padding_small);
            }

            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(startMargin, 0, margin, 0);

            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, null);
                view.setLayoutParams(params);
                winningDrawsLinearLayout.addView(view);
            }

            winningDrawsScrollView.post(this::scrollDrawsToEnd);

            slideAdapter = new DrawSlideAdapter();
            drawingSlideShowPager.setAdapter(slideAdapter);
            // transformPage dims and shrinks the neighbouring pages, and pageChangeListener keeps
            // selectedDrawIndex and the title in step with the current page.
            drawingSlideShowPager.setPageTransformer(false, this::transformPage);
            drawingSlideShowPager.setOnPageChangeListener(pageChangeListener);

        } else {
            winningDrawsContainer.setVisibility(View.GONE);
            hasDraws = false;
        }
    }

    /**
     * The strip position indexes the same reversed draws list as the pager, so it opens the
     * matching page.
     */
    private void onDrawPicked(AdapterView<?> parent, View view, int position, long id) {
        showSlideShow(position);
    }

    final void scrollDrawsToEnd() {
        try {
            winningDrawsScrollView.fullScroll(View.FOCUS_RIGHT);
            winningDrawsScrollView.scrollTo(winningDrawsScrollView.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Floors for the pager transform: pages never drop below 0.7 alpha or 0.92 scale.
     */
    private final float alphaThreshold = 0.7f;
    private final float scaleThreshold = 0.92f;

    /**
     * Uses 1 - |position| as the factor. The centred page (position 0) stays at alpha and scale 1;
     * at position 0.05 both are 0.95; at position 0.5 the factor 0.5 is raised to 0.7 alpha and
     * 0.92 scale.
     */
    private void transformPage(View view, float position) {
        try {
            final float alphaFactor = 1 - Math.abs(position);
            final float safeAlpha = (alphaFactor > alphaThreshold) ? alphaFactor : alphaThreshold;
            view.setAlpha(safeAlpha);
            final float safeScale = (alphaFactor > scaleThreshold) ? alphaFactor : scaleThreshold;
            view.setScaleX(safeScale);
            view.setScaleY(safeScale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When hidden, slides the container up over 500 ms; at the animation start, the pager jumps to
     * the picked draw and the title shows its placement and date. A call while the slide show is
     * already visible does nothing.
     */
    private void showSlideShow(final int position) {
        try {
            if (slideShowContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.SlideInUp)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    drawingSlideShowPager.setCurrentItem(position);
                                    DrawCompetitionWinnerModel model = draws.get(position);
                                    showWinnerTitle(model.isTpoic(), model.getPosition(), model.getEndDate());
                                    slideShowContainer.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(slideShowContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When visible, slides down over 500 ms and becomes invisible when the slide ends; otherwise
     * it is set invisible immediately.
     */
    private void hideSlideShow() {
        try {
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.SlideOutDown)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    slideShowContainer.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(slideShowContainer);
            } else {
                slideShowContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the viewed user when a network is available. Offline, a dialog offers retry, which
     * repeats this check, or exit, which asks the activity to go back; cancelling does nothing.
     */
    public void reloadOrRetry() {
        if (AppUtils.isNetworkAvailable(m())) {
            loadProfile(userId);
        } else {
            DialogFactory.createDialog(o(), null, getString(R.string.notOnline),
                    getString(R.string.checkInternetConnectionAndRetry), "", getString(R.string.retry), getString(R.string.exit), false, false, new DialogCallback() {
                        @Override
                        public void onFirstButtonClick() {
                            reloadOrRetry();
                        }

                        @Override
                        public void onSecondButtonClick() {
                            ((MainActivity) m()).handleBackAction();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Creates or updates the locally stored chat user for this id with the viewed user's name,
     * sex, avatar link and push id, then saves it.
     */
    private void updateChatUser(int userId) {
        try {
            ChatUser chatUser;
            if (AppSession.getInstance().getChatUser(userId) == null) {
                chatUser = new ChatUser(userId, user.getDisplayName(), null, false, 0);
            } else {
                chatUser = AppSession.getInstance().getChatUser(userId);
            }

            chatUser.userId = userId;
            chatUser.setName(user.getDisplayName());
            chatUser.setSex(user.getSex());
            chatUser.setAvaterLink(user.getAvatarLink());
            chatUser.setGCMId(user.getGCMId());

            AppSession.getInstance().saveChatUser(chatUser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches another user's profile behind a loading dialog. On success, the result replaces
     * user, a visit notification may be sent unless either side has blocked the other, the page is
     * bound with the user's profile, relationship and last-seen value, and the visit state is
     * updated. A not-found failure deletes the user's local chat, friend and visit records and
     * leaves the page; other failures offer retry or exit.
     */
    private void loadProfile(final int userId) {
        loadingDialog = DialogFactory.createLoadingDialog(o());

        BoomApiClient.getMainInstance().getUserInfo(userId, new Callback<UserSerializer>() {
            @Override
            public void success(UserSerializer user, Response response) {
                try {
                    hideLoading(loadingDialog);
                    // A null body hides the dialog and stops without binding.
                    if (user == null) {
                        return;
                    }
                    ProfileFragment.this.user = user;
                    if (!user.userIsBlockedByMe() && !user.userBlockMe()) {
                        maybeSendVisit(user.getId(), user.getGCMId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Separate try block, so binding still runs if the visit step throws.
                try {
                    lastSeenValue = user.getLastSeen();
                    bindProfile(user.getProfile(), user.getFriend(), lastSeenValue);
                    AppSession.getInstance().updateVisitState(ProfileFragment.this.user.getId(), 1, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading(loadingDialog);

                try {
                    if (RetrofitErrorHandler.isNotFound(error)) {
                        AppSession.getInstance().deleteChatUser(userId);
                        AppSession.getInstance().deleteFriend(userId);
                        AppSession.getInstance().deleteVisitsByUserId(userId);
                        ToastUtil.showMessageWithColor(m(), getString(R.string.userDeleted), Toast.LENGTH_LONG);
                        ((MainActivity) m()).setToolbarShown(false);
                        m().onBackPressed();
                    } else {
                        DialogFactory.createDialog(o(), null, getString(R.string.notConnectToServer),
                                getString(R.string.cantConnectToServer), "", getString(R.string.retry), getString(R.string.exit), false, false, new DialogCallback() {
                                    @Override
                                    public void onFirstButtonClick() {
                                        reloadOrRetry();
                                    }

                                    @Override
                                    public void onSecondButtonClick() {
                                        if (m() != null) {
                                            ((MainActivity) m()).handleBackAction();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the session profile into the field before the sex check. If an invisible-visit item
     * was bought, AppData reports asynchronously whether invisibility is active, and the visit is
     * sent only if it is not; otherwise the visit is sent directly.
     */
    private void maybeSendVisit(final int userId, final String GCMId) {
        try {
            profile = AppSession.getInstance().getProfile();

            // Visits are only reported between users of known and different sex
            if (profile.getSex() == 0 || user.getSex() == 0 || profile.getSex() == user.getSex()) {
                return;
            }

            if (AppData.getInstance().boughtItem.invisibleVisit > 0) {
                AppData.getInstance().getInvisibleVisitTime(isActivated -> sendVisitUnlessSkipped(userId, GCMId, isActivated));
            } else {
                sendVisitIfAllowed(userId, GCMId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from the invisibility check; it sends only when invisibility is off.
     */
    private void sendVisitUnlessSkipped(int userId, String GCMId, boolean isVisitInvisibilityActivated) {
        if (!isVisitInvisibilityActivated) {
            sendVisitIfAllowed(userId, GCMId);
        }
    }

    /**
     * Sends the visit with the signed-in user's id, email, name, avatar, age and sex, plus the
     * viewed user's username and push id.
     */
    private void sendVisitIfAllowed(int userId, String GCMId) {
        Profile profile = AppSession.getInstance().getProfile();
        try {
            sendVisitNotification(profile.getId(), profile.getEmail(), userId, user.getUsername(),
                    profile.getDisplayName(), GCMId, profile.getAvatar(), profile.getAge(), profile.getSex());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends at most one visit notification per visited user per day
    private void sendVisitNotification(int senderId, String senderEmail, int receiverId,
                                       String receiverUserName, String senderDisplayName, String receiverGCMId,
                                       String senderAvatar, int senderAge, int senderSex) {
        // Keeps a map from receiver id to the earliest time the next visit may be sent, which is
        // now plus 86,400,000 ms (24 hours). A visit at time T stores T + 24 h; another visit
        // before then is logged and skipped, while one after it replaces the entry and sends. A
        // missing or empty map is replaced by a new map holding this receiver, and any exception
        // still sends the notification.
        try {
            HashMap<Integer, Long> visitedProfiles = LastDrawsCache.getInstance().getVisitProfiles(m());

            if (visitedProfiles != null && visitedProfiles.size() > 0) {
                if (visitedProfiles.containsKey(receiverId)) {
                    long lastVisitTime = visitedProfiles.get(receiverId);

                    if (System.currentTimeMillis() > lastVisitTime) {
                        visitedProfiles.remove(receiverId);
                        visitedProfiles.put(receiverId, System.currentTimeMillis() + 86400000L);

                        LastDrawsCache.getInstance().saveVisitProfiles(m(), visitedProfiles);
                        new VisitNotificationTask(senderId, senderEmail, receiverId, receiverUserName,
                                senderDisplayName, receiverGCMId, senderAvatar, senderAge, senderSex).execute();
                    } else {
                        AppLogger.debug("visit profile has sent today");
                    }

                } else {
                    visitedProfiles.put(receiverId, System.currentTimeMillis() + 86400000L);
                    LastDrawsCache.getInstance().saveVisitProfiles(m(), visitedProfiles);
                    new VisitNotificationTask(senderId, senderEmail, receiverId, receiverUserName,
                            senderDisplayName, receiverGCMId, senderAvatar, senderAge, senderSex).execute();
                }

            } else {
                visitedProfiles = new HashMap<>();
                visitedProfiles.put(receiverId, System.currentTimeMillis() + 86400000L);
                LastDrawsCache.getInstance().saveVisitProfiles(m(), visitedProfiles);
                new VisitNotificationTask(senderId, senderEmail, receiverId, receiverUserName,
                        senderDisplayName, receiverGCMId, senderAvatar, senderAge, senderSex).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();

            new VisitNotificationTask(senderId, senderEmail, receiverId, receiverUserName,
                    senderDisplayName, receiverGCMId, senderAvatar, senderAge, senderSex).execute();
        }
    }

    /**
     * Shows or hides the age and its separator only when the state changes; ageVisible prevents
     * repeated visibility calls on every scroll event.
     */
    private void showAgeLabel() {
        if (!ageVisible) {
            ageVisible = true;
            age.setVisibility(View.VISIBLE);
            ageSeparator.setVisibility(View.VISIBLE);
        }
    }

    private void hideAgeLabel() {
        if (ageVisible) {
            ageVisible = false;
            age.setVisibility(View.GONE);
            ageSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Friend layout: chat and gift are enabled, the friend button becomes a red remove button that
     * asks for confirmation, and the block button asks to block. The play button keeps whatever
     * listener it already had.
     */
    private void applyFriendButtons() {
        chatBtn.setBackgroundColor(getResources().getColor(R.color.palette_light_purple));
        chatBtn.setOnClickListener(chatClickListener);

        giftBtn.setBackgroundColor(getResources().getColor(R.color.gift_color));
        giftBtn.setOnClickListener(giftClickListener);

        friendBtnIcon.setText(getString(R.string.icon_material_friend));
        friendTopTitle.setText(getString(R.string.delete_friend_top_title));
        friendBottomTitle.setText(getString(R.string.delete_friend_bottom_title));
        friendBtn.setBackgroundColor(getResources().getColor(R.color.badge_red));

        friendBtn.setOnClickListener(this::onDeleteFriendClick);

        btnBlockProfile.setText(getString(R.string.icon_cartooni_lock));
        btnBlockProfile.setOnClickListener(this::onLevelInfoClick);
    }

    final void onDeleteFriendClick(View view) {
        showDeleteFriendDialog();
    }

    private void onLevelInfoClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showBlockDialog);
    }

    /**
     * Not-friend layout, also the base for both blocked layouts. Chat is gray and hints that a
     * request comes first, gift stays enabled, the friend button sends a request, play is green
     * and enabled, and the block button asks to block.
     */
    private void applyNotFriendButtons() {
        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(this::onFriendRequestHintClick);

        giftBtn.setBackgroundColor(getResources().getColor(R.color.gift_color));
        giftBtn.setOnClickListener(giftClickListener);

        friendBtn.setBackgroundColor(getResources().getColor(R.color.app_blue_medium));
        friendBtn.setOnClickListener(this::onSendRequestClick);
        friendBtnIcon.setText(getString(R.string.icon_material_add_friend));
        friendTopTitle.setText(getString(R.string.send));
        friendBottomTitle.setText(getString(R.string.friend_requests));

        playBtn.setBackgroundColor(getResources().getColor(R.color.app_green4));
        playBtn.setOnClickListener(playClickListener);

        btnBlockProfile.setText(getString(R.string.icon_cartooni_lock));
        btnBlockProfile.setOnClickListener(this::onPendingClick);
    }

    private void onFriendRequestHintClick(View view) {
        ToastUtil.showMessage(m(), getString(R.string.friend_request_first));
    }

    void onSendRequestClick(View view) {
        inviteFriend();
    }

    private void onPendingClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showBlockDialog);
    }

    /**
     * The viewed user has blocked the viewer (block_me): starting from the not-friend layout, all
     * four action buttons turn gray and lead to a toast.
     */
    private void applyBlockedButtons() {
        applyNotFriendButtons();

        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(blockedListener);

        giftBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        giftBtn.setOnClickListener(blockedListener);

        friendBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        friendBtn.setOnClickListener(blockedListener);

        playBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        playBtn.setOnClickListener(blockedListener);

        btnBlockProfile.setText(getString(R.string.icon_cartooni_lock));
        btnBlockProfile.setOnClickListener(this::onBlockedInfoClick);
    }

    private void onBlockedInfoClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showBlockDialog);
    }

    /**
     * The viewer has blocked this user (block): chat, gift and play explain this and offer to
     * unblock, the friend button only shows a toast, and the header button shows the unlock icon
     * and opens the unblock dialog.
     */
    private void applyBlockedByMeButtons() {
        applyNotFriendButtons();

        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(enabledListener);

        giftBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        giftBtn.setOnClickListener(enabledListener);

        playBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        playBtn.setOnClickListener(enabledListener);

        friendBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        friendBtn.setOnClickListener(blockedListener);

        btnBlockProfile.setText(getString(R.string.icon_cartooni_unlock));
        btnBlockProfile.setOnClickListener(this::onSentRequestClick);
    }

    private void onSentRequestClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showUnblockDialog);
    }

    /**
     * Request already sent: chat is gray with a hint, gift is enabled, and the friend button is
     * gray with a wait toast and the waiting titles. The friend icon and the play button are left
     * unchanged.
     */
    private void applySentRequestButtons() {
        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(this::onFirstRequestToast);

        giftBtn.setBackgroundColor(getResources().getColor(R.color.gift_color));
        giftBtn.setOnClickListener(giftClickListener);

        friendBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        friendBtn.setOnClickListener(this::onWaitClick);
        friendTopTitle.setText(getString(R.string.friend_waiting_top_title));
        friendBottomTitle.setText(getString(R.string.friend_waiting_bottom_title));

        btnBlockProfile.setText(getString(R.string.icon_cartooni_lock));
        btnBlockProfile.setOnClickListener(this::onAcceptClick);
    }

    private void onFirstRequestToast(View view) {
        ToastUtil.showMessageWithColor(m(), getString(R.string.friend_request_first), Toast.LENGTH_LONG);
    }

    private void onWaitClick(View view) {
        ToastUtil.showMessageWithColor(m(), getString(R.string.wait_for_response), Toast.LENGTH_LONG);
    }


    private void onAcceptClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showBlockDialog);
    }

    /**
     * Request received: chat is gray with a hint, gift is enabled, and a green friend button
     * accepts the request.
     */
    private void applyReceivedRequestButtons() {
        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(this::onSendHintClick);

        giftBtn.setBackgroundColor(getResources().getColor(R.color.gift_color));
        giftBtn.setOnClickListener(giftClickListener);

        friendBtn.setBackgroundColor(getResources().getColor(R.color.app_green2));
        friendTopTitle.setText(getString(R.string.accept_friend_top_title));
        friendBottomTitle.setText(getString(R.string.accept_friend_bottom_title));
        friendBtn.setOnClickListener(this::onAcceptFriendClick);

        btnBlockProfile.setText(getString(R.string.icon_cartooni_lock));
        btnBlockProfile.setOnClickListener(this::onPendingCancelClick);
    }

    private void onSendHintClick(View view) {
        ToastUtil.showMessageWithColor(m(), getString(R.string.friend_request_first), Toast.LENGTH_LONG);
    }

    private void onAcceptFriendClick(View view) {
        acceptFriendRequest();
    }

    private void onPendingCancelClick(View view) {
        ViewAnimations.squeezeBounce(view, this::showBlockDialog);
    }

    /**
     * Sends a friend request with the description from the toggle dialog, behind a loading dialog.
     * On success both dialogs close; a limited response shows a timed popup one second later,
     * otherwise the status becomes sent_rq and the buttons switch to the waiting layout. A
     * forbidden failure with a known error code shows a matching toast, request_limit and unknown
     * codes stay silent, and any other failure shows a connection toast.
     */
    private void sendFriendRequest(String description) {

        final DialogFragment dialog = DialogFactory.createLoadingDialog(o());

        BoomApiClient.getMainInstance().sendFriendRequest(user.getId(), description, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse requestResponse, Response response) {
                try {
                    hideLoading(dialog);
                    hideLoading(friendRequestDialog);

                    if (requestResponse.isLimited()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Remaining seconds become whole hours with a floor of 1: 9000
                                    // s gives 2, 5400 s gives 1, and 1200 s gives 0, which is
                                    // raised to 1.
                                    int hour = requestResponse.getTimeLeft() / 3600;

                                    if (hour < 1) {
                                        hour = 1;
                                    }

                                    // With advanced search status, the popup offers only an ok
                                    // button; without it, the popup's button opens the
                                    // friend-request page.
                                    if (user.isAdvanceSearchStatus()) {
                                        String text = getString(R.string.friend_request_limit_desc, NumberFormatter.format(String.valueOf(requestResponse.getRequestCount())), NumberFormatter.format(String.valueOf(hour)));
                                        DialogFactory.createTimedPopupDialog(o(), getString(R.string.dialog_friend_request_limit_title), text, getString(R.string.ok),
                                                R.drawable.popup_btn_gray_selector, requestResponse.getTimeLeft(), true, null);
                                    } else {
                                        String text = getString(R.string.friend_request_limit_desc_adv, NumberFormatter.format(String.valueOf(requestResponse.getRequestCount())), NumberFormatter.format(String.valueOf(hour)));
                                        DialogFactory.createTimedPopupDialog(o(), getString(R.string.dialog_friend_request_limit_title), text, getString(R.string.dialog_friend_request_limit_button),
                                                0, requestResponse.getTimeLeft(), true, new DialogCallback() {
                                                    @Override
                                                    public void onFirstButtonClick() {
                                                        try {
                                                            ((MainActivity) m()).openFriendRequestPage(false, true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    } else {
                        user.setFriend("sent_rq");
                        ToastUtil.showMessage(m(), getString(R.string.friend_request_sent));
                        applySentRequestButtons();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (RetrofitErrorHandler.isForbidden(error)) {
                    try {
                        // The cause is cast to ServerError to read the error code; a failed cast
                        // lands in the catch and is only logged.
                        ServerError cause = (ServerError) error.getCause();
                        String errorCode = cause.getErrorCode();
                        switch (errorCode) {
                            case "pending":
                                ToastUtil.showMessage(m(), getString(R.string.friend_request_pending_desc));
                                break;
                            case "already_friend":
                                ToastUtil.showMessage(m(), getString(R.string.friend_request_already_friend));
                                break;
                            case "request_limit":
                            default:
                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        ToastUtil.showMessage(m(), getString(R.string.server_connecting_failed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Accepts the viewed user's pending request. Success marks the status friend and sends a local
     * updateMainNotif broadcast, saves the user as a friend, adds one friend and removes one
     * pending request in the stored profile, deletes the user's notification, and switches to the
     * friend layout. The three steps have separate try blocks, so one failing does not skip the
     * others.
     */
    private void acceptFriendRequest() {
        loadingDialog = DialogFactory.createLoadingDialog(o());

        BoomApiClient.getMainInstance().approveFriendship(user.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse requestResponse, Response response) {
                try {
                    hideLoading(loadingDialog);
                    user.setFriend("friend");
                    Intent intent = new Intent();
                    intent.setAction("updateMainNotif");
                    LocalBroadcastManager.getInstance(m()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AppSession.getInstance().saveFriend(new Friend(user.getId(),
                            user.getFullName(), user.getAvatarLink(), user.getStateAndTownName(), user.getAge(), user.getSex(), user.getLastSeen()));
                    Profile profile = AppSession.getInstance().getProfile();
                    profile.setFriendCount(profile.getFriendCount() + 1);
                    profile.setFriendRequestCount(profile.getFriendRequestCount() - 1);
                    AppSession.getInstance().changeProfileId(profile, profile.getId());
                    AppSession.getInstance().deleteNotification(user.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    applyFriendButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading(loadingDialog);
                    ToastUtil.showMessageWithColor(m(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the friendship on the server. On success it removes the local friend, lowers the
     * stored friend count by one, posts a FriendEvent, sets the status to not_friend, hides the
     * loading dialog and switches to the not-friend layout.
     */
    private void removeFriend() {
        loadingDialog = DialogFactory.createLoadingDialog(o());

        BoomApiClient.getMainInstance().deleteFriend(user.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse requestResponse, Response response) {

                try {
                    AppSession.getInstance().deleteFriend(user.getId());
                    Profile profile = AppSession.getInstance().getProfile();
                    profile.setFriendCount(profile.getFriendCount() - 1);
                    AppSession.getInstance().changeProfileId(profile, profile.getId());
                    EventBus.getDefault().post(new FriendEvent(238));
                    user.setFriend("not_friend");
                    hideLoading(loadingDialog);

                    try {
                        applyNotFriendButtons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading(loadingDialog);
                    ToastUtil.showMessageWithColor(m(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Blocks the user on the server. On success it sets the status to block, marks the local chat
     * user blocked, shows a toast and switches to the blocked-by-me layout.
     */
    private void blockUser() {
        loadingDialog = DialogFactory.createLoadingDialog(o());

        BoomApiClient.getMainInstance().blockFriend(user.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse requestResponse, Response response) {
                try {
                    user.setFriend("block");
                    AppSession.getInstance().setChatUserBlocked(user.getId(), true);
                    hideLoading(loadingDialog);

                    try {
                        ToastUtil.showMessage(m(), getString(R.string.userBlockedToast));
                        applyBlockedByMeButtons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading(loadingDialog);
                    ToastUtil.showMessageWithColor(m(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unblocks the user on the server. On success it sets the status to not_friend, clears the
     * local chat block and restores the not-friend layout.
     */
    private void unblockUser() {
        loadingDialog = DialogFactory.createLoadingDialog(o());

        BoomApiClient.getMainInstance().unblockFriend(user.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse requestResponse, Response response) {
                try {
                    user.setFriend("not_friend");
                    AppSession.getInstance().setChatUserBlocked(user.getId(), false);
                    hideLoading(loadingDialog);

                    try {
                        applyNotFriendButtons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading(loadingDialog);
                    ToastUtil.showMessageWithColor(m(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * reportInProgress rejects a new report while the type list or a submission is still pending.
     */
    void onReportClick() {
        try {
            if (reportInProgress) {
                ToastUtil.showMessage(m(), getString(R.string.please_be_patient));
            } else {
                loadReportTypes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean reportInProgress = false;

    /**
     * Fetches the report categories. The flag clears on either outcome, and an empty list is
     * treated as a failure.
     */
    private void loadReportTypes() {
        reportInProgress = true;

        BoomApiClient.getMainInstance().getProfileReportTypes(new Callback<List<ReportTypes>>() {
            @Override
            public void success(List<ReportTypes> reportTypes, Response response) {
                reportInProgress = false;
                try {
                    if (reportTypes.size() > 0) {
                        showReportTypes(reportTypes);
                    } else {
                        ToastUtil.showMessage(m(), getString(R.string.report_send_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                reportInProgress = false;
                try {
                    ToastUtil.showMessage(m(), getString(R.string.report_send_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists the server titles plus a final "other" entry; the chosen title string is sent as the
     * report type.
     */
    public void showReportTypes(List<ReportTypes> reportTypes) {
        try {
            List<String> reportTypesTitle = new ArrayList<>();
            for (ReportTypes types : reportTypes) {
                reportTypesTitle.add(types.getTitle());
            }
            reportTypesTitle.add(getString(R.string.other_report_types));


            DialogFactory.createTitledListDialog(o(), reportTypesTitle, new ReportTypeCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onItemSelected(String type) {
                    sendReport(type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A screenshot is captured before sending and may be null if capture failed. The flag is set
     * while the upload runs and cleared by either callback.
     */
    private void sendReport(String reportType) {
        File screenShot = captureScreenshot();
        reportInProgress = true;

        BoomApiClient.getMainInstance().reportUser2(user.getId(), screenShot, reportType, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                reportInProgress = false;
                try {
                    ToastUtil.showMessage(m(), getString(R.string.report_send_successful));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                reportInProgress = false;
                try {
                    ToastUtil.showMessage(m(), getString(R.string.report_send_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the window's drawing cache into a new bitmap before disabling the cache, because
     * disabling it releases the cached bitmap. The copy is written as a JPEG at quality 90 under a
     * name built from the cache path and the current time. Any failure returns null.
     */
    private File captureScreenshot() {
        File file = null;

        try {
            View screenView = m().getWindow().getDecorView().getRootView();
            screenView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());

            screenView.setDrawingCacheEnabled(false);
            String imagePath = m().getCacheDir().getPath() + "screenShot" + System.currentTimeMillis() + ".jpeg";
            file = new File(imagePath);
            OutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    /**
     * Builds the slide-show title from the placement and the competition kind, and the date line
     * from the end date.
     */
    private void showWinnerTitle(boolean isTopic, int position, String date) {
        if (isTopic) {
            slideShowCounter.setText(winnerPositionText(position) + " " + getString(R.string.topic_competition_word));
        } else {
            slideShowCounter.setText(winnerPositionText(position) + " " + getString(R.string.draw_competition_word));
        }
        slideShowDate.setText(getString(R.string.competition_date, NumberFormatter.format(date)));
    }

    /**
     * Places 1 to 3 map to ordinal strings; any other place yields an empty string, leaving only a
     * space and the competition word in the title.
     */
    private String winnerPositionText(int pos) {
        String title = "";
        AppLogger.debug("winner draw position : " + pos);
        switch (pos) {
            case 1:
                title = getString(R.string.first_person_competition);
                break;
            case 2:
                title = getString(R.string.second_person_competition);
                break;
            case 3:
                title = getString(R.string.third_person_competition);
                break;
        }
        return title;

    }

    /**
     * Requests both storage permissions only when neither is granted; if either is granted, it
     * downloads the drawing at selectedDrawIndex. onPermissionGranted matches the same request
     * code 25782 and performs the same download.
     */
    public void requestStoragePermissionOrSave() {

        if (ContextCompat.checkSelfPermission(m(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(m(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 25782);
        } else {
            AppLogger.log("DB", "PERMISSION GRANTED");
            String drawingImage = draws.get(selectedDrawIndex).getDrawingUrl();
            AppUtils.downloadDrawing(m(), drawingImage);
        }
    }

    /**
     * Only page selection is handled: it records the index and updates the slide-show title for
     * that draw.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectedDrawIndex = position;
            AppLogger.debug("selected draw position : " + position);
            AppLogger.debug("selected draw : " + draws.get(position).toString());
            DrawCompetitionWinnerModel model = draws.get(position);
            showWinnerTitle(model.isTpoic(), model.getPosition(), model.getEndDate());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Permission result event; only the request code used in requestStoragePermissionOrSave
     * triggers the download.
     */
    @Subscribe
    public void onPermissionGranted(TypeEvent event) {
        if (event.getType() == 25782) {
            String drawingImage = draws.get(selectedDrawIndex).getDrawingUrl();
            AppUtils.downloadDrawing(m(), drawingImage);

        }

    }


    /**
     * Both flags start true and are cleared when their section has no content. animateScoresIn and
     * animateWinningDrawsIn read them to skip empty sections in the entrance chain.
     */
    private boolean hasFriends = true;

    private boolean hasDraws = true;

    /**
     * Pager adapter that reads the fragment's draws field directly, so it reflects whatever list
     * is current. Each page inflates a zoomable image and loads the drawing with the display width
     * as its minimum width.
     */
    class DrawSlideAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private int width;

        public DrawSlideAdapter() {
            inflater = LayoutInflater.from(m());
            width = m().getWindowManager().getDefaultDisplay().getWidth();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = inflater.inflate(R.layout.row_drawing_competition_slider, container, false);

            PhotoView image = (PhotoView) v.findViewById(R.id.image);

            DrawCompetitionWinnerModel info = getItem(position);

            AvatarLoader.loadImageWithMinWidth(m(), image, info.getDrawingUrl(), width, null);

            // The view itself is returned as the page key, matching the identity check in
            // isViewFromObject.
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            // There are no pages while draws is null.
            return draws != null ? draws.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public DrawCompetitionWinnerModel getItem(int position) {
            return draws.get(position);
        }
    }


    /**
     * Background task that sends a visit push to the receiver's push id, carrying the sender's id,
     * name, avatar, age and sex and the action action_visit_profile.
     */
    class VisitNotificationTask extends AsyncTask<Void, Void, Void> {
        private int senderId;
        private int receiverId;
        private String senderName;
        private String gcmId;
        private String senderAvatar;
        private int senderAge;
        private int senderSex;

        private VisitNotificationTask(int senderId, String senderEmail, int receiverId,
                                      String receiverUserName, String senderName, String gcmId,
                                      String senderAvatar, int senderAge, int senderSex) {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.senderName = senderName;
            this.gcmId = gcmId;
            this.senderAvatar = senderAvatar;
            this.senderAge = senderAge;
            this.senderSex = senderSex;
        }

        @Override
        protected Void doInBackground(Void... params) {
            PushNotificationData pushNotificationData = new PushNotificationData();
            pushNotificationData.action = "action_visit_profile";
            pushNotificationData.senderId = senderId;
            pushNotificationData.receiverId = receiverId;
            pushNotificationData.senderName = senderName;
            pushNotificationData.senderAvatar = senderAvatar;
            pushNotificationData.age = senderAge;
            pushNotificationData.sex = senderSex;
            PushNotifier.sendPush(pushNotificationData, gcmId, null);
            return null;
        }
    }

}
