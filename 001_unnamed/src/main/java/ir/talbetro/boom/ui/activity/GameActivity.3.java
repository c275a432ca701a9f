package ir.talbetro.boom.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.GameChatModel;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.DrawingModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.DrawingView;
import ir.talbetro.boom.ui.customui.GuessView;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.TimerView;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import unnamed.AppSession;
import unnamed.LastDrawsCache;
import unnamed.AppUtils;
import unnamed.AvatarLoader;
import unnamed.ItemClickListener;
import unnamed.RoundDescriptionRunnable;
import unnamed.GuessOpenChatClickListener;
import unnamed.GuessOpenStickersClickListener;
import unnamed.GuessOverlayClickListener;
import unnamed.DrawModeDelayedRunnable;
import unnamed.MatchStartRunnable;
import unnamed.CategoryIconClickListener;
import unnamed.GameChatAdapter;
import unnamed.ToastHelper;
import unnamed.ColorPanel;
import unnamed.Base64Utils;
import unnamed.NumberWordCodec;
import unnamed.AppLogger;
import unnamed.SoundPlayer;
import unnamed.AppPreferences;
import unnamed.CountdownTimer;
import unnamed.CountdownListener;
import unnamed.DeviceUtils;
import unnamed.EventBus;

public class GameActivity extends BaseAppCompatActivity {
    private static final int GUESS_TIME = 200;
    public static String coinCostKey = "wFyP#jFgA";
    private static String guessWordRound1Key = "guessWordRound1";
    private static String guessWordRound2Key = "guessWordRound2";
    private static String guessWordIdRound1Key = "guessWordIDRound1";
    private static String guessWordIdRound2Key = "guessWordIDRound2";
    private static String helpImageUrl1Key = "helpImageUrl1";
    private static String helpImageUrl2Key = "helpImageUrl2";
    private static String wordSender1Key = "wordSender1";
    private static String wordSender2Key = "wordSender2";
    TextView eraserButton;
    TextView undoButton;
    TextView redoButton;
    TextView colorButton;
    ImageView colorSelectorImage;
    ViewPager drawingOptionPager;
    RelativeLayout bottomBarDrawingContainer;
    RelativeLayout drawContainer;
    View drawShadow;
    View drawOverlay;
    View guessOverlay;
    RelativeLayout guessWordLayout;
    RelativeLayout correctGuessView;
    RelativeLayout drawChatListContainer;
    ListView drawChatListView;
    FloatingActionButton drawOpenChatButton;
    RelativeLayout guessChatListContainer;
    ListView guessChatListView;
    FloatingActionButton guessOpenChatButton;
    RelativeLayout drawSendChatContainer;
    RelativeLayout guessSendChatContainer;
    TextView guessSentChatText;
    TextView drawSentChatText;
    RelativeLayout drawChatContainer;
    RelativeLayout guessChatContainer;
    TextView drawReceivedChatText;
    LinearLayout guesserCharContainer;
    SlidingUpPanelLayout guessWordSlider;
    SlidingUpPanelLayout drawingOptionSlider;
    TextView guessReceivedChatText;
    FloatingActionButton drawOpenStickersButton;
    FloatingActionButton guessOpenStickersButton;
    RelativeLayout drawSendStickerContainer;
    RelativeLayout guessSendStickerContainer;
    ImageView guessSentSticker;
    ImageView drawSentSticker;
    RelativeLayout drawStickerContainer;
    RelativeLayout guessStickerContainer;
    ImageView drawReceivedSticker;
    ImageView guessReceivedSticker;
    FrameLayout userImageContainer;
    FrameLayout enemyImageContainer;
    LinearLayout preparingBoxContainer;
    LinearLayout userDetailContainer;
    LinearLayout enemyDetailContainer;
    RelativeLayout descriptionContainer;
    RelativeLayout startRoundContainer;
    TextView roundNumberText;
    TextView painterBadge;
    TextView guesserBadge;
    LinearLayout imagesContainer;
    RelativeLayout guesserContainer;
    HorizontalScrollView enemyGuessedCharsScrollView;
    PicHolder guesserSmallAvatar;
    LinearLayout guesserDotsContainer;
    LinearLayout connectionLostBanner;
    private TextView connectionLostDescription;
    private ProgressView connectionLostProgress;
    private RelativeLayout categoryIconContainer;
    private FloatingActionButton categoryButton;
    private TextView categoryIconText;
    private ImageView categorySvgIcon;
    private DrawingView drawingView;
    private View freezeView;
    private ProgressView guessTimerProgress;
    private TimerView timerView;
    CountdownTimer guessCountdown;
    private int currentRound;
    RelativeLayout roundDescription;
    private TextView enemyGuessWordText;
    private TextView timeLeftText;
    private RelativeLayout guessViewContainer;
    private MaterialRatingBar userDrawRating;
    private MaterialRatingBar enemyDrawRating;
    private Profile userProfile;
    UserSerializer enemy;
    int categoryId;
    private boolean isRandomCategory;
    private boolean isLargeScreen;
    private int screenHeight;
    private int screenWidth;
    private boolean isRoundFinished;
    private String guessWord;
    private String enemyWord;
    private int guessWordId;
    private String helpImageUrl;
    private String wordSender;
    String opponentHelpImageUrl;
    boolean gameEnded;
    boolean startRoundReceived;
    private boolean isPlayWithFriends;
    boolean isInForeground;
    boolean isSocketConnected;
    int firstRoundType;
    CHorizentalScrollView horizontalScroll;
    ViewAnimator viewAnimator;
    RelativeLayout guessViewParent;
    GuessView guessView;
    TextView rightTabText;
    TextView leftTabText;
    TextView guessWordText;
    TextView scaledGuessWordText;
    TextView questionSenderText;
    TextView penButton;
    TextView rulerButton;
    TextView markerButton;
    final String logTag;
    private int roundIndex;
    private boolean guessPanelExpanded;
    private String[] guessWords;
    private int[] guessWordIds;
    private String[] helpImageUrls;
    private String[] wordSenders;
    List<GameChatModel> chatMessages;
    Handler uiHandler;
    boolean didLose;
    private CountdownListener countdownListener;
    private ItemClickListener chatItemClickListener;

    public interface Callback {
        void onComplete();
    }

    public enum PurchaseState {
        notSet(0),
        waiting(1),
        bought(2);

        public final int value;

        PurchaseState(int value) {
            this.value = value;
        }
    }

    /**
     * Builds the launch intent for a match. The caller's intent is reused and its target class is
     * replaced with GameActivity. Index 1 words, ids, senders and help URLs belong to round one
     * and index 2 values to round two. firstRoundType decides which pair this player gets; see
     * readIntentExtras.
     */
    public static Intent newIntent(Context callingActivity, Intent intent, int firstRoundType, String guessWord1, int guessWordId1, String guessWord2, int guessWordId2, String wordSender1, String wordSender2, String helpImageUrl1, String helpImageUrl2, UserSerializer enemyInfo, boolean isPlayWithFriends, boolean startRoundReceived) {

        intent.putExtra("firstRoundType", firstRoundType);
        intent.putExtra(guessWordRound1Key, guessWord1);
        intent.putExtra(guessWordRound2Key, guessWord2);
        intent.putExtra(guessWordIdRound1Key, guessWordId1);
        intent.putExtra(guessWordIdRound2Key, guessWordId2);
        intent.putExtra(wordSender1Key, wordSender1);
        intent.putExtra(wordSender2Key, wordSender2);
        intent.putExtra(helpImageUrl1Key, helpImageUrl1);
        intent.putExtra(helpImageUrl2Key, helpImageUrl2);
        intent.putExtra("enemyInfo", enemyInfo);
        intent.putExtra("startRoundReceived", startRoundReceived);
        intent.putExtra("isPlayWithFriends", isPlayWithFriends);

        intent.setClass(callingActivity, GameActivity.class);

        // A missing opponent only shows a toast. The intent is still returned, and the guess
        // screen then falls back to an "unknown" name and a default avatar.
        if (enemyInfo == null) {
            ToastHelper.showMessageWithColor(callingActivity, "اشکال در اطلاعات حریف", 1);
        }

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Drawing data left from an earlier match is wiped before anything else, so this match
        // starts with an empty drawing table even when the activity is about to end itself below.
        AppSession.getInstance().clearTable(DrawingModel.class);

        readIntentExtras();

        // A non-null saved state means the system destroyed and recreated the activity mid-match.
        // The match cannot be resumed from that state, so it is ended as a loss and no layout,
        // socket binding or event bus registration is done on this path.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);

            AppLogger.debug(logTag, "activity was destroyed & recreated due to low memory. finishing Game...");
            ToastHelper.showResource(this, R.string.you_left_the_game_start_again);

            // didLose is set before endGame so that whatever endGame reads sees the loss already
            // recorded.
            didLose = true;
            endGame("forceLoose");

        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            setContentView(R.layout.activity_game);
            // Keep the game visible and the screen awake, also over the lock screen
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The cached help-image price is stored Base64 encoded. It is decoded, parsed as
                // an int and re-encoded with NumberWordCodec into the shared static coinCostKey.
                // When the cache is empty the previous value of coinCostKey stays in place.
                String coin = LastDrawsCache.getInstance().getHelpImageCoinCount(this);
                if (!TextUtils.isEmpty(coin)) {
                    coinCostKey = NumberWordCodec.encodeNumber(Integer.parseInt(Base64Utils.decodeBase64(coin)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            EventBus.getInstance().register(this);
            // Screen size categories 4 and 5 are treated as large screens; every other value
            // counts as normal size.
            isLargeScreen = DeviceUtils.getScreenSizeCategory(this) == 4 ||
                    DeviceUtils.getScreenSizeCategory(this) == 5;
            userProfile = AppSession.getInstance().getProfile();
            // These flags start in their fresh-match state before the socket binding, since socket
            // callbacks may read them as soon as the binding exists.
            this.isInForeground = true;
            this.isSocketConnected = true;
            this.gameEnded = false;
            // bindToWebSocket runs before setupViews, which builds the views and calls startMatch.
            this.bindToWebSocket();
            this.setupViews();

            // The UI-visibility listener is installed only on the Jelly Bean to KitKat range of
            // API levels.
            if (AppUtils.isJellyBeanOnly() || AppUtils.isJellyBeanToKitKat()) {
                DeviceUtils.setUiVisibilityListener(this);
            }
            // The result-updated preference is cleared here, at the start of the match, so a stale
            // flag from an earlier game is not seen as this game's result.
            AppPreferences.setResultUpdated(this, false);
        }

    }

    /**
     * Copies the two rounds' data out of the intent. firstRoundType defaults to 1 when absent.
     * With firstRoundType 1 this player takes the round-one word, id, help URL and sender, and
     * enemyWord and opponentHelpImageUrl come from round two. Any other value swaps the two sets.
     * For example, firstRoundType 2 gives guessWord = guessWords[1] and enemyWord = guessWords[0].
     */
    private void readIntentExtras() {
        AppLogger.debug("GameActivity", "extract values");
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            openMainWithCategory(categoryId);
        }
        firstRoundType = extras.getInt("firstRoundType", 1);
        // currentRound starts out equal to the first round type, so the two use the same values.
        currentRound = firstRoundType;

        guessWords[0] = extras.getString(guessWordRound1Key);
        guessWords[1] = extras.getString(guessWordRound2Key);
        wordSenders[0] = extras.getString(wordSender1Key);
        wordSenders[1] = extras.getString(wordSender2Key);
        guessWordIds[0] = extras.getInt(guessWordIdRound1Key);
        guessWordIds[1] = extras.getInt(guessWordIdRound2Key);
        helpImageUrls[0] = extras.getString(helpImageUrl1Key);
        helpImageUrls[1] = extras.getString(helpImageUrl2Key);

        enemy = (UserSerializer) extras.getSerializable("enemyInfo");
        // catId, isRandomCategory and startRoundReceived are read from the intent itself, with
        // defaults of 0, false and false when absent.
        categoryId = getIntent().getIntExtra("catId", 0);
        isRandomCategory = getIntent().getBooleanExtra("isRandomCategory", false);
        startRoundReceived = getIntent().getBooleanExtra("startRoundReceived", false);

        isPlayWithFriends = getIntent().getBooleanExtra("isPlayWithFriends", false);
        if (firstRoundType == 1) {
            guessWord = guessWords[0];
            guessWordId = guessWordIds[0];
            helpImageUrl = helpImageUrls[0];
            wordSender = wordSenders[0];
            enemyWord = guessWords[1];
            opponentHelpImageUrl = helpImageUrls[1];
        } else {
            guessWord = guessWords[1];
            guessWordId = guessWordIds[1];
            helpImageUrl = helpImageUrls[1];
            wordSender = wordSenders[1];
            enemyWord = guessWords[0];
            opponentHelpImageUrl = helpImageUrls[0];
        }
    }

    private void findViews() {
        this.horizontalScroll = (CHorizentalScrollView) findViewById(R.id.bottomBar_horizentalview);
        this.viewAnimator = (ViewAnimator) findViewById(R.id.match_viewAnimator);
        this.guessView = (GuessView) findViewById(R.id.guess_view);
        this.rightTabText = (TextView) findViewById(R.id.bottomBar_horizentalview_drawing_rightScrollArrow);
        this.leftTabText = (TextView) findViewById(R.id.bottomBar_horizentalview_drawing_leftScrollArrow);
        this.guessWordText = (TextView) findViewById(R.id.guess_word);
        this.scaledGuessWordText = (TextView) findViewById(R.id.guess_word_scaled);
        this.questionSenderText = (TextView) findViewById(R.id.question_sender);
        this.penButton = (TextView) findViewById(R.id.matchActivity_penSelector_btn);
        this.rulerButton = (TextView) findViewById(R.id.matchActivity_rulerSelector_btn);
        this.markerButton = (TextView) findViewById(R.id.matchActivity_markerSelector_btn);
        this.eraserButton = (TextView) findViewById(R.id.matchActivity_eraserSelector_btn);
        this.undoButton = (TextView) findViewById(R.id.matchActivity_undoSelector_btn);
        this.redoButton = (TextView) findViewById(R.id.matchActivity_redoSelector_btn);
        this.colorButton = (TextView) findViewById(R.id.btnColorSelector);
        this.colorSelectorImage = (ImageView) findViewById(R.id.matchActivity_colorSelector_btn);
        this.drawingOptionPager = (ViewPager) findViewById(R.id.drawingOptionPager);
        this.bottomBarDrawingContainer = (RelativeLayout) findViewById(R.id.bottomBar_drawing_container);
        this.drawContainer = (RelativeLayout) findViewById(R.id.sliderLayout);
        this.drawShadow = findViewById(R.id.drawShadowLayout);
        this.drawOverlay = findViewById(R.id.shadowLayoutAbove);
        this.guessOverlay = findViewById(R.id.guess_shadowLayoutAbove);
        this.guessWordLayout = (RelativeLayout) findViewById(R.id.guessWordSliderParent);
        this.correctGuessView = (RelativeLayout) findViewById(R.id.enemyGuessRightPopUp);
        this.drawChatListContainer = (RelativeLayout) findViewById(R.id.draw_chatListContainer);
        this.drawChatListView = (ListView) findViewById(R.id.draw_chatListview);
        this.drawOpenChatButton = (FloatingActionButton) findViewById(R.id.draw_btnOpenChat);
        this.guessChatListContainer = (RelativeLayout) findViewById(R.id.guess_chatListContainer);
        this.guessChatListView = (ListView) findViewById(R.id.guess_chatListview);
        this.guessOpenChatButton = (FloatingActionButton) findViewById(R.id.guess_btnOpenChat);
        this.drawSendChatContainer = (RelativeLayout) findViewById(R.id.draw_showSendChatContainer);
        this.guessSendChatContainer = (RelativeLayout) findViewById(R.id.guess_showChatSendContainer);
        this.guessSentChatText = (TextView) findViewById(R.id.guess_txtSendChat);
        this.drawSentChatText = (TextView) findViewById(R.id.draw_txtSendChat);
        this.drawChatContainer = (RelativeLayout) findViewById(R.id.draw_showChatContainer);
        this.guessChatContainer = (RelativeLayout) findViewById(R.id.guess_showChatContainer);
        this.drawReceivedChatText = (TextView) findViewById(R.id.draw_txtReceivedChat);
        this.guessReceivedChatText = (TextView) findViewById(R.id.guess_txtReceivedChat);
        this.userImageContainer = (FrameLayout) findViewById(R.id.midPage_user_image_container);
        this.enemyImageContainer = (FrameLayout) findViewById(R.id.midPage_enemy_image_container);
        this.userDrawRating = (MaterialRatingBar) findViewById(R.id.midPage_user_drawRating);
        this.enemyDrawRating = (MaterialRatingBar) findViewById(R.id.midPage_enemy_drawRating);
        this.preparingBoxContainer = (LinearLayout) findViewById(R.id.preparingBoxContainer);
        this.userDetailContainer = (LinearLayout) findViewById(R.id.midPage_user_detail_container);
        this.enemyDetailContainer = (LinearLayout) findViewById(R.id.midPage_enemy_detail_container);
        this.descriptionContainer = (RelativeLayout) findViewById(R.id.descriptionViewContainer);
        this.startRoundContainer = (RelativeLayout) findViewById(R.id.midPage_start_round_container);
        this.roundNumberText = (TextView) findViewById(R.id.midPage_round_number);
        this.painterBadge = (TextView) findViewById(R.id.midPage_painter_badge);
        this.guesserBadge = (TextView) findViewById(R.id.midPage_guesser_badge);
        this.imagesContainer = (LinearLayout) findViewById(R.id.midPage_images_container);

        this.drawingView = (DrawingView) findViewById(R.id.drawing);
        this.freezeView = findViewById(R.id.match_freezeView);
        this.guesserContainer = (RelativeLayout) findViewById(R.id.guesserContainer);
        this.enemyGuessedCharsScrollView = (HorizontalScrollView) findViewById(R.id.enemyGuessedCharsScrollView);
        this.guesserSmallAvatar = (PicHolder) findViewById(R.id.guesser_small_avatar);
        this.guesserDotsContainer = (LinearLayout) findViewById(R.id.guesser_dots_container);
        this.guesserCharContainer = (LinearLayout) findViewById(R.id.guesser_char_container);
        this.guessWordSlider = (SlidingUpPanelLayout) findViewById(R.id.guessWordSlider);
        this.drawingOptionSlider = (SlidingUpPanelLayout) findViewById(R.id.drawingOptionSlider);
        this.drawOpenStickersButton = (FloatingActionButton) findViewById(R.id.draw_btnOpenStickers);
        this.guessOpenStickersButton = (FloatingActionButton) findViewById(R.id.guess_btnOpenStickers);
        this.drawSendStickerContainer = (RelativeLayout) findViewById(R.id.draw_showSendStickerContainer);
        this.guessSendStickerContainer = (RelativeLayout) findViewById(R.id.guess_showSendStickerContainer);
        this.drawSentSticker = (ImageView) findViewById(R.id.draw_sentSticker);
        this.guessSentSticker = (ImageView) findViewById(R.id.guess_sentSticker);
        this.drawStickerContainer = (RelativeLayout) findViewById(R.id.draw_showStickerContainer);
        this.guessStickerContainer = (RelativeLayout) findViewById(R.id.guess_showStickerContainer);
        this.drawReceivedSticker = (ImageView) findViewById(R.id.draw_receivedSticker);
        this.guessReceivedSticker = (ImageView) findViewById(R.id.guess_receivedSticker);
    }

    /**
     * Views must be looked up before the screen size is read and the animations are set, and
     * startMatch runs last because it uses viewAnimator and the other views found here.
     */
    private void setupViews() {
        this.findViews();
        // Both dimensions come from the default display at match start and are not refreshed
        // later.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
        this.viewAnimator.setInAnimation(inAnim);
        this.viewAnimator.setOutAnimation(outAnim);
        this.startMatch();
    }

    /**
     * The selected palette color is reset to -1, meaning no color is chosen, so a selection from a
     * previous match does not carry over.
     */
    final void startMatch() {
        ColorPanel.selectedIndex = -1;
        SoundPlayer.getInstance().playMusicLooped(this.roundIndex, true);
        // firstRoundType 1 opens in draw mode on animator child 2, and the follow-up draw-mode
        // runnable fires 500 ms later. Any other value opens guess mode on child 0. Both branches
        // post the match-start runnable 3200 ms after this call.
        if (this.firstRoundType == 1) {

            this.viewAnimator.setVisibility(View.VISIBLE);
            this.initDrawMode();
            this.viewAnimator.setDisplayedChild(2);
            this.uiHandler.postDelayed(DrawModeDelayedRunnable.create(this), 500L);
        } else {
            this.viewAnimator.setVisibility(View.VISIBLE);
            this.setupGuessViews();
            this.viewAnimator.setDisplayedChild(0);
        }

        this.runOnUiSafely();
        this.postTracked(MatchStartRunnable.create(this), 3200L);
    }

    /**
     * Builds the guess-mode screen. The timer label and the countdown both use GUESS_TIME, 200
     * seconds, which the countdown receives as 200 * 1000 = 200000 ms. The progress bar starts
     * full at 1.0.
     */
    private void setupGuessViews() {
        guessViewParent = (RelativeLayout) findViewById(R.id.guessViewParent);
        timerView = (TimerView) findViewById(R.id.matchActivity_timer);
        timerView.setCounterTime(String.valueOf(GUESS_TIME));

        guessTimerProgress = (ProgressView) findViewById(R.id.matchActivity_timer_progress_guess);
        guessTimerProgress.setProgress(1.0F);
        guessCountdown = new CountdownTimer(this, guessTimerProgress, timerView.getCounter(), (long) GUESS_TIME * 1000, countdownListener);
        this.guessViewContainer = (RelativeLayout) findViewById(R.id.guessViewContainer);
        this.enemyGuessWordText = (TextView) findViewById(R.id.enemy_guess_word);
        this.timeLeftText = (TextView) findViewById(R.id.timeLeft);
        // The opponent's word is the one from the other round, as chosen in readIntentExtras.
        this.enemyGuessWordText.setText(getString(R.string.user_guess_word, enemyWord));
        this.categoryIconContainer = (RelativeLayout) findViewById(R.id.guess_categoryIconContainer);
        // A category that is missing, or whose color string is not a valid hex color, lands in the
        // catch block below and hides the whole category icon. An empty color also hides it, even
        // though the icon is still filled in.
        try {
            this.categoryIconText = (TextView) findViewById(R.id.guess_categoryIcon);
            this.categorySvgIcon = (ImageView) findViewById(R.id.guess_categorySvgIcon);
            this.categoryButton = (FloatingActionButton) findViewById(R.id.guess_btnCategoryIcon);
            Category cat = AppSession.getInstance().getCategoryById(categoryId);
            if (TextUtils.isEmpty(cat.color)) {
                this.categoryIconContainer.setVisibility(View.GONE);
            }
            // A non-empty SVG icon takes priority over the text icon. The text view is set to
            // INVISIBLE rather than GONE, so the layout keeps its place.
            if (!TextUtils.isEmpty(cat.svgIcon)) {
                this.categorySvgIcon.setVisibility(View.VISIBLE);
                this.categoryIconText.setVisibility(View.INVISIBLE);
                AvatarLoader.loadImageOrSvg(this, cat.getSvgImageUrl(), this.categorySvgIcon);
            } else {
                this.categorySvgIcon.setVisibility(View.INVISIBLE);
                this.categoryIconText.setVisibility(View.VISIBLE);
                this.categoryIconText.setText(cat.icon);
            }
            // The stored color has no leading '#', so one is added before parsing. For example,
            // "ff8800" is parsed as "#ff8800".
            final int color = Color.parseColor("#" + cat.color);
            this.categoryButton.setBackgroundColor(color);
            this.categoryButton.setOnClickListener(CategoryIconClickListener.create(this, cat));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.categoryIconContainer.setVisibility(View.GONE);
        }
        this.connectionLostBanner = (LinearLayout) findViewById(R.id.guessConnectionLostBannerContainer);
        this.connectionLostDescription = (TextView) findViewById(R.id.guessConnectionLostDescription);
        this.connectionLostProgress = (ProgressView) findViewById(R.id.guessConnectionLostCounterProgress);
        this.connectionLostProgress.a();
        this.roundDescription = (RelativeLayout) findViewById(R.id.guess_round_description);
        // Posting to the view defers the runnable until the view is attached and laid out, so it
        // can work with the view's measured size.
        this.roundDescription.post(RoundDescriptionRunnable.create(this));

        PicHolder userPic = (PicHolder) findViewById(R.id.activity_userPic);
        userPic.setCustomBackground(R.drawable.game_avatar_bg);
        PicHolder enemyPic = (PicHolder) findViewById(R.id.activity_enemyPic);
        enemyPic.setCustomBackground(R.drawable.game_avatar_bg);
        TextView firstPlayerName = (TextView) findViewById(R.id.guessModeFirstPlayerName);
        TextView firstPlayerLabel = (TextView) findViewById(R.id.guessModeFirstPlayerLabel);
        TextView secondPlayerName = (TextView) findViewById(R.id.guessModeSecondPlayerName);
        TextView secondPlayerLabel = (TextView) findViewById(R.id.guessModeSecondPlayerLabel);

        firstPlayerName.setText(userProfile.getDisplayName());
        firstPlayerLabel.setText(userProfile.getNickName());

        AvatarLoader.loadPicHolderImageDefault(this, userPic, userProfile.getAvatar(), userProfile.getSex());
        if (enemy != null) {
            secondPlayerName.setText(enemy.getDisplayName());
            // An empty nickname is shown as the default nickname string instead of a blank label.
            if (!TextUtils.isEmpty(enemy.getNickName())) {
                secondPlayerLabel.setText(enemy.getNickName());
            } else {
                secondPlayerLabel.setText(getString(R.string.defultNickName));
            }
            AvatarLoader.loadPicHolderImageDefault(this, enemyPic, enemy.getAvatarLink(), enemy.getSex());
        } else {
            secondPlayerName.setText(getString(R.string.unknown));
            secondPlayerLabel.setText(getString(R.string.defultNickName));

            // With no opponent data the avatar loader gets an empty link and sex 0, so it shows
            // its default image.
            AvatarLoader.loadPicHolderImageDefault(this, enemyPic, "", 0);
        }

        // The guess-word panel is set to overlay the content instead of resizing it.
        this.guessWordSlider.setOverlayed(true);
        SlidingUpPanelLayout.c listener = new SlidingUpPanelLayout.c() {
            @Override
            public void a(View panel) {
                guessPanelExpanded = false;
            }

            @Override
            public void b(View panel) {
                guessPanelExpanded = true;
            }

            @Override
            public void c(View panel) {

            }

            @Override
            public void d(View panel) {

            }

            @Override
            public void a(View panel, float slideOffset) {
                setMainTransitionProgress(slideOffset);
                setPanelTransitionProgress(slideOffset);
            }
        };
        this.guessWordSlider.setPanelSlideListener(listener);

        // The chat list is set up before the adapter is attached to it.
        this.setupChatList();

        // The canned chat phrases come from a string array resource, and the same list backs the
        // adapter and chatMessages.
        this.chatMessages = GameChatModel.createGameChatLis(getResources().getStringArray(R.array.gameChatList));
        GameChatAdapter chatAdapter = new GameChatAdapter(this, chatMessages);
        chatAdapter.setListener(this.chatItemClickListener);
        this.guessChatListView.setAdapter(chatAdapter);

        this.guessOpenChatButton.setOnClickListener(GuessOpenChatClickListener.create(this));
        this.guessOpenStickersButton.setOnClickListener(GuessOpenStickersClickListener.create(this));
        this.guessOverlay.setOnClickListener(GuessOverlayClickListener.create(this));
    }
}
