package ir.talbetro.boom.ui.activity;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.leinardi.android.speeddial.SpeedDialView;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import ir.talbetro.boom.model.GameChatModel;
import ir.talbetro.boom.model.GuessWord;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.db.RecentPlayers;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.DrawingView;
import ir.talbetro.boom.ui.customui.GuessView;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.TimerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import unnamed.LoadingDialog;
import unnamed.DialogTagEvent;
import unnamed.GameListener;
import unnamed.IntCallback;
import unnamed.PaintingListener;
import unnamed.ToolsPagerAdapter;
import unnamed.IndexCallback;
import unnamed.LevelCallback;
import unnamed.CountdownTimer;
import unnamed.CountdownListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.graphics.drawable.TransitionDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import ir.talbetro.boom.R;
import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;
import ir.talbetro.boom.model.websocket.UserUndoRedo;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import unnamed.PanelStateEvent;
import unnamed.AnimatorEndListener;
import unnamed.GameActivityFortyBRunnable;
import unnamed.GameRunnable1;
import unnamed.GameRunnable5;
import unnamed.TaskRelay04;
import unnamed.ClickRelay11;
import unnamed.CategoryClickRelay01;
import unnamed.TaskRelay14;
import unnamed.IntRelay01;
import unnamed.IntRelay02;
import unnamed.ToastUtil;
import unnamed.TimerDialog;
import unnamed.AppLogger;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.DrawingModel;
import unnamed.AppSession;
import unnamed.BoomDatabase;
import unnamed.LastDrawsCache;
import unnamed.AppUtils;
import unnamed.ConnectionListener;
import unnamed.AvatarLoader;
import unnamed.GameChatAdapter;
import unnamed.ColorPalettePopup;
import unnamed.Base64Utils;
import unnamed.NumberWordCodec;
import unnamed.SoundPlayer;
import unnamed.AppPreferences;
import unnamed.ViewUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import ir.talbetro.boom.ui.customui.PagerSlidingTabStrip;
import unnamed.QueryListener;
import unnamed.GameTouchListener;
import unnamed.GameCategoryClickListener;
import unnamed.GameCallback;
import unnamed.GameIntCallback;
import unnamed.DialogFactory;
import unnamed.ViewAnimations;
import unnamed.NumberFormatter;
import android.support.v4.content.ContextCompat;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.OvershootInterpolator;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import java.util.regex.Pattern;
import unnamed.ClickRelay06;
import unnamed.ClickRelay07;
import unnamed.ClickRelay08;
import unnamed.ClickRelay09;
import unnamed.ClickRelay10;
import unnamed.EmptyTaskRelay01;
import unnamed.GuessWordUtils;
import unnamed.SpeedDialRelay;
import unnamed.TaskRelay02;
import unnamed.TaskRelay03;
import unnamed.TaskRelay05;
import unnamed.TaskRelay06;
import unnamed.TaskRelay07;
import unnamed.TaskRelay08;
import unnamed.TaskRelay17;
import android.view.animation.AccelerateDecelerateInterpolator;
import ir.talbetro.boom.model.SuggestWordResponse;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.ReportTypes;
import java.util.Collections;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import unnamed.AchievementManager;
import unnamed.RetrofitErrorHandler;
import unnamed.BoomApiClient;
import unnamed.TaskRelay09;
import unnamed.StringCallback2;
import unnamed.BillingManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import ir.talbetro.boom.model.websocket.GameEventFlag;
import java.io.File;
import java.io.FileOutputStream;
import unnamed.AnimatorFactory;
import unnamed.ServerError;
import unnamed.DialogCallback;
import unnamed.ReportTypeCallback;
import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;
import com.google.gson.Gson;
import unnamed.ConnectionManager;
import unnamed.DeviceListener;
import unnamed.DrawPanelResizeEvent;
import unnamed.HelpImageEvent;
import unnamed.InviteToPlayEvent;
import unnamed.InviteToPlayHandler;
import unnamed.P2pDeviceListener;
import ir.talbetro.boom.model.rest.UpdateStoreItemResponse;
import ir.talbetro.boom.model.rest.UserPicture;
import unnamed.ArgsTaskRelay02;
import unnamed.ClickRelay12;
import unnamed.ProgressRelay01;
import unnamed.ProgressRelay02;
import unnamed.TaskRelay15;
import unnamed.TaskRelay16;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Holds its state in many fields that the constructor, the socket listener, the animation
 * listeners and the static dispatch methods at the end of the class all read and write. Most steps
 * run on the main thread through uiHandler or view posts, so the order in which they fire sets the
 * match timeline.
 */
public class GameActivity extends BaseAppCompatActivity {

    /**
     * A callback with a single method. initDrawMode fills actionCallback with
     * GameCallback.create(this), and expandDrawPanel calls onComplete each time it opens the draw
     * options panel.
     */
    public interface ActionCallback {
        void onComplete();
    }

    /**
     * State of the image-help purchase. It is notSet until a purchase starts. It is waiting while
     * buyHelpWithStore or buyHelpWithCoins has a request out, since they post
     * HelpImageEvent(waiting) on the bus. It is bought once the server confirms. requestHelpImage
     * picks its branch from this state.
     */
    public enum PurchaseState {
        notSet(0),
        waiting(1),
        bought(2);

        public final int value;

        PurchaseState(int value) {
            this.value = value;
        }
    }

    public static String token = "wFyP#jFgA";
    /**
     * Extra keys shared by newIntent, which writes each round's word, word id, help image URL and
     * word sender, and readIntentExtras, which reads them back. The two methods must use the same
     * names, or the extras come back as null or 0.
     */
    private static String guessWordRound1Key = "guessWordRound1";
    private static String guessWordRound2Key = "guessWordRound2";
    private static String guessWordIdRound1Key = "guessWordIDRound1";
    private static String guessWordIdRound2Key = "guessWordIDRound2";
    private static String helpImageUrl1Key = "helpImageUrl1";
    private static String helpImageUrl2Key = "helpImageUrl2";
    private static String wordSender1Key = "wordSender1";
    private static String wordSender2Key = "wordSender2";
    /**
     * Letter buttons per row in both the keyboard and the answer slots. It is static, so every
     * instance shares it. setupRound sets it to 8 for screen size categories 2 to 5 before any
     * button is built. Other categories keep 7, or whatever an earlier instance left in it.
     */
    public static int charsPerRow = 7;
    TextView descriptionText;
    TextView hintText;
    TextView roundEndText;
    TextView opponentNameText;
    ImageView categoryImage;
    ViewPager drawingOptionPager;
    RelativeLayout bottomBarDrawingContainer;
    RelativeLayout picHolderContainer;
    View chatBarView;
    View drawOverlay;
    View bottomOverlay;
    RelativeLayout chatPanel;
    RelativeLayout chatMessageBox;
    RelativeLayout bottomPanel;
    ListView chatListView;
    RelativeLayout guessChatPanel;
    ListView guessChatListView;
    View guessChatButton;
    RelativeLayout answerResultContainer;
    RelativeLayout drawContainer;
    TextView chatMessageText;
    TextView guessChatMessageText;
    RelativeLayout descriptionContainer;
    RelativeLayout bottomLayout;
    TextView enemyAnswerAlertText;
    LinearLayout chooseLayout;
    public TextView scoreLabel;
    TextView enemyTimeAnswerText;
    FloatingActionButton drawOpenStickersButton;
    FloatingActionButton clearButton;
    RelativeLayout drawSendStickerContainer;
    RelativeLayout guessSendStickerContainer;
    ImageView avatarImage;
    ImageView enemyAvatarImage;
    RelativeLayout helpImageContainer;
    RelativeLayout helpImageContainer2;
    ImageView firstHelpImage;
    ImageView secondHelpImage;
    FrameLayout frameRight;
    LinearLayout keyboardRowTop;
    LinearLayout keyboardRowBottom;
    LinearLayout centerBox;
    RelativeLayout expandPanel;
    RelativeLayout choosePanel;
    TextView leftTabText;
    TextView rightTabText;
    TextView hintLabel;
    LinearLayout timeBox;
    RelativeLayout topContainer;
    HorizontalScrollView enemyCharsScrollView;
    PicHolder opponentHolder;
    LinearLayout correctGuessLayout;
    private FloatingActionButton nextButton;
    private LinearLayout guessAgainContainer;
    private TextView correctGuessText;
    private TextView correctGuessText2;
    private TextView guessAgainButton;
    LinearLayout outerGuessAgainContainer;
    private TextView connectionLostTextView;
    private ProgressView connectionLostProgress;
    private RelativeLayout connectionLostContainer;
    private FloatingActionButton connectionLostButton;
    private TextView drawMessageView;
    private ImageView drawImage;
    private RelativeLayout drawingContainer;
    private RelativeLayout enemyDrawContainer;
    private DrawingView drawingView;
    private ImageView enemyDrawImage;
    private View selectedTabView;
    PicHolder picHolder;
    private PicHolder enemyPic;
    private ProgressView drawTimerProgress;
    private TimerView timerView;
    /**
     * The round countdown, rebuilt for each round by initDrawMode or setupGuessViews with a 200 s
     * span and gameSocketListener. startRound2 resets and starts it. finishRound2, pauseTimer and
     * finishGame pause it. onReportClicked and onCorrectAnswer read its remaining milliseconds.
     */
    CountdownTimer drawCountdown;
    private int drawPanelHeight;
    RelativeLayout correctGuessView;
    private TextView roundEndScoreLabel;
    private TextView roundEndOpponentText;
    private RelativeLayout doneGuessLayout;
    private MaterialRatingBar ratingBar;
    private MaterialRatingBar enemyRatingBar;
    private RelativeLayout counterLayout;
    /**
     * The signed-in player's profile, read from AppSession in onCreate. Its name, nickname,
     * avatar, age, location and draw rating fill this player's side of every screen.
     */
    private Profile userProfile;
    UserSerializer opponent;
    int categoryId;
    /**
     * Flags spread over the match. gameFinished tells finish and onDestroy whether the match ended
     * through finishGame without the back button. correctAnswered and correctFinished make the
     * correct-answer path run only once per round.
     */
    private boolean paused;
    LoadingDialog connectionDialog;
    private LoadingDialog exitDialog;
    LoadingDialog endDialog;
    private LoadingDialog loseDialog;
    private DialogTagEvent tagEvent;
    private int coinRetryCount;
    private boolean chatScrolled;
    private boolean adLoaded;
    boolean chatOpened;
    boolean correctAnswered;
    boolean correctFinished;
    boolean enemyBackPressed;
    boolean didLose;
    boolean roundStarted;
    /**
     * Set in initDrawMode and called by expandDrawPanel, so the draw panel must not be expanded
     * before initDrawMode has run.
     */
    private GameActivity.ActionCallback actionCallback;
    private int letterSize;
    private int letterMargin;
    private String guessWord;
    private String enemyPicPath;
    private boolean firstRun;
    boolean gameFinished;
    boolean enemyLeft;
    private String enemyWord;
    private String helpImageUrl;
    private int guessWordId;
    private String helpImageUrl2;
    private String enemyDrawingPath;
    String answerTime;
    Runnable restartRunnable;
    Runnable hideHintRunnable;
    /**
     * Maps each answer-slot index to whether that slot is still open: true means empty, false
     * means filled. initCharVisibility marks every index of answerWord open. Filling a slot (key
     * tap, letter help, word suggestion) puts false, and giving a letter back puts true again.
     * findSelectedIndex returns the lowest index still marked true.
     */
    private HashMap<Integer, Boolean> charVisibility;
    String opponentHelpImageUrl;
    String encodedToken;
    RelativeLayout answerPanel;
    private RelativeLayout doneGuessButtonPanel;
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private LinearLayout answerBoxLayout;
    private LinearLayout chooseFirstRow;
    private LinearLayout chooseSecondRow;
    private LinearLayout chooseThirdRow;
    LinearLayout answerBar;
    RelativeLayout categoryIconContainer;
    private SpeedDialView speedDial;
    private SpeedDialView reportDial;
    RelativeLayout bottomBar;
    private TextView categoryIconText;
    private TextView helpIconView;
    private Typeface guessTypeface;
    boolean myTurn;
    boolean isDrawer;
    boolean drawingSent;
    boolean roundEnded;
    boolean timeUp;
    private boolean waitingForEnemy;
    boolean enemyOnline;
    boolean soundEnabled;
    boolean vibrationEnabled;
    /**
     * Set once from firstRoundType in readIntentExtras. bindMidPageViews and animateLanding choose
     * the mid-page labels and badge icons from it.
     */
    int currentRound;
    /**
     * The role this player is playing now: 1 draws, 0 guesses. toggleRole flips it between rounds,
     * and matchMode mirrors it.
     */
    int roundIndex;
    private ToolsPagerAdapter pagerAdapter;
    private ArrayList<GuessWord> guessWords;
    long startTime;
    CHorizentalScrollView horizontalScroll;
    ViewAnimator viewAnimator;
    RelativeLayout guessContainer;
    GuessView guessView;
    TextView guessWordText;
    TextView scaledGuessWordText;
    TextView questionSenderText;
    TextView counterText;
    TextView guessReceivedChatText;
    TextView roundNumberText;
    /**
     * Each final below is set exactly once, by its initializer or by the constructor; Java rejects
     * a second assignment.
     */
    private final int letterMarginDp = 4;
    /**
     * Fixed limits, costs and delays kept as finals; the constructor sets the ones without an
     * initializer.
     */
    public final int maxReconnects = 3;
    private final int helpCost = 20;
    private final int bonusPoints = 10;
    private final int bonusAmount = 10;
    private final int hintCost = 10;
    private final int guessLimit = 3;
    private final int roundCount = 2;
    private final long countdownMs;
    private final long hintWaitMs;
    private final int correctDelayMs = 800;
    private final int delayMs = 200;
    private final int maxHintsPerGuess = 1;
    private final int correctWordBonus = 10;
    final String penaltyKey = "forceLooseDecrease";
    final String leaveMessage = "userBackButton";
    private final int roundGuessLimit = 3;
    private final int maxHelpCharCount = 2;
    private int dotCount;
    private final int stickerRequestCode = 101;
    private final int coinRequestCode = 102;
    private final int shopRequestCode = 103;
    private final int profileRequestCode = 104;
    private final int reportRequestCode = 105;
    boolean isTablet;
    private int penSize;
    private boolean canDraw;
    private boolean allowInput;
    private boolean usePurchasedHelp;
    private boolean buttonsEnabled;
    private int brushSize;
    private int eraserSize;
    private int colorIndex;
    private boolean chatLoaded;
    private boolean correctJudged;
    private int[] colorValues;
    private String[] colorLabels;
    private String[] colorHexes;
    List<GameChatModel> chatMessages;
    Handler handler;
    int charCount;
    String opponentName;
    String opponentAvatarUrl;
    private int timeLimitMs;
    private boolean reportSent;
    boolean isFirstRound;
    boolean isSecondRound;
    private boolean reportInProgress;
    boolean hintShown;
    boolean helpUsed;
    private boolean correctAnimating;
    private boolean drawingStarted;
    private boolean messageSent;
    private List<Runnable> pendingRunnables;
    private List<ValueAnimator> runningAnimators;
    ArrayList<Button> letterButtons = new ArrayList<>();
    private ArrayList<Button> answerButtons = new ArrayList<>();
    private ArrayList<Button> removedButtons;
    private ArrayList<String> usedLetters;
    /**
     * availableSlots holds the answer positions the user filled from the keyboard, which a clear
     * gives back; the ids of the slots a letter hint filled, which stay, are in helpedButtonIds.
     * filledSlots, that list's other name in the first commit, is left unused.
     */
    ArrayList<Integer> availableSlots;
    ArrayList<Integer> filledSlots;
    private boolean keyboardShown;
    private boolean panelExpanded;
    private View.OnClickListener letterClickListener;
    private View.OnClickListener answerClickListener;
    private boolean timerRunning;
    private boolean timerPaused;
    private int startIndex;
    private Runnable looseTask;
    private boolean enemyDrawingReceived;
    private boolean enemyGuessed;
    private boolean guessedFirst;
    private boolean activityVisible;
    private CountdownListener gameSocketListener;
    private PaintingListener paintingListener;
    private Runnable onWinTask;
    private Runnable decreaseWinTimeout;
    private Runnable looseTimeout;
    private ConnectionListener exitResultListener;
    private ConnectionListener leaveResultListener;
    private GameListener gameListener;
    private ConnectionListener reportResultListener;
    private View.OnClickListener helpClickListener;
    private IntCallback colorCallback;
    Runnable showHelpRunnable;
    Runnable hideHelpRunnable;
    Runnable revealCharRunnable;
    Runnable endRoundRunnable;
    int penaltyAmount;
    SlidingUpPanelLayout.PanelSlideListener panelListener;
    private GameActivity.PurchaseState helpState;
    private boolean purchaseHandled;
    private View.OnClickListener speedDialClickListener;
    private int screenWidth;
    private int screenHeight;
    private boolean helpRequested;
    private boolean opponentReady;
    IndexCallback drawSession;
    LevelCallback guessSession;
    private boolean finishing;
    TextView titleText;
    TextView colorButton;
    View drawChatButton;
    RelativeLayout drawChatPanel;
    RelativeLayout drawChatContainer;
    RelativeLayout guessChatContainer;
    TextView guessChatText;
    TextView drawChatText;
    RelativeLayout drawHintContainer;
    RelativeLayout guessHintContainer;
    RelativeLayout drawRewardContainer;
    RelativeLayout guessRewardContainer;
    ImageView backgroundImage;
    RelativeLayout drawRibbonContainer;
    RelativeLayout guessRibbonContainer;
    UserSerializer currentUser;
    String answerWord;
    boolean networkAvailable;
    boolean networkLost;
    int firstRoundType;
    public TextView statusText;
    TextView toolsButton;
    private final int helpTimeoutMs;
    public final int roundTimeMs;
    private final int guessTimeoutMs;
    private final int reconnectTimeoutMs;
    private final int waitTimeoutMs;
    private final int shortDelayMs;
    private final int opponentWaitMs;
    private final int responseTimeoutMs;
    private final long delayMillis;
    private final int transitionDurationMs;
    private final int letterAnimationMs;
    private final int idleTimeoutMs;
    final String tag;
    final String logTag;
    private final int roleGuessing;
    private final int roleDrawing;
    private int remainingTries;
    private final int sideFirst;
    private final int sideSecond;
    private final int colorPage;
    private final int markerPage;
    private final int penPage;
    boolean stopped;
    private int backgroundMusicRes;
    private boolean tabHighlighted;
    private boolean resetTabOnExpand;
    private int markerSize;
    private boolean animating;
    private String[] playerNames;
    private int[] playerScores;
    private String[] playerAvatars;
    private String[] playerIds;
    Handler uiHandler;
    int wrongCount;
    String firstCode;
    String secondCode;
    private int currentPage;
    boolean resultPending;
    boolean opponentLeft;
    private boolean didWin;
    boolean processed;
    private boolean rulerSelected;
    private boolean wordRevealed;
    ArrayList<Button> answerViews;
    private ArrayList<Button> letterPlaceViews;
    private ArrayList<Button> keyboardButtons;
    private ArrayList<String> letterValues;
    ArrayList<Integer> helpedButtonIds;
    private boolean adShown;
    private View.OnClickListener blankClickListener;
    private boolean hintInProgress;
    private boolean hintCharFound;
    private int hintIndex;
    private Runnable suggestWordRunnable;
    private boolean timerStarted;
    private boolean timerFinished;
    private boolean timerCancelled;
    private PaintingListener drawingListener;
    private Runnable pendingTask;
    private Runnable scheduledTask;
    private Runnable relayTask;
    private ConnectionListener waitConnectionCheck;
    private ConnectionListener resultConnectionCheck;
    private ConnectionListener internetConnectionCheck;
    private View.OnClickListener toolClickListener;
    private IntCallback chatItemListener;
    Runnable hideRibbonRunnable;
    Runnable hideChatRunnable;
    Runnable finishRunnable;
    int panelState;
    private View.OnClickListener actionClickListener;
    private int coinCount;
    private boolean rewardShown;
    private boolean rewardClaimed;

    /**
     * Sets the timing constants and start values, then builds every listener and runnable the
     * activity later hands to views, to the socket service and to uiHandler. None of them touch
     * views until they run, which happens after setContentView in onCreate. uiHandler is made
     * here, so it is bound to the thread that creates the activity.
     */
    public GameActivity() {
        // All timings are in milliseconds. roundTimeMs is 170000, and onReportClicked tests the
        // countdown against that same number as a literal.
        helpTimeoutMs = 13000;
        roundTimeMs = 170000;
        guessTimeoutMs = 50000;
        reconnectTimeoutMs = 30000;
        waitTimeoutMs = 15000;
        shortDelayMs = 1500;
        opponentWaitMs = 15000;
        responseTimeoutMs = 10000;
        countdownMs = 185000L;
        delayMillis = 200L;
        transitionDurationMs = 300;
        letterAnimationMs = 1600;
        hintWaitMs = 11000;
        idleTimeoutMs = 60000;
        tag = GameActivity.class.getSimpleName();
        logTag = tag;
        roleGuessing = 0;
        roleDrawing = 1;
        remainingTries = 3;
        sideFirst = 0;
        sideSecond = 1;
        colorPage = 0;
        markerPage = 1;
        penPage = 2;
        stopped = false;
        // Raw resource of the looped gameplay music. SoundPlayer plays and pauses the music by the
        // ids it is given.
        backgroundMusicRes = R.raw.background_gameplay;
        firstRun = true;
        tabHighlighted = false;
        panelExpanded = false;
        resetTabOnExpand = true;
        // A value of -1 means not chosen yet. initDrawMode reads the real pen size from resources
        // before drawing starts.
        colorIndex = -1;
        penSize = -1;
        markerSize = -1;
        allowInput = true;
        animating = false;
        // One slot for each of the two players.
        playerNames = new String[2];
        playerScores = new int[2];
        playerAvatars = new String[2];
        playerIds = new String[2];
        chatMessages = new ArrayList<>();
        // Runs every delayed step of the match on the thread that built the activity. postTracked
        // also records each runnable, so that finishGame and finish can remove them, and
        // releaseResources drops all its callbacks.
        uiHandler = new Handler();
        wrongCount = 0;
        firstCode = "DSfq#Gwle#Gwle";
        secondCode = "DSfq#Gwle#Gwle";
        currentPage = 0;
        canDraw = true;
        resultPending = false;
        opponentLeft = false;
        didWin = false;
        didLose = false;
        processed = false;
        rulerSelected = false;
        helpUsed = false;
        wordRevealed = false;
        pendingRunnables = new ArrayList<>();
        runningAnimators = new ArrayList<>();
        answerViews = new ArrayList<>();
        letterPlaceViews = new ArrayList<>();
        keyboardButtons = new ArrayList<>();
        letterValues = new ArrayList<>();
        availableSlots = new ArrayList<>();
        helpedButtonIds = new ArrayList<>();
        adLoaded = false;
        adShown = false;
        // Attached to each answer slot by addLetterButtons. Tapping a slot that holds a letter
        // gives that letter back. The slot is marked open in charVisibility, the opponent is told
        // through sendEnemyGuessedChar with both flags false, and the index leaves availableSlots.
        // slideOutLetter then animates the letter back onto its keyboard key, and
        // resetWrongAnimation clears any wrong-answer styling. Slots filled by letter help (their
        // ids are in helpedButtonIds) only show a toast, and empty slots do nothing.
        letterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Button selectedChar = (Button) view;
                    if (!selectedChar.getText().equals("")) {
                        if (GameActivity.this.helpedButtonIds.contains(selectedChar.getId())) {
                            ToastUtil.showMessage(GameActivity.this,
                                    GameActivity.this.getString(R.string.itIsHelpedButton));
                        } else {
                            // The slot's index in guessButtons, the key of charVisibility.
                            int selectedCharIndex = GameActivity.this.guessButtons.indexOf(selectedChar);
                            // indexOf gives -1 for a button that is not in guessButtons. -1 is not
                            // among the keys initCharVisibility adds, so in that case the map
                            // stays unchanged.
                            if (GameActivity.this.charVisibility.containsKey(selectedCharIndex)) {
                                GameActivity.this.charVisibility.put(selectedCharIndex, true);
                            }
                            GameSocketService.getInstance().sendEnemyGuessedChar(selectedChar.getText().toString(),
                                    selectedCharIndex, false, false);
                            try {
                                // Removes by position: indexOf finds where the slot index sits in
                                // availableSlots, and remove(int) drops that entry. If the slot is
                                // not listed, indexOf returns -1 and remove throws, which the
                                // inner catch absorbs, so the letter is still returned below.
                                GameActivity.this.availableSlots.remove(
                                        GameActivity.this.availableSlots.indexOf(selectedCharIndex));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GameActivity.this.slideOutLetter(selectedChar);
                            GameActivity.this.resetWrongAnimation();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Attached to each keyboard key by addGuessButtons. The tapped letter goes into the lowest
        // open slot. The slot is marked filled, the opponent is told with the first flag true, and
        // fadeOutLetter lifts the key and bounces its letter into the slot. The index is recorded
        // in availableSlots so that submitSelectedLetters can give it back, and the key stops
        // taking taps.
        blankClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Button btn = (Button) view;
                    int selectedCharIndex = GameActivity.this.findSelectedIndex();
                    // findSelectedIndex returns -1 once every slot is filled, so a tap then
                    // changes nothing.
                    if (selectedCharIndex >= 0 && selectedCharIndex < GameActivity.this.answerWord.length()) {
                        GameActivity.this.charVisibility.put(selectedCharIndex, false);
                        GameSocketService.getInstance().sendEnemyGuessedChar(btn.getText().toString(),
                                selectedCharIndex, true, false);
                        GameActivity.this.fadeOutLetter(btn, selectedCharIndex, false, false);
                        GameActivity.this.availableSlots.add(selectedCharIndex);
                        btn.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        hintInProgress = false;
        hintCharFound = false;
        hintIndex = 0;
        // Reveals the answer word one letter at a time, every 250 ms
        suggestWordRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (GameActivity.this.hintIndex < GameActivity.this.answerWord.length()) {
                        GameActivity.this.hintCharFound = false;
                        AppLogger.log("suggest word, index is : " + GameActivity.this.hintIndex);
                        String ch = String.valueOf(GameActivity.this.answerWord.charAt(GameActivity.this.hintIndex));
                        AppLogger.log("suggest word, char is : " + ch);
                        for (Button btn : GameActivity.this.keyboardButtons) {
                            if (btn.getText().toString().equals(ch)) {
                                AppLogger.log("suggest word, char found in buttons");
                                GameActivity.this.hintCharFound = true;
                                GameActivity.this.charVisibility.put(GameActivity.this.hintIndex, false);
                                // fadeOutLetter's third and fourth arguments become
                                // bounceInLetter's third and fourth. Here the fourth is true, so
                                // the suggested letters get bounceInLetter's red bold styling.
                                GameActivity.this.fadeOutLetter(btn, GameActivity.this.hintIndex, false, true);
                                GameSocketService.getInstance().sendEnemyGuessedChar(ch, GameActivity.this.hintIndex,
                                        true, false);
                            }
                        }
                        if (!GameActivity.this.hintCharFound) {
                            AppLogger.log("suggest word, char not found in buttons");
                            GameActivity.this.charVisibility.put(GameActivity.this.hintIndex, false);
                            GameActivity.this.bounceInLetter(null, GameActivity.this.hintIndex, false, true, ch);
                            GameSocketService.getInstance().sendEnemyGuessedChar(ch, GameActivity.this.hintIndex,
                                    true, false);
                        }
                        GameActivity.this.hintIndex++;
                        GameActivity.this.uiHandler.postDelayed(this, 250L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timerStarted = false;
        timerPaused = false;
        timerFinished = false;
        timerCancelled = false;
        // The listener handed to every CountdownTimer this activity builds, in both draw and guess
        // mode.
        gameSocketListener = new GameCountdownListener(this);
        // Set on drawingView in initDrawMode. Each painting and shape the user finishes is passed
        // to the socket service for the opponent. When there is no socket instance, the stroke is
        // only logged and is not sent.
        drawingListener = new PaintingListener() {
            @Override
            public void onRefresh() {}

            @Override
            public void onPaintingChanged(Painting painting) {
                if (GameSocketService.getInstance() != null) {
                    GameSocketService.getInstance().sendDrawing(painting);
                } else {
                    AppLogger.warn(GameActivity.this.tag, "socket is null");
                }
            }

            @Override
            public void onShapeReceived(UserShapeDrawing drawing) {
                if (GameSocketService.getInstance() != null) {
                    GameSocketService.getInstance().sendShapeDrawing(drawing);
                } else {
                    AppLogger.warn(GameActivity.this.tag, "socket is null");
                }
            }
        };
        pendingTask = GameRunnable1.create(this);
        scheduledTask = GameRunnable5.create(this);
        relayTask = TaskRelay04.create(this);
        // Fallbacks that the three connection dialogs post 10 s after they open. They are stored
        // once, so the same instance can be posted, and the confirm buttons can try to cancel it.
        onWinTask = this::handleForceWin;
        looseTimeout = this::handleForceLoose;
        decreaseWinTimeout = this::handleForceWinDecrease;
        // The right word chosen from the suggestions is then filled in letter by letter.
        restartRunnable = () -> {
            // Restarts the letter fill from the first slot, so the whole word is written in even
            // if some letters were placed before.
            hintIndex = 0;
            uiHandler.post(suggestWordRunnable);
        };
        // Set on fabAction in initDrawMode, so a tap on the help image button goes to onHelpClick
        // and on to requestHelpImage.
        showHelpImageClickListener = this::onHelpClick;
        // Used by runStartRoundTask when the opponent has not started the round within
        // opponentWaitMs. If this device is online, the server is told this side waited too long
        // and the opponent is treated as disconnected, which ends in a win. If this device is
        // offline, the connection loss is this player's, which ends in a loss.
        waitConnectionCheck = new ConnectionListener() {
            @Override
            public void onSuccess() {
                try {
                    GameActivity.this.sendWaitedTooLong();
                    GameActivity.this.handleEnemyConnectionLost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                try {
                    GameActivity.this.handleOwnConnectionLost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Decides the end result after the last round. Online and networkLost never set gives
        // forceWin. Online, but internetConnectionCheck saw a failure earlier in the match
        // (networkLost stays true once set), gives forceLoose. Offline gives forceLoose. Every
        // branch clears resultPending first.
        resultConnectionCheck = new ConnectionListener() {
            @Override
            public void onSuccess() {
                if (GameActivity.this.networkLost) {
                    GameActivity.this.resultPending = false;
                    GameActivity.this.finishGame("forceLoose");
                    AppLogger.warn(GameActivity.this.tag, "its online , but I was offline, force loose");
                } else {
                    GameActivity.this.resultPending = false;
                    GameActivity.this.finishGame("forceWin");
                    AppLogger.warn(GameActivity.this.tag, "its online , and i was online, force win");
                }
            }

            @Override
            public void onFailure() {
                GameActivity.this.resultPending = false;
                GameActivity.this.finishGame("forceLoose");
                AppLogger.warn(GameActivity.this.tag, "its offline, force loose");
            }
        };
        // The socket listener that bindToWebSocket installs on GameSocketService.
        gameListener = new GameActivity$44(this);
        // Run by runPingTask. A success only sets networkAvailable. A failure sets networkLost,
        // which stays set and later turns an online end into a loss in resultConnectionCheck. It
        // also rewrites connectionDialog's text, which works only when that dialog is a
        // TimerDialog; otherwise the cast throws into the catch.
        internetConnectionCheck = new ConnectionListener() {
            @Override
            public void onSuccess() {
                GameActivity.this.networkAvailable = true;
            }

            @Override
            public void onFailure() {
                GameActivity.this.networkLost = true;
                try {
                    ((TimerDialog) GameActivity.this.connectionDialog).setDescription(R.string.checkInternetConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Attached to every draw tool button. It first clears the highlight of the tab chosen
        // before, unless that tab is the one tapped again or undo or redo, which never stay
        // highlighted. A colour tab resets the colour button and gives the preview a white stroke.
        // The ruler tab is reset only when switching to eraser, marker or pen. Any other tab
        // resets both the tools button and itself. It then records the tapped view as
        // selectedTabView and applies that tool.
        toolClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PanelStateEvent());
                // Stops onPanelExpanded from re-highlighting a pager tab when this click opens the
                // panel. Tools that close the panel set it back to true, so the next expand made
                // by a swipe highlights again.
                GameActivity.this.resetTabOnExpand = false;
                if (GameActivity.this.selectedTabView != null && GameActivity.this.selectedTabView != view
                        && GameActivity.this.selectedTabView.getId() != R.id.matchActivity_redoSelector_btn
                        && GameActivity.this.selectedTabView.getId() != R.id.matchActivity_undoSelector_btn) {
                    if (GameActivity.this.selectedTabView.getId() == R.id.matchActivity_colorSelector_btn) {
                        ((TransitionDrawable) GameActivity.this.colorButton.getBackground()).resetTransition();
                        GameActivity.this.setColorPreviewStroke(R.color.white);
                    } else if (GameActivity.this.selectedTabView.getId() == R.id.matchActivity_rulerSelector_btn) {
                        if (view.getId() == R.id.matchActivity_eraserSelector_btn
                                || view.getId() == R.id.matchActivity_markerSelector_btn
                                || view.getId() == R.id.matchActivity_penSelector_btn) {
                            ((TransitionDrawable) GameActivity.this.selectedTabView.getBackground()).resetTransition();
                            GameActivity.this.rulerSelected = false;
                        }
                    } else {
                        ((TransitionDrawable) GameActivity.this.toolsButton.getBackground()).resetTransition();
                        ((TransitionDrawable) GameActivity.this.selectedTabView.getBackground()).resetTransition();
                    }
                }
                // The tab chosen before this click, kept so the colour case can tell whether the
                // user came from the eraser.
                View previousTab = GameActivity.this.selectedTabView;
                GameActivity.this.selectedTabView = view;
                switch (view.getId()) {
                    // Tapping the bar background only closes an open options panel.
                    case R.id.bottomBar_drawing_container:
                        if (GameActivity.this.panelExpanded) {
                            GameActivity.this.drawingOptionSlider.collapsePanel();
                        }
                        break;
                    // Undo runs locally first. It is sent to the opponent only while the socket
                    // reports connected, so an undo made while disconnected is not repeated on the
                    // other side.
                    case R.id.matchActivity_undoSelector_btn:
                        {
                            GameActivity.this.drawingView.undo();
                            GameActivity.this.drawingOptionSlider.collapsePanel();
                            if (GameSocketService.getInstance().isSocketConnected()) {
                                GameSocketService.getInstance().sendUndoRedo(UserUndoRedo.UndoRedoType.undo);
                            }
                            GameActivity.this.panelExpanded = false;
                            GameActivity.this.resetTabOnExpand = true;
                            break;
                        }
                    case R.id.matchActivity_redoSelector_btn:
                        {
                            GameActivity.this.drawingView.redo();
                            GameActivity.this.drawingOptionSlider.collapsePanel();
                            if (GameSocketService.getInstance().isSocketConnected()) {
                                GameSocketService.getInstance().sendUndoRedo(UserUndoRedo.UndoRedoType.redo);
                            }
                            GameActivity.this.panelExpanded = false;
                            GameActivity.this.resetTabOnExpand = true;
                            break;
                        }
                    // When the mode changes to line drawing, drawingView is told whether the mode
                    // it leaves is the marker (true) or not. The call is skipped when it is
                    // already in line mode, so a second ruler tap keeps the earlier answer.
                    case R.id.matchActivity_rulerSelector_btn:
                        {
                            if (GameActivity.this.drawingView.getMode() != DrawingView.DrawingMode.LINE_DRAWING) {
                                GameActivity.this.drawingView.setOppocityToLineDrawing(
                                        GameActivity.this.drawingView.getMode() == DrawingView.DrawingMode.MARKER);
                            }
                            GameActivity.this.drawingView.setMode(DrawingView.DrawingMode.LINE_DRAWING);
                            GameActivity.this.drawingOptionSlider.collapsePanel();
                            GameActivity.this.rulerSelected = true;
                            ((TransitionDrawable) view.getBackground()).startTransition(300);
                            GameActivity.this.resetTabOnExpand = true;
                            GameActivity.this.panelExpanded = false;
                            break;
                        }
                    case R.id.matchActivity_eraserSelector_btn:
                        {
                            GameActivity.this.drawingView.setMode(DrawingView.DrawingMode.SIMPLE_ERASING);
                            GameActivity.this.drawingOptionSlider.collapsePanel();
                            GameActivity.this.rulerSelected = false;
                            ((TransitionDrawable) view.getBackground()).startTransition(300);
                            GameActivity.this.panelExpanded = false;
                            GameActivity.this.resetTabOnExpand = true;
                            break;
                        }
                    // The colour tab opens page 0 of the options pager in the large panel. Coming
                    // straight from the eraser, it first puts drawingView back into painting with
                    // penSize, so the chosen colour draws instead of erasing.
                    case R.id.matchActivity_colorSelector_btn:
                        GameActivity.this.drawingOptionPager.setCurrentItem(0);
                        GameActivity.this.setColorPreviewStroke(R.color.transparent);
                        if (previousTab != null && previousTab.getId() == R.id.matchActivity_eraserSelector_btn) {
                            GameActivity.this.drawingView.setMode(DrawingView.DrawingMode.PAINTING);
                            GameActivity.this.drawingView.setBrushSize(GameActivity.this.penSize);
                        }
                        ((TransitionDrawable) GameActivity.this.colorButton.getBackground()).startTransition(300);
                        GameActivity.this.resizeDrawPanel(true);
                        GameActivity.this.resetOptionButton();
                        GameActivity.this.resetBrushButton();
                        break;
                    // The marker uses its own size and page 1 of the pager, in the normal-height
                    // panel.
                    case R.id.matchActivity_markerSelector_btn:
                        {
                            GameActivity.this.drawingView.setMode(DrawingView.DrawingMode.MARKER);
                            GameActivity.this.drawingView.setBrushSize(GameActivity.this.markerSize);
                            GameActivity.this.rulerSelected = false;
                            ((TransitionDrawable) view.getBackground()).startTransition(300);
                            GameActivity.this.drawingOptionPager.setCurrentItem(1);
                            GameActivity.this.resizeDrawPanel(false);
                            GameActivity.this.resetOptionButton();
                            GameActivity.this.resetBrushButton();
                            break;
                        }
                    // The pen restores penSize and opens page 2 of the pager.
                    case R.id.matchActivity_penSelector_btn:
                        {
                            GameActivity.this.drawingView.setMode(DrawingView.DrawingMode.PAINTING);
                            GameActivity.this.drawingView.setBrushSize(GameActivity.this.penSize);
                            ((TransitionDrawable) view.getBackground()).startTransition(300);
                            GameActivity.this.rulerSelected = false;
                            GameActivity.this.drawingOptionPager.setCurrentItem(2);
                            GameActivity.this.resizeDrawPanel(false);
                            GameActivity.this.resetOptionButton();
                            GameActivity.this.resetBrushButton();
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        // Called by the chat list adapters with the position of a preset phrase. If chatMessages
        // is empty it is rebuilt from R.array.gameChatList, so the position always has a list to
        // index. currentUser holds the opponent (readIntentExtras sets it to enemy), so the
        // version check reads the opponent's app data. The sent phrase is then shown in this
        // player's own bubble.
        chatItemListener = new IntCallback() {
            @Override
            public void onResult(int i) {
                try {
                    if (GameActivity.this.chatMessages == null || GameActivity.this.chatMessages.size() == 0) {
                        String[] stringArray = GameActivity.this.getResources()
                                .getStringArray(R.array.gameChatList);
                        GameActivity.this.chatMessages = GameChatModel.createGameChatLis(stringArray);
                    }
                    // Older app data versions send the message text, newer ones its index
                    if (GameActivity.this.currentUser.getAppData().getVer() < 4) {
                        GameSocketService.getInstance().sendChatMessage(
                                GameActivity.this.chatMessages.get(i).getMessage());
                    } else {
                        GameSocketService.getInstance().sendChatMessage(String.valueOf(i));
                    }
                    // The bubble side follows firstRoundType, the role this player started in: 0
                    // is the guess screen and 1 the draw screen. Other values send the message but
                    // show no bubble.
                    if (GameActivity.this.firstRoundType == 0) {
                        GameActivity.this.hideBanner(GameActivity.this.guessChatButton, GameActivity.this.guessChatPanel);
                        GameActivity.this.showChatBubble(GameActivity.this.chatMessages.get(i).getMessage(),
                                GameActivity.this.guessChatText, GameActivity.this.guessChatContainer, true);
                    } else if (GameActivity.this.firstRoundType == 1) {
                        GameActivity.this.hideBanner(GameActivity.this.drawChatButton, GameActivity.this.drawChatPanel);
                        GameActivity.this.showChatBubble(GameActivity.this.chatMessages.get(i).getMessage(),
                                GameActivity.this.drawChatText, GameActivity.this.drawChatContainer, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Fades out the hint box of the screen chosen by firstRoundType over 500 ms and makes it
        // INVISIBLE when the fade ends. Any other value leaves both boxes alone.
        hideHintRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (GameActivity.this.firstRoundType == 1) {
                        YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    GameActivity.this.drawHintContainer.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(500L).playOn(GameActivity.this.drawHintContainer);
                    } else if (GameActivity.this.firstRoundType == 0) {
                        YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    GameActivity.this.guessHintContainer.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(500L).playOn(GameActivity.this.guessHintContainer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Same pattern for the ribbon boxes: the draw or guess ribbon fades out over 500 ms and
        // ends INVISIBLE.
        hideRibbonRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (GameActivity.this.firstRoundType == 1) {
                        YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    GameActivity.this.drawRibbonContainer.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(500L).playOn(GameActivity.this.drawRibbonContainer);
                    } else if (GameActivity.this.firstRoundType == 0) {
                        YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    GameActivity.this.guessRibbonContainer.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(500L).playOn(GameActivity.this.guessRibbonContainer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Fades out the chat bubble box of the side chosen by firstRoundType. showChatBubble posts
        // it 7 s after a bubble appears; findViews also points hideOtherChatRunnable at this same
        // runnable, so the box that fades does not depend on who spoke.
        hideChatRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (GameActivity.this.firstRoundType == 1) {
                        try {
                            YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        GameActivity.this.drawChatContainer.setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).duration(500L).playOn(GameActivity.this.drawChatContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (GameActivity.this.firstRoundType == 0) {
                        try {
                            YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        GameActivity.this.guessChatContainer.setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).duration(500L).playOn(GameActivity.this.guessChatContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Fades out the reward box of the side chosen by firstRoundType, on the same 500 ms
        // pattern as the other hide runnables.
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (GameActivity.this.firstRoundType == 1) {
                        try {
                            YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        GameActivity.this.drawRewardContainer.setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).duration(500L).playOn(GameActivity.this.drawRewardContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (GameActivity.this.firstRoundType == 0) {
                        try {
                            YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        GameActivity.this.guessRewardContainer.setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).duration(500L).playOn(GameActivity.this.guessRewardContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        panelState = 0;
        // Listener of drawingOptionSlider, the draw options panel. It darkens the drawing while
        // the panel slides, and it keeps the tab highlights in step with whether the panel is
        // open.
        panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                // The offset is clamped to 0..1 and then scaled to the overlay's alpha: 0.5 gives
                // (int) 127.5 = 127, and a fully open panel gives 255.
                if (v > 1f) v = 1f;
                if (v < 0f) v = 0f;
                // While canDraw is false, any slide pushes the panel straight to fully open.
                if (!GameActivity.this.canDraw) {
                    GameActivity.this.expandDrawPanel();
                }
                if (GameActivity.this.drawOverlay.getVisibility() == View.INVISIBLE) {
                    GameActivity.this.drawOverlay.setVisibility(View.VISIBLE);
                }
                GameActivity.this.drawOverlay.getBackground().setAlpha((int) (v * 255.0F));
            }

            @Override
            public void onPanelCollapsed(View view) {
                GameActivity.this.panelExpanded = false;
                EventBus.getDefault().post(new PanelStateEvent());
                GameActivity.this.lockDrawOptionsPanel();
                GameActivity.this.drawOverlay.setVisibility(View.INVISIBLE);
                GameActivity.this.resetTab(GameActivity.this.currentPage);
                GameActivity.this.tabHighlighted = false;
                GameActivity.this.horizontalScroll.setScrollingEnabled(true);
            }

            @Override
            public void onPanelExpanded(View view) {
                GameActivity.this.panelExpanded = true;
                if (GameActivity.this.resetTabOnExpand) {
                    if (GameActivity.this.selectedTabView != null
                            && GameActivity.this.selectedTabView.getId() != R.id.matchActivity_redoSelector_btn
                            && GameActivity.this.selectedTabView.getId() != R.id.matchActivity_undoSelector_btn) {
                        if (GameActivity.this.selectedTabView.getId() != R.id.matchActivity_colorSelector_btn) {
                            if (GameActivity.this.selectedTabView.getId() == GameActivity.this.toolsButton.getId()) {
                                ((TransitionDrawable) GameActivity.this.selectedTabView.getBackground()).resetTransition();
                            }
                        } else {
                            ((TransitionDrawable) GameActivity.this.colorButton.getBackground()).resetTransition();
                            GameActivity.this.setColorPreviewStroke(R.color.transparent);
                        }
                    } else {
                        ((TransitionDrawable) GameActivity.this.toolsButton.getBackground()).resetTransition();
                    }
                    GameActivity.this.highlightTab(GameActivity.this.currentPage);
                    GameActivity.this.tabHighlighted = true;
                    GameActivity.this.resetTabOnExpand = false;
                }
                if (!GameActivity.this.tabHighlighted) {
                    if (GameActivity.this.selectedTabView != null
                            && GameActivity.this.selectedTabView.getId() != R.id.matchActivity_redoSelector_btn
                            && GameActivity.this.selectedTabView.getId() != R.id.matchActivity_undoSelector_btn) {
                        if (GameActivity.this.selectedTabView.getId() != R.id.matchActivity_colorSelector_btn) {
                            if (GameActivity.this.selectedTabView.getId() == GameActivity.this.toolsButton.getId()) {
                                ((TransitionDrawable) GameActivity.this.selectedTabView.getBackground()).resetTransition();
                            }
                        } else {
                            ((TransitionDrawable) GameActivity.this.colorButton.getBackground()).resetTransition();
                            GameActivity.this.setColorPreviewStroke(R.color.transparent);
                        }
                    } else {
                        ((TransitionDrawable) GameActivity.this.toolsButton.getBackground()).resetTransition();
                    }
                    GameActivity.this.highlightTab(GameActivity.this.currentPage);
                    GameActivity.this.tabHighlighted = true;
                    GameActivity.this.resetTabOnExpand = false;
                }
                // Until the user has scrolled the bottom bar, opening the panel also scrolls it to
                // its right end and shows the right arrow.
                if (!GameActivity.this.chatScrolled) {
                    GameActivity.this.horizontalScroll.smoothScrollTo(GameActivity.this.horizontalScroll.getWidth(), 0);
                    GameActivity.this.showRightTab();
                }
            }

            @Override
            public void onPanelAnchored(View view) {}

            @Override
            public void onPanelHidden(View view) {}
        };
        // The image help starts unpaid, and no help request is running.
        helpState = PurchaseState.notSet;
        helpRequested = false;
        actionClickListener = ClickRelay11.create(this);
        coinCount = 0;
        coinRetryCount = 0;
        rewardShown = false;
        rewardClaimed = false;
        drawSession = IntRelay01.create(this);
        guessSession = IntRelay02.create(this);
        reportSent = false;
    }

    /**
     * Round length in seconds. Guess mode builds its timer from GUESS_TIME * 1000, and draw mode
     * uses the same 200 s as a literal; roundDuration is 200000 ms.
     */
    private static final int GUESS_TIME = 200;


    /**
     * The help-image price in NumberWordCodec's encoded form. onCreate replaces it from
     * LastDrawsCache when a value is cached, and initDrawMode and requestHelpImage decode it with
     * NumberWordCodec.decodeNumber wherever the price is shown or compared.
     */
    public static String coinCostKey = "wFyP#jFgA";
    TextView eraserButton;
    TextView undoButton;
    TextView redoButton;
    ImageView colorSelectorImage;
    View drawShadow;
    View guessOverlay;
    RelativeLayout guessWordLayout;
    RelativeLayout drawChatListContainer;
    ListView drawChatListView;
    FloatingActionButton drawOpenChatButton;
    RelativeLayout guessChatListContainer;
    FloatingActionButton guessOpenChatButton;
    RelativeLayout drawSendChatContainer;
    RelativeLayout guessSendChatContainer;
    TextView guessSentChatText;
    TextView drawSentChatText;
    TextView drawReceivedChatText;
    LinearLayout guesserCharContainer;
    SlidingUpPanelLayout guessWordSlider;
    SlidingUpPanelLayout drawingOptionSlider;
    FloatingActionButton guessOpenStickersButton;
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
    RelativeLayout startRoundContainer;
    TextView painterBadge;
    TextView guesserBadge;
    LinearLayout imagesContainer;
    RelativeLayout guesserContainer;
    HorizontalScrollView enemyGuessedCharsScrollView;
    PicHolder guesserSmallAvatar;
    LinearLayout guesserDotsContainer;
    LinearLayout connectionLostBanner;
    private TextView connectionLostDescription;
    private FloatingActionButton categoryButton;
    ImageView categorySvgIcon;
    private View freezeView;
    private ProgressView guessTimerProgress;
    RelativeLayout roundDescription;
    private TextView enemyGuessWordText;
    private TextView timeLeftText;
    private RelativeLayout guessViewContainer;
    private MaterialRatingBar userDrawRating;
    private MaterialRatingBar enemyDrawRating;
    UserSerializer enemy;
    private boolean isRandomCategory;
    private boolean isLargeScreen;
    private boolean isRoundFinished;
    private String wordSender;
    boolean gameEnded;
    boolean startRoundReceived;
    private boolean isPlayWithFriends;
    boolean isInForeground;
    boolean isSocketConnected;
    RelativeLayout guessViewParent;
    TextView penButton;
    TextView rulerButton;
    TextView markerButton;
    private boolean guessPanelExpanded;
    /**
     * Per-round data from the intent: index 0 is round one and index 1 is round two. setupRound
     * and initDrawMode pick the current round's word by currentIndex.
     */
    private String[] roundWords = new String[2];
    private int[] guessWordIds = new int[2];
    private String[] helpImageUrls = new String[2];
    private String[] wordSenders = new String[2];

    /**
     * Fills the caller's intent with both rounds' data and the opponent, and points it at
     * GameActivity. readIntentExtras also reads catId and isRandomCategory from the intent, but
     * this method does not set them, so the caller must add them; otherwise they default to 0 and
     * false. A null enemyInfo only shows a toast, and the intent is still returned.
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

        if (enemyInfo == null) {
            ToastUtil.showMessageWithColor(callingActivity, "اشکال در اطلاعات حریف", 1);
        }

        return intent;
    }

    /**
     * Either starts a new match or, when the activity is being recreated, ends the match at once
     * as a loss. The live socket state and the round timers cannot be rebuilt from a Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Empties the DrawingModel table through AppSession before any match state is read.
        AppSession.getInstance().clearTable(DrawingModel.class);

        // Runs in both branches, so a recreated activity still has the words, the opponent and
        // matchId when finishGame builds the result intent.
        readIntentExtras();

        // A saved state means the system destroyed and rebuilt the activity. The saved words and
        // times are restored for the result screen, and no content view is set in this branch.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);

            AppLogger.debug(logTag, "activity was destroyed & recreated due to low memory. finishing Game...");
            ToastUtil.showResource(this, R.string.you_left_the_game_start_again);

            // didLose is set before finishGame so that whatever finishGame reads sees the loss
            // already recorded.
            didLose = true;
            finishGame("forceLoose");

        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            setContentView(R.layout.activity_game);
            keepScreenOn();
            try {
                // The cached cost is read as Base64, parsed as an integer and encoded again with
                // NumberWordCodec. An empty cache keeps the default in coinCostKey, and a decode
                // or parse error is caught and keeps it too.
                String coin = LastDrawsCache.getInstance().getHelpImageCoinCount(this);
                if (!TextUtils.isEmpty(coin)) {
                    coinCostKey = NumberWordCodec.encodeNumber(Integer.parseInt(Base64Utils.decodeBase64(coin)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Registers the @Subscribe methods (onDialogLost, onHelpImagebought,
            // onInviteToPlayReceived). onDestroy unregisters them.
            EventBus.getDefault().register(this);
            // Screen size categories 4 and 5 count as large.
            isLargeScreen = ViewUtils.getScreenSizeCategory(this) == 4 ||
                    ViewUtils.getScreenSizeCategory(this) == 5;
            userProfile = AppSession.getInstance().getProfile();
            this.isInForeground = true;
            this.isSocketConnected = true;
            this.gameEnded = false;
            // The socket listener is installed before setupViews starts the round, so no round
            // event arrives while no listener is set.
            this.bindToWebSocket();
            this.setupViews();

            // Only the Jelly Bean to KitKat range gets the UI visibility listener from ViewUtils.
            if (AppUtils.isJellyBeanOnly() || AppUtils.isJellyBeanToKitKat()) {
                ViewUtils.setUiVisibilityListener(this);
            }
            // Clears the stored result-updated flag at the start of every new match.
            AppPreferences.setResultUpdated(this, false);
        }

    }

    /**
     * Copies the two rounds' data out of the intent. firstRoundType defaults to 1 when absent.
     * With firstRoundType 1 this player takes the round-one word, id, help URL and sender, and
     * enemyWord and opponentHelpImageUrl come from round two. Any other value swaps the two sets.
     * For example, firstRoundType 2 gives guessWord = roundWords[1] and enemyWord = roundWords[0].
     */
    private void readIntentExtras() {
        AppLogger.debug("GameActivity", "extract values");
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            openMainWithCategory(categoryId);
        }
        // firstRoundType defaults to 1, the drawing role, when the extra is absent. currentRound
        // keeps this starting role for the whole match.
        firstRoundType = extras.getInt("firstRoundType", 1);
        currentRound = firstRoundType;

        roundWords[0] = extras.getString(guessWordRound1Key);
        roundWords[1] = extras.getString(guessWordRound2Key);
        wordSenders[0] = extras.getString(wordSender1Key);
        wordSenders[1] = extras.getString(wordSender2Key);
        guessWordIds[0] = extras.getInt(guessWordIdRound1Key);
        guessWordIds[1] = extras.getInt(guessWordIdRound2Key);
        // wordIds refers to the same array as guessWordIds, not a copy. requestWordSuggestion
        // indexes it by currentIndex.
        wordIds = guessWordIds;
        helpImageUrls[0] = extras.getString(helpImageUrl1Key);
        helpImageUrls[1] = extras.getString(helpImageUrl2Key);

        enemy = (UserSerializer) extras.getSerializable("enemyInfo");
        // currentUser is the opponent, not this player. bindMidPageViews, setupAvatar and
        // chatItemListener read the opponent through this field.
        currentUser = enemy;
        // The opponent joins the recent players, whom the search page lists.
        if (enemy != null) {
            BoomDatabase.getInstance().saveRecentPlayer(new RecentPlayers(enemy.getId(), enemy.getDisplayName(), enemy.getSex(),
                    enemy.getAvatarLink(), enemy.getTownName(), enemy.getGCMId()));
        }
        // A missing catId gives 0. matchId carries the same value to ResultActivity.
        categoryId = getIntent().getIntExtra("catId", 0);
        matchId = categoryId;
        // The role this player starts in: 1 draws, 0 guesses.
        roundIndex = matchMode = firstRoundType;
        isRandomCategory = getIntent().getBooleanExtra("isRandomCategory", false);
        startRoundReceived = getIntent().getBooleanExtra("startRoundReceived", false);

        isPlayWithFriends = getIntent().getBooleanExtra("isPlayWithFriends", false);
        if (firstRoundType == 1) {
            guessWord = roundWords[0];
            guessWordId = guessWordIds[0];
            helpImageUrl = helpImageUrls[0];
            wordSender = wordSenders[0];
            enemyWord = roundWords[1];
            opponentHelpImageUrl = helpImageUrls[1];
        } else {
            guessWord = roundWords[1];
            guessWordId = guessWordIds[1];
            helpImageUrl = helpImageUrls[1];
            wordSender = wordSenders[1];
            enemyWord = roundWords[0];
            opponentHelpImageUrl = helpImageUrls[0];
        }
        // The word this player draws, shown beside the guessed one on the result screen.
        userWord = guessWord;
    }

    /**
     * Binds every view of activity_game by id, then points the alias fields that the draw and
     * match code use at those views. It must run after setContentView and before initDrawMode or
     * setupGuessViews, which read these fields.
     */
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
        // The draw tools and panels under the names the match code uses.
        this.avatarContainer = bottomBarDrawingContainer;
        this.avatarImage = colorSelectorImage;
        this.colorPreview = colorSelectorImage;
        this.secondHintText = penButton;
        this.hintText = rulerButton;
        this.wordText = guessWordText;
        this.label = scaledGuessWordText;
        this.answerPanel = (RelativeLayout) findViewById(R.id.guess_word_fragment_mainContainer);
        this.drawOptionsContainer = drawContainer;
        this.picHolder = guesserSmallAvatar;
        this.firstRatingBar = userDrawRating;
        this.guessChatText = guessSentChatText;
        this.drawChatText = drawSentChatText;
        this.bottomPanel = (RelativeLayout) findViewById(R.id.match_bottomPanel);
        this.bottomLayout = (RelativeLayout) findViewById(R.id.match_bottomLayout);
        this.keyboardRowBottom = (LinearLayout) findViewById(R.id.midPage_user_name_container);
        this.centerBox = (LinearLayout) findViewById(R.id.midPage_enemy_name_container);
        this.answerBar = (LinearLayout) findViewById(R.id.midPage_round_container);
        this.bottomBar = (RelativeLayout) findViewById(R.id.match_bottomBar);
        this.drawHintContainer = (RelativeLayout) findViewById(R.id.draw_showHintContainer);
        this.guessHintContainer = (RelativeLayout) findViewById(R.id.guess_showHintContainer);
        this.drawRewardContainer = (RelativeLayout) findViewById(R.id.draw_showRewardContainer);
        this.guessRewardContainer = (RelativeLayout) findViewById(R.id.guess_showRewardContainer);
        this.drawRibbonContainer = (RelativeLayout) findViewById(R.id.draw_showRibbonContainer);
        this.guessRibbonContainer = (RelativeLayout) findViewById(R.id.guess_showRibbonContainer);
        this.toolsButton = (TextView) findViewById(R.id.matchActivity_toolsSelector_btn);
        this.txtCurrentScore = (TextView) findViewById(R.id.txtCurrentScore);
        this.drawingHintText = (TextView) findViewById(R.id.drawingHintText);
        this.reportTitleText = (TextView) findViewById(R.id.report_title);
        this.reportTimeText = (TextView) findViewById(R.id.report_time);
        this.reportCaptureLayout = (RelativeLayout) findViewById(R.id.report_captureLayout);
        this.smallWordText = (TextView) findViewById(R.id.guess_word_small);
        this.bigWordText = (TextView) findViewById(R.id.guess_word_big);
        this.optionButton = (TextView) findViewById(R.id.matchActivity_optionSelector_btn);
        this.drawOptionsPanel = (RelativeLayout) findViewById(R.id.drawingOptionsPanel);
        this.helpButtonLayout = (LinearLayout) findViewById(R.id.guess_helpButtonLayout);
        this.helpCheckIcon = (TextView) findViewById(R.id.guess_helpCheckIcon);
        this.helpBadgeText = (TextView) findViewById(R.id.guess_helpBadge);
        this.brushButton = (TextView) findViewById(R.id.matchActivity_brushSelector_btn);
        // The other-side chat hide is the same runnable as hideChatRunnable, so a bubble from
        // either side fades the box that firstRoundType selects.
        this.hideOtherChatRunnable = hideChatRunnable;
        // Both boxes of the pair fade: the round may have changed since the sticker showed, and a
        // hidden box stays hidden.
        this.hideBannerRunnable = () -> {
            fadeOutInvisible(drawStickerContainer);
            fadeOutInvisible(guessStickerContainer);
        };
        // Fades both sent-sticker boxes. showBanner posts it 7 s after a banner shown with
        // fromOther set.
        this.hideOtherBannerRunnable = () -> {
            fadeOutInvisible(drawSendStickerContainer);
            fadeOutInvisible(guessSendStickerContainer);
        };
    }

    /**
     * Fades a view out over 500 ms and makes it INVISIBLE only when the fade ends, so the fade
     * stays on screen while it plays.
     */
    private static void fadeOutInvisible(final View view) {
        YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        }).duration(500L).playOn(view);
    }

    /**
     * Builds the screen once per activity. findViews must come first, because every later step
     * reads its fields.
     */
    private void setupViews() {
        this.findViews();
        // The screen size is read once here. initDrawMode sizes the square drawing area from
        // screenWidth, and the large panel and the word text take their offsets from screenHeight.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
        // The view animator slides the next screen in from the left and the current one out to the
        // right whenever the displayed child changes.
        this.viewAnimator.setInAnimation(inAnim);
        this.viewAnimator.setOutAnimation(outAnim);
        this.startMatch();
    }

    final void startMatch() {
        // Clears the palette's selected colour so each round starts with no palette entry marked.
        ColorPalettePopup.selectedIndex = -1;
        SoundPlayer.getInstance().playMusicLooped(this.roundIndex, true);
        // Role 1 (the first round's is firstRoundType) opens in draw mode on animator child 2, and the
        // follow-up draw-mode runnable fires 500 ms later. Any other value opens guess mode on child 0.
        // Both branches post the round start (startRound2) 3200 ms after this call.
        if (this.roundIndex == 1) {

            this.viewAnimator.setVisibility(View.VISIBLE);
            this.initDrawMode();
            this.viewAnimator.setDisplayedChild(2);
            this.uiHandler.postDelayed(this::lockDrawOptionsPanel, 500L);
        } else {
            this.viewAnimator.setVisibility(View.VISIBLE);
            this.setupGuessViews();
            this.viewAnimator.setDisplayedChild(0);
        }

        this.runOnUiSafely();
        // Tracked, so that finishGame and finish can remove the round start if the match ends
        // during the 3200 ms wait.
        this.postTracked(this::startRound2, 3200L);
    }

    /**
     * Builds the guess screen: timer, category icon, player names, the guess word panel, chat and
     * stickers, and finally the letters through setupRound.
     */
    private void setupGuessViews() {
        guessViewParent = (RelativeLayout) findViewById(R.id.guessViewParent);
        timerView = (TimerView) findViewById(R.id.matchActivity_timer);
        // The on-screen timer starts at 200, matching the 200 s countdown built below.
        timerView.setCounterTime(String.valueOf(GUESS_TIME));

        guessTimerProgress = (ProgressView) findViewById(R.id.matchActivity_timer_progress_guess);
        guessTimerProgress.setProgress(1.0F);
        // A new countdown for this round replaces any earlier one.
        drawCountdown = new CountdownTimer(this, guessTimerProgress, timerView.getCounter(), (long) GUESS_TIME * 1000, gameSocketListener);
        this.guessViewContainer = (RelativeLayout) findViewById(R.id.guessViewContainer);
        this.enemyGuessWordText = (TextView) findViewById(R.id.enemy_guess_word);
        this.timeLeftText = (TextView) findViewById(R.id.timeLeft);
        // The word the opponent will guess from this player's drawing.
        this.enemyGuessWordText.setText(getString(R.string.user_guess_word, enemyWord));
        this.categoryIconContainer = (RelativeLayout) findViewById(R.id.guess_categoryIconContainer);
        try {
            this.categoryIconText = (TextView) findViewById(R.id.guess_categoryIcon);
            this.categorySvgIcon = (ImageView) findViewById(R.id.guess_categorySvgIcon);
            this.categoryButton = (FloatingActionButton) findViewById(R.id.guess_btnCategoryIcon);
            Category cat = AppSession.getInstance().getCategoryById(categoryId);
            // An empty colour hides the container. Color.parseColor then throws on "#" alone, and
            // the catch hides the container as well, so the icon and the click listener are
            // skipped.
            if (TextUtils.isEmpty(cat.color)) {
                this.categoryIconContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cat.svgIcon)) {
                this.categorySvgIcon.setVisibility(View.VISIBLE);
                this.categoryIconText.setVisibility(View.INVISIBLE);
                AvatarLoader.loadImageOrSvg(this, cat.getSvgImageUrl(), this.categorySvgIcon);
            } else {
                this.categorySvgIcon.setVisibility(View.INVISIBLE);
                this.categoryIconText.setVisibility(View.VISIBLE);
                this.categoryIconText.setText(cat.icon);
            }
            // Category colours are stored without the leading #, so it is added before parsing.
            final int color = Color.parseColor("#" + cat.color);
            this.categoryButton.setBackgroundColor(color);
            this.categoryButton.setOnClickListener(CategoryClickRelay01.create(this, cat));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.categoryIconContainer.setVisibility(View.GONE);
        }
        this.connectionLostBanner = (LinearLayout) findViewById(R.id.guessConnectionLostBannerContainer);
        this.connectionLostDescription = (TextView) findViewById(R.id.guessConnectionLostDescription);
        this.connectionLostProgress = (ProgressView) findViewById(R.id.guessConnectionLostCounterProgress);
        this.connectionLostProgress.start();
        this.roundDescription = (RelativeLayout) findViewById(R.id.guess_round_description);
        // Posted so the panel is placed after layout, when roundDescription has a measured height.
        this.roundDescription.post(this::positionRoundDescriptionPanel);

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
        // A missing opponent shows the unknown name, the default nickname and a default avatar
        // with sex 0.
        if (enemy != null) {
            secondPlayerName.setText(enemy.getDisplayName());
            if (!TextUtils.isEmpty(enemy.getNickName())) {
                secondPlayerLabel.setText(enemy.getNickName());
            } else {
                secondPlayerLabel.setText(getString(R.string.defultNickName));
            }
            AvatarLoader.loadPicHolderImageDefault(this, enemyPic, enemy.getAvatarLink(), enemy.getSex());
        } else {
            secondPlayerName.setText(getString(R.string.unknown));
            secondPlayerLabel.setText(getString(R.string.defultNickName));

            AvatarLoader.loadPicHolderImageDefault(this, enemyPic, "", 0);
        }

        // Sliding the guess word panel scales the two dials and moves the score label (see
        // setMainTransitionProgress and setPanelTransitionProgress).
        this.guessWordSlider.setOverlayed(true);
        SlidingUpPanelLayout.PanelSlideListener listener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelCollapsed(View panel) {
                guessPanelExpanded = false;
            }

            @Override
            public void onPanelExpanded(View panel) {
                guessPanelExpanded = true;
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                setMainTransitionProgress(slideOffset);
                setPanelTransitionProgress(slideOffset);
            }
        };
        this.guessWordSlider.setPanelSlideListener(listener);

        // Must come before the click listeners below: it sets stickerPanel, stickerOverlay and the
        // other alias fields those handlers read when tapped.
        this.setupChatList();

        // Each screen builds its own list of preset phrases and its own adapter, and both adapters
        // report taps to chatItemListener.
        this.chatMessages = GameChatModel.createGameChatLis(getResources().getStringArray(R.array.gameChatList));
        GameChatAdapter chatAdapter = new GameChatAdapter(this, chatMessages);
        chatAdapter.setListener(this.chatItemListener);
        this.guessChatListView.setAdapter(chatAdapter);

        // The chat button opens stickerPanel, which setupChatList points at the guess chat list
        // container. The sticker button opens the sticker picker, and a tap on the overlay closes
        // the panel.
        this.guessOpenChatButton.setOnClickListener(this::showStickerPanel);
        this.guessOpenStickersButton.setOnClickListener(this::pickFirstAvatar);
        this.guessOverlay.setOnClickListener(this::hideStickerPanel);
        // The letters of this round's word to guess from.
        this.setupRound();
    }
    TextView toolTitleText;
    RelativeLayout avatarContainer;
    View chatListOverlay;
    View stickerOverlay;
    RelativeLayout chatLayer;
    RelativeLayout stickerPanel;
    ListView stickerListView;
    RelativeLayout firstAvatarContainer;
    ImageView firstAvatarImage;
    ImageView secondAvatarImage;
    private FloatingActionButton fabAction;
    private LinearLayout helpImageCoinCountContainer;
    private TextView helpImageCoinIcon;
    private TextView helpImageCoinCount;
    private TextView helpImageIcon;
    private TextView draw_categoryIcon;
    private ImageView guess_categorySvgIcon;
    private RelativeLayout bonusOverlay;
    private TimerView drawingTimerDisplay;
    private RelativeLayout rateContainer;
    private MaterialRatingBar firstRatingBar;
    private MaterialRatingBar secondRatingBar;
    RelativeLayout gameLayout;
    TextView label;
    TextView wordText;
    TextView secondHintText;
    ImageView colorPreview;
    public final int gameMode = 0;
    private boolean tabChanged;
    private int currentColor;
    private int brushLargeSize;
    private boolean freeHelpAvailable;
    Runnable delayedTask;
    Runnable periodicTask;
    Runnable followUpTask;
    private View.OnClickListener showHelpImageClickListener;

    /**
     * Shows the word's category name in a toast; the view argument only matches the click
     * callback's shape.
     */
    private void showGuessCategoryDialog(Category category, View view) {
        String guessDialogText = getString(R.string.wordInWitchCategory_guess, category.name);
        ToastUtil.showMessage(this, guessDialogText);
    }

    /**
     * Puts the round description panel below the score area, centred and widened by a fifth: a 300
     * px base width gives 300 + 60 = 360 px. The top margin is (screenWidth - height) / 2, so with
     * a 1080 px width and a 200 px tall panel it is 440 px.
     */
    private void positionRoundDescriptionPanel() {
        int baseDimension = getResources().getDimensionPixelSize(R.dimen.round_description_dialog_width);
        int extraOffset = baseDimension / 5;
        int calculatedWidth = baseDimension + extraOffset;
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(calculatedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParams.addRule(RelativeLayout.BELOW, R.id.scoreContainer);
        int margin = getResources().getDimensionPixelSize(R.dimen.global_padding_xLarge);
        bannerParams.setMargins(margin, (screenWidth - roundDescription.getHeight()) / 2, margin, 0);
        roundDescription.setLayoutParams(bannerParams);
        roundDescription.requestLayout();
    }

    /**
     * Opens the panel only when it is hidden. It becomes visible when the bounce starts, so it
     * never shows at rest before the animation, and the overlay behind it is made fully opaque and
     * visible.
     */
    private void showStickerPanel(View view) {
        if (stickerPanel.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.BounceInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            stickerPanel.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration(500)
                    .playOn(stickerPanel);
            stickerOverlay.setAlpha(1f);
            stickerOverlay.setVisibility(View.VISIBLE);
        }
    }

    // Shows the picked sticker and sends it to the opponent
    private void pickFirstAvatar(View view) {
        DialogFactory.showDialogModel(f(), new QueryListener() {
            @Override
            public void onQuery(String stickerCode) {
                AvatarLoader.loadImage(GameActivity.this,firstAvatarImage,stickerCode);
                GameSocketService.getInstance().sendStickerMessage(stickerCode);

                // matchMode 0 shows the guess side's sent-sticker box and 1 the draw side's; any
                // other value shows none.
                if (matchMode == 0) {
                    setAvatarSelected(firstAvatarContainer,true);
                } else if (matchMode == 1) {
                    setAvatarSelected(drawSendStickerContainer,true);
                }

            }
        });

    }

    /**
     * hideBanner fades the overlay and the panel together and ignores calls while a fade is still
     * running.
     */
    private void hideStickerPanel(View view) {
        hideBanner(stickerOverlay, stickerPanel);
    }

    /**
     * Builds the draw screen: brush sizes, timer, square canvas, help image, category icon, player
     * names, tool buttons, the options pager and panel, chat and stickers, and the opponent's
     * guess strip.
     */
    private void initDrawMode() {
        // Starting pen and marker sizes come from integer resources. The pager and drawingView
        // receive these values below.
        penSize = getResources().getInteger(R.integer.pen_size_1);
        brushLargeSize = getResources().getInteger(R.integer.brush_size_4);


        drawingTimerDisplay = (TimerView) findViewById(R.id.matchActivity_timer_drawing);
        // The drawing timer starts at 200 and counts down with the 200 s countdown below.
        drawingTimerDisplay.setCounterTime(String.valueOf(200));

        drawTimerProgress = (ProgressView) findViewById(R.id.matchActivity_timer_progress_drawing);
        drawTimerProgress.setProgress(1f);
        drawCountdown = new CountdownTimer(this, drawTimerProgress, drawingTimerDisplay.getCounter(),
                200 * 1000,
                gameSocketListener);

        drawingContainer = (RelativeLayout) findViewById(R.id.drawingContainer);
        // The drawing area is made square: its height equals the screen width.
        drawingContainer.getLayoutParams().height = screenWidth;

        bonusOverlay = (RelativeLayout) findViewById(R.id.helpImageTextContainer);
        drawImage = (ImageView) findViewById(R.id.helpImage);
        // The help image starts fully transparent and square over the canvas. Its touch listener
        // comes from GameTouchListener.
        drawImage.setAlpha(0.0f);
        drawImage.getLayoutParams().height = screenWidth;
        drawImage.setOnTouchListener(GameTouchListener.create(this));
        // Loads the help image ahead of time without buying it. requestAfterLoad is false, so a
        // finished load only sets adLoaded.
        loadHelpImage(helpImageUrl, false);


        drawingView.setMode(DrawingView.DrawingMode.PAINTING);
        drawingView.setDrawingListener(drawingListener);

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) scaledGuessWordText.getLayoutParams();
        // Places the scaled word label 35 dp above the bottom of the square canvas: with a 1080 px
        // width at density 3 the top margin is 1080 - 105 = 975 px.
        layout.topMargin = screenWidth - AppUtils.dpToPx(getResources(), 35);
        scaledGuessWordText.setLayoutParams(layout);


        categoryIconContainer = (RelativeLayout) findViewById(R.id.draw_categoryIconContainer);
        try {
            draw_categoryIcon = (TextView) findViewById(R.id.draw_categoryIcon);
            guess_categorySvgIcon = (ImageView) findViewById(R.id.draw_categorySvgIcon);
            categoryButton = (FloatingActionButton) findViewById(R.id.draw_btnCategoryIcon);
            Category category = AppSession.getInstance().getCategoryById(categoryId);
            if (TextUtils.isEmpty(category.color)) {
                categoryIconContainer.setVisibility(View.GONE);
            }

            // The colour is parsed before the icon is chosen, so an empty or invalid colour throws
            // here. The catch then hides the whole container, and the icon is never set.
            int color = Color.parseColor("#" + category.color);

            if (!TextUtils.isEmpty(category.svgIcon)) {

                guess_categorySvgIcon.setVisibility(View.VISIBLE);
                draw_categoryIcon.setVisibility(View.INVISIBLE);
                String svgIconUrl = category.getSvgImageUrl();
                AvatarLoader.loadImageOrSvg(this, svgIconUrl, guess_categorySvgIcon);
            } else {
                guess_categorySvgIcon.setVisibility(View.INVISIBLE);
                draw_categoryIcon.setVisibility(View.VISIBLE);
                draw_categoryIcon.setText(category.icon);

            }
            categoryButton.setBackgroundColor(color);
            categoryButton.setOnClickListener(GameCategoryClickListener.create(this, category));
        } catch (Exception e) {
            e.printStackTrace();
            categoryIconContainer.setVisibility(View.GONE);
        }

        helpImageContainer = (RelativeLayout) findViewById(R.id.showHelpImageContainer);
        fabAction = (FloatingActionButton) findViewById(R.id.btnShowHelpImage);
        fabAction.setOnClickListener(showHelpImageClickListener);
        connectionLostBanner = (LinearLayout) findViewById(R.id.drawConnectionLostBannerContainer);
        connectionLostDescription = (TextView) findViewById(R.id.drawConnectionLostDescription);
        connectionLostProgress = (ProgressView) findViewById(R.id.drawConnectionLostCounterProgress);
        connectionLostProgress.start();
        // With no help image the help box is hidden and its button stops taking taps. The answer
        // panel is re-anchored to the bottom of the screen with global padding at the sides.
        if (TextUtils.isEmpty(helpImageUrl)) {
            helpImageContainer.setVisibility(View.GONE);
            fabAction.setClickable(false);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int globalPadding = getResources().getDimensionPixelSize(R.dimen.global_padding);
            param.setMargins(globalPadding, 0, globalPadding, getResources().getDimensionPixelSize(R.dimen.guesserViewPadding));
            answerPanel.setLayoutParams(param);

        } else {
            helpImageCoinCountContainer = (LinearLayout) findViewById(R.id.helpImageCoinCountContainer);
            helpImageCoinCount = (TextView) findViewById(R.id.helpImageCoinCount);
            helpImageIcon = (TextView) findViewById(R.id.help_image_icon);
            helpImageCoinIcon = (TextView) findViewById(R.id.helpImageCoinIcon);
            // Free help images show a free-count badge and start a slow pulse loop. Otherwise the
            // badge shows the decoded coin price. Both cases use the same green border.
            if (AppSession.getInstance().getFreeHelpImageCount() > 0) {
                helpImageCoinIcon.setVisibility(View.GONE);
                helpImageCoinCount.setText(getString(R.string.free_badge, NumberFormatter.format(AppSession.getInstance().getFreeHelpImageCount())));
                helpImageCoinCountContainer.setBackgroundResource(R.drawable.oval_green_border);
                freeHelpAvailable = true;
                refreshHelpCoinBadge();
            } else {
                freeHelpAvailable = false;
                helpImageCoinCountContainer.setBackgroundResource(R.drawable.oval_green_border);
                helpImageCoinCount.setText(NumberFormatter.format(String.valueOf(NumberWordCodec.decodeNumber(GameActivity.coinCostKey))));
            }

            // The help icon starts its shake loop 3 s after the draw screen is built.
            uiHandler.postDelayed(this::startHelpIconPulse, 3000);
        }


        TextView txtUserNameLeft = ((TextView) findViewById(R.id.drawModeFirstPlayerName));
        TextView txtNickNameLeft = ((TextView) findViewById(R.id.drawModeFirstPlayerLabel));
        TextView txtUserNameRight = ((TextView) findViewById(R.id.drawModeSecondPlayerName));
        TextView txtNickNameRight = ((TextView) findViewById(R.id.drawModeSecondPlayerLabel));
        PicHolder picHolder = (PicHolder) findViewById(R.id.activity_userPic_draw);
        picHolder.setCustomBackground(R.drawable.game_avatar_bg);

        PicHolder enemyPicHolder = (PicHolder) findViewById(R.id.activity_enemyPic_draw);
        enemyPicHolder.setCustomBackground(R.drawable.game_avatar_bg);

        txtUserNameLeft.setText(userProfile.getDisplayName());
        txtNickNameLeft.setText(userProfile.getNickName());
        AvatarLoader.loadPicHolderImageDefault(this, picHolder, userProfile.getAvatar(),userProfile.getSex());

        if (enemy != null) {
            txtUserNameRight.setText(enemy.getDisplayName());
            if (!TextUtils.isEmpty(enemy.getNickName())) {
                txtNickNameRight.setText(enemy.getNickName());
            } else {
                txtNickNameRight.setText(getString(R.string.defultNickName));
            }
            AvatarLoader.loadPicHolderImageDefault(this,enemyPicHolder, enemy.getAvatarLink(),enemy.getSex());

        } else {
            txtUserNameRight.setText(getString(R.string.unknown));
            txtNickNameRight.setText(getString(R.string.defultNickName));
            AvatarLoader.loadPicHolderImageDefault(this,enemyPicHolder,"",0);
        }

        // avatarContainer is the bottom bar, avatarImage and colorPreview are colorSelectorImage,
        // secondHintText is the pen button and hintText the ruler button (see findViews). Every
        // tool therefore goes through toolClickListener.
        avatarContainer.setOnClickListener(toolClickListener);
        avatarImage.setOnClickListener(toolClickListener);
        secondHintText.setOnClickListener(toolClickListener);
        markerButton.setOnClickListener(toolClickListener);
        eraserButton.setOnClickListener(toolClickListener);
        colorPreview.setOnClickListener(toolClickListener);
        hintText.setOnClickListener(toolClickListener);
        redoButton.setOnClickListener(toolClickListener);
        undoButton.setOnClickListener(toolClickListener);
        // A tap on the colour button is passed on as a tap on colorSelectorImage, so
        // toolClickListener sees the colour selector's id and takes that branch.
        colorButton.setOnClickListener(view -> toolClickListener.onClick(colorSelectorImage));


        final PagerSlidingTabStrip drawingToolsPagerIndicatorStrip = (PagerSlidingTabStrip) findViewById(R.id.drawingOptionTab);
        // The adapter gets the two session callbacks and the current colour, pen size and marker
        // size as its starting values.
        pagerAdapter = new ToolsPagerAdapter(this, drawSession, guessSession, getBrushColor(), getPenSize(), getMarkerSize());
        pagerAdapter.setCurrentView(drawingOptionPager);
        drawingOptionPager.setAdapter(pagerAdapter);
        // Keeps all three option pages alive off screen. Starting at item 3 with currentPage 3
        // makes the first selection of page 0, 1 or 2 count as a change in onPageSelected.
        drawingOptionPager.setOffscreenPageLimit(3);
        drawingOptionPager.setCurrentItem(3);
        currentPage = 3;

        drawingToolsPagerIndicatorStrip.setViewPager(drawingOptionPager);
        styleTabStrip(drawingToolsPagerIndicatorStrip);

        drawingToolsPagerIndicatorStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // A change of page moves the highlight to the new tab. Page 0 (colour) opens the
                // large panel, and every other page opens the normal one.
                if (page != currentPage) {
                    resetTab(currentPage);
                    highlightTab(page);

                    tabChanged = true;
                    if (page == 0) {
                        resizeDrawPanel(true);
                    } else {
                        expandDrawPanel();
                    }
                    currentPage = page;
                    // Leaving page 0 resets the colour button's transition, so its background must
                    // be a TransitionDrawable.
                    if (page != 0) {
                        TransitionDrawable d2 = (TransitionDrawable) colorButton.getBackground();
                        d2.resetTransition();
                    }
                } else {
                    highlightTab(page);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        drawingOptionSlider.setOverlayed(true);
        // Assigned before panelListener is installed, because expandDrawPanel calls actionCallback
        // without a null check.
        actionCallback = GameCallback.create(this);
        drawingOptionSlider.setPanelSlideListener(panelListener);

        // A tap on the dark overlay closes the panel only when chatOpened is set.
        drawOverlay.setOnClickListener(this::collapseSlidingPanel);
        RelativeLayout.LayoutParams paramsC = (RelativeLayout.LayoutParams) wordText.getLayoutParams();
        // The word text is pushed down by a third of the screen height before its layout pass;
        // shrinkTitleText then runs after layout is known.
        paramsC.setMargins(0, (screenHeight / 3), 0, 0);
        // Posted so the line count is known; shrinkTitleText needs the text laid out.
        wordText.post(this::shrinkTitleText);



        drawingView.setBrushSize(penSize);
        // The pen starts with color_default, and the preview circle shows the same colour.
        currentColor = getResources().getColor(R.color.color_default);
        drawingView.setColor(currentColor);
        setColorPreviewColor(currentColor);
        // currentIndex must be a valid index into roundWords before setup, or this throws.
        label.setText(roundWords[currentIndex]);
        wordText.setText(roundWords[currentIndex]);

        // The scroll view reports its scroll offset to GameIntCallback.
        horizontalScroll.setScrollLeftListener(GameIntCallback.create(this));
        // Posted because the scroll view has no width before layout, and scrollToEnd scrolls by
        // that width.
        horizontalScroll.post(this::scrollToEnd);
        if (!chatScrolled) {
            showRightTab();
        }

        rightTabText.setOnClickListener(this::scrollToChatEnd);

        leftTabText.setOnClickListener(this::showOptionsTab);

        // The options panel starts locked at its sliding height. Choosing a tool opens it.
        lockDrawOptionsPanel();


        // The draw side has its own chat list and adapter, wired to the same chatItemListener as
        // the guess side.
        setupChatList();
        chatMessages = GameChatModel.createGameChatLis(getResources().getStringArray(R.array.gameChatList));
        GameChatAdapter chatListAdapter = new GameChatAdapter(this, chatMessages);
        chatListAdapter.setListener(chatItemListener);
        chatListView.setAdapter(chatListAdapter);

        drawOpenChatButton.setOnClickListener(this::showChatListPanel);

        drawOpenStickersButton.setOnClickListener(this::pickSecondAvatar);

        chatListOverlay.setOnClickListener(this::hideChatListPanel);

        // Builds the opponent's strip: avatar, progress dots and one box for each letter of the
        // word being drawn.
        setupAvatar();

    }




    /**
     * Passes a touch event on to drawingView and returns whether it was consumed.
     */
    private boolean handleDrawTouch(View view, MotionEvent event) {
        return drawingView.onTouchEvent(event);
    }




    /**
     * Shows the category name, worded for the drawer, in a toast.
     */
    private void showDrawCategoryDialog(Category category, View view) {
        String drawDialogText = getString(R.string.wordInWitchCategory_draw, category.name);
        ToastUtil.showMessage(this, drawDialogText);
    }




    /**
     * Marks the chat as opened, so a later tap on the overlay closes the panel. The bar is
     * scrolled to the chat end unless the user has scrolled it already.
     */
    private void scrollToChatTab() {
        chatOpened = true;
        if (!chatScrolled) {
            horizontalScroll.smoothScrollTo(horizontalScroll.getWidth(), 0);
            showRightTab();
        }
    }

    /**
     * Runs on overlay taps, and closes the panel only when the chat was opened through
     * scrollToChatTab.
     */
    private void collapseSlidingPanel(View view) {
        if (chatOpened) {
            drawingOptionSlider.collapsePanel();
            chatOpened = false;
        }
    }

    /**
     * Runs after layout. A word that wraps to two or more lines is shrunk to 55 dp, and its label
     * to 14 dp.
     */
    private void shrinkTitleText() {
        if (wordText.getLineCount() > 1) {
            wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 55.0f);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
    }

    // At the start of the row the left button shows, once scrolled past 30 the right one
    private void scrollToTab(int tabIndex) {
        horizontalScroll.smoothScrollTo(tabIndex, 0);
        if (tabIndex == 0) {
            showLeftTab();
        } else if (tabIndex > 30) {
            showRightTab();
        }
    }

    /**
     * fullScroll moves focus and scroll to the right end; scrollTo with the view's width then sets
     * the offset directly. HorizontalScrollView clamps it to the scroll range.
     */
    private void scrollToEnd() {
        horizontalScroll.fullScroll(View.FOCUS_RIGHT);
        horizontalScroll.scrollTo(horizontalScroll.getWidth(), 0);
    }

    /**
     * Scrolls the tools bar to its start, closing an open panel first, and shows the left arrow.
     */
    private void showOptionsTab(View view) {
        scrollToolsToStart();
        showLeftTab();

    }

    /**
     * Jumps to the chat end of the bottom bar and shows the right arrow in place of the left one.
     */
    private void scrollToChatEnd(View view) {
        horizontalScroll.fullScroll(View.FOCUS_RIGHT);
        horizontalScroll.scrollTo(horizontalScroll.getWidth(), 0);
        showRightTab();
    }

    /**
     * An open options panel is closed first, so it does not cover the chat list. The list becomes
     * visible when its bounce starts.
     */
    private void showChatListPanel(View view) {
        if (chatLayer.getVisibility() != View.VISIBLE) {
            if (drawingOptionSlider.isPanelExpanded()) {
                drawingOptionSlider.collapsePanel();
            }
            YoYo.with(Techniques.BounceInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            chatLayer.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration(500)
                    .playOn(chatLayer);
            chatListOverlay.setAlpha(1f);
            chatListOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as pickFirstAvatar, but the chosen sticker shows in the draw side's sent-sticker
     * image.
     */
    private void pickSecondAvatar(View view) {
        DialogFactory.showDialogModel(f(), new QueryListener() {
            @Override
            public void onQuery(String stickerCode) {
                // The sticker is shown on the second avatar, sent to the opponent, and the
                // container of the round being played (matchMode) is marked selected; other modes
                // mark nothing.
                AvatarLoader.loadImage(GameActivity.this,secondAvatarImage,stickerCode);

                GameSocketService.getInstance().sendStickerMessage(stickerCode);

                if (matchMode == 0) {
                    setAvatarSelected(firstAvatarContainer,true);
                } else if (matchMode == 1) {
                    setAvatarSelected(drawSendStickerContainer,true);
                }

            }
        });
    }

    /**
     * Closes the draw-side chat list and its overlay only while the list is visible.
     */
    private void hideChatListPanel(View view) {
        if (chatLayer.getVisibility() == View.VISIBLE) {
            hideBanner(chatListOverlay, chatLayer);
        }
    }

    /**
     * A loop of slow pulses on the free-help badge: each pulse ends by calling this method again.
     * It goes on while freeHelpAvailable is true, and stops after the pulse running when the flag
     * turns false.
     */
    private void refreshHelpCoinBadge() {

        try {
            if (freeHelpAvailable)
                ViewAnimations.pulseSlow(helpImageCoinCountContainer, new Runnable() {
                    @Override
                    public void run() {
                        refreshHelpCoinBadge();
                    }
                });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The help icon's shake loop: animateHelpIcon shakes it, and the end of the shake calls
     * retryHelpIconPulse, which comes back here. It stops once the icon is hidden or the help
     * image is bought.
     */
    private void startHelpIconPulse() {
        try {
            if (helpImageIcon.getVisibility() == View.VISIBLE && helpState != PurchaseState.bought) {
                helpImageIcon.post(this::animateHelpIcon);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateHelpIcon() {
        try {
            // The pivot is set to the icon's centre before the rotation, so it shakes in place.
            helpImageIcon.setPivotX(helpImageIcon.getWidth() / 2);
            helpImageIcon.setPivotY(helpImageIcon.getHeight() / 2);


            ViewAnimations.shakeWithRotation(helpImageIcon, 1000, 1.2f, this::retryHelpIconPulse);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void retryHelpIconPulse() {
        startHelpIconPulse();
    }

    /**
     * Only one scroll arrow shows at a time. When this one is already visible nothing happens;
     * otherwise it bounces in and the other arrow hides as the animation starts.
     */
    private void showRightTab() {

        if (rightTabText.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            rightTabText.setVisibility(View.VISIBLE);
                            leftTabText.setVisibility(View.INVISIBLE);
                        }
                    })
                    .duration(500)
                    .playOn(rightTabText);
        }
    }

    /**
     * The same as showRightTab, with the two arrows swapped.
     */
    private void showLeftTab() {

        if (leftTabText.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            leftTabText.setVisibility(View.VISIBLE);
                            rightTabText.setVisibility(View.INVISIBLE);
                        }
                    })
                    .duration(500)
                    .playOn(leftTabText);
        }
    }
    ImageView topImage;
    ViewPager viewPager;
    RelativeLayout mainLayout;
    RelativeLayout secondaryLayout;
    View firstOverlay;
    View secondOverlay;
    View thirdOverlay;
    RelativeLayout listContainer;
    RelativeLayout firstListPanel;
    ListView firstList;
    FloatingActionButton firstListButton;
    RelativeLayout secondListPanel;
    ListView secondList;
    FloatingActionButton secondListButton;
    RelativeLayout topPanel;
    RelativeLayout middlePanel;
    TextView subtitleText;
    RelativeLayout footerLayout;
    FloatingActionButton actionButton;
    ImageView statusImage;

    TextView iconText;
    boolean roundFlag;
    boolean roundRunning;
    private String currentWord;
    private RelativeLayout fragmentContainer;
    private SpeedDialView helpDial;
    private LinearLayout openPanelButton;
    private boolean hideReportButton;
    private final int presetValue = 0;
    private final int presetLimit = 3;
    boolean activeFlag;
    /**
     * The music stream that finishRound2 pauses when a round ends.
     */
    private int musicStreamId;
    /**
     * Which round is being played: 0 for the first and 1 for the second. finishRound2 raises it
     * once. It indexes roundWords and wordIds, so it must stay 0 or 1.
     */
    int currentIndex;
    private boolean countdownActive;

    /**
     * Fills the mid page shown between rounds with both players' names, nicknames, ages,
     * locations, draw ratings and avatars. The titles and badges follow currentRound, the starting
     * role; animateLanding later swaps the badges to the new roles.
     */
    private void bindMidPageViews() {

        TextView roundTitle = findViewById(R.id.midPage_description);
        TextView titleIconText = findViewById(R.id.midPage_icon);
        TextView userName = findViewById(R.id.midPage_user_name);
        TextView enemyName = findViewById(R.id.midPage_enemy_name);
        TextView userNickName = findViewById(R.id.midPage_user_nickname);
        TextView enemyNickName = findViewById(R.id.midPage_enemy_nickname);
        TextView userAge = findViewById(R.id.midPage_user_age);
        TextView enemyAge = findViewById(R.id.midPage_enemy_age);
        TextView userLocation = findViewById(R.id.midPage_user_city);
        TextView enemyLocation = findViewById(R.id.midPage_enemy_city);
        opponentHolder = findViewById(R.id.midPage_user_image);
        enemyPic = findViewById(R.id.midPage_enemy_image);
        opponentHolder.init();
        enemyPic.init();
        if (currentRound == 1) {
            roundTitle.setText(getString(R.string.userGuess));
            painterBadge.setText(getString(R.string.icon_brush));
            guesserBadge.setText(getString(R.string.icon_question_mark));
        } else {
            roundTitle.setText(getString(R.string.userDraw));
            painterBadge.setText(getString(R.string.icon_question_mark));
            guesserBadge.setText(getString(R.string.icon_brush));
        }
        titleIconText.setText(getString(R.string.icon_cartooni_question_mark));

        userName.setText(userProfile.getDisplayName());
        // currentUser is the opponent (see readIntentExtras), so its fields fill the right-hand
        // side.
        enemyName.setText(currentUser.getDisplayName());

        ((ProgressView) findViewById(R.id.midPage_loader)).start();

        String nickName = !TextUtils.isEmpty(userProfile.getNickName())
                ? userProfile.getNickName()
                : getString(R.string.defultNickName);

        userNickName.setText(getString(R.string.nickName_label, nickName));

        // The opponent's nickname falls back to the default text when empty.
        nickName = getString(R.string.defultNickName);
        nickName = !TextUtils.isEmpty(currentUser.getNickName())
                ? currentUser.getNickName()
                : nickName;
        enemyNickName.setText(getString(R.string.nickName_label, nickName));

        userAge.setText(getString(R.string.age_label,
                NumberFormatter.format(String.valueOf(userProfile.getAge()))));
        enemyAge.setText(getString(R.string.age_label,
                NumberFormatter.format(String.valueOf(currentUser.getAge()))));

        String userLocationText = !TextUtils.isEmpty(userProfile.getStateAndTownName())
                ? userProfile.getStateAndTownName()
                : getString(R.string.unknown);
        userLocation.setText(getString(R.string.city_label, userLocationText));

        // The opponent's location shows only when its state code is set; without it the unknown
        // label is used.
        String enemyLocationText = !TextUtils.isEmpty(currentUser.getStateCode())
                ? currentUser.getStateAndTownName()
                : getString(R.string.unknown);
        enemyLocation.setText(getString(R.string.city_label, enemyLocationText));

        // The rating is the sum of the rating points divided by the number of ratings, and 3 when
        // there are none: 45 points over 10 ratings gives 4.5.
        float userDrawRate = 3;
        if (userProfile.getDrawRateTotal() > 0) {
            userDrawRate = ((float) userProfile.getDrawRate()) / userProfile.getDrawRateTotal();
        }
        firstRatingBar.setRating(userDrawRate);

        float enemyDrawRate = 3;
        if (currentUser.getUserDrawRate().getDrawRateTotal() > 0) {
            enemyDrawRate = ((float) currentUser.getUserDrawRate().getDrawRate()) / currentUser.getUserDrawRate().getDrawRateTotal();
        }
        enemyDrawRating.setRating(enemyDrawRate);

        AvatarLoader.loadPicHolderImageDefault(this
                , opponentHolder
                , userProfile.getAvatar()
                , userProfile.getSex());

        AvatarLoader.loadPicHolderImageDefault(this
                , enemyPic
                , currentUser.getAvatarLink()
                , currentUser.getSex());

        // The frames behind the avatars are coloured by sex through getOvalBackground.
        userImageContainer.setBackgroundResource(getOvalBackground(userProfile.getSex()));
        enemyImageContainer.setBackgroundResource(getOvalBackground(currentUser.getSex()));

        scheduleLayout();
    }

    private void scheduleLayout() {
        answerBar.post(TaskRelay02.create(this));
    }

    /**
     * Each avatar frame gets half of what is left of the screen width after the side margins and
     * padding: with 1080 px, 40 px margins and 16 px padding it is (1080 - 80 - 32) / 2 = 484 px
     * high.
     */
    private void sizeAvatarFrames() {
        int frameSize = screenWidth - getResources().getDimensionPixelSize(R.dimen.avatar_left_mrgin) * 2;
        frameSize -= getResources().getDimensionPixelSize(R.dimen.global_padding) * 2;
        frameSize /= 2;
        enemyImageContainer.getLayoutParams().height = frameSize;
        userImageContainer.getLayoutParams().height = frameSize;
        userImageContainer.requestLayout();
        enemyImageContainer.requestLayout();
        userImageContainer.postDelayed(TaskRelay17.create(this), 1500);
    }

    /**
     * Drops the bottom layout in from above; it becomes visible only when the bounce ends.
     */
    private void animateTitleIn() {
        YoYo.with(Techniques.BounceInDown).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }).duration(700).playOn(bottomLayout);
    }

    /**
     * Both role badges fly off after a 1 s delay over 400 ms and are hidden when done.
     */
    final void animateTakingOff() {
        YoYo.with(Techniques.TakingOff).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                painterBadge.setVisibility(View.INVISIBLE);
            }
        }).duration(400).delay(1000).playOn(painterBadge);
        YoYo.with(Techniques.TakingOff).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                guesserBadge.setVisibility(View.INVISIBLE);
            }
        }).duration(400).delay(1000).playOn(guesserBadge);

        answerBar.post(TaskRelay03.create(this));
    }

    /**
     * Turns both avatar frames by 180 degrees and the round label by -180 degrees together. This
     * starts after 1.5 s and lasts 500 ms with an overshoot, and the badges land once the turn
     * ends.
     */
    private void animateFlip() {
        // Pivots are set to the centres first, so each view turns in place.
        userImageContainer.setPivotX(userImageContainer.getWidth() / 2);
        userImageContainer.setPivotY(userImageContainer.getHeight() / 2);
        ObjectAnimator flipLeft = ObjectAnimator.ofFloat(userImageContainer, "rotation", 0f, 180f);

        enemyImageContainer.setPivotX(enemyImageContainer.getWidth() / 2);
        enemyImageContainer.setPivotY(enemyImageContainer.getHeight() / 2);
        ObjectAnimator flipRight = ObjectAnimator.ofFloat(enemyImageContainer, "rotation", 0f, 180f);

        answerBar.setPivotX(answerBar.getWidth() / 2);
        answerBar.setPivotY(answerBar.getHeight() / 2);
        ObjectAnimator flipRoundText = ObjectAnimator.ofFloat(answerBar, "rotation", 0f, -180f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(flipRoundText, flipLeft, flipRight);
        animatorSet.setStartDelay(1500L);

        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateLanding();
            }
        });

        uiHandler.postDelayed(EmptyTaskRelay01.get(), 1500);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(500).start();
    }

    /**
     * Plays the mid-page switch sound through SoundPlayer.
     */
    private static void playSwitchSound() {
        int resId = R.raw.midpage_switch;
        SoundPlayer.getInstance().loadSound(resId, false);
    }

    /**
     * The badges land with their icons swapped from bindMidPageViews, showing the roles of the
     * coming round. The two name panels then bounce in from above.
     */
    private void animateLanding() {
        YoYo.with(Techniques.Landing).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // currentRound 1 gives the painter badge the question mark and the guesser badge
                // the brush; any other value gives the opposite.
                if (currentRound == 1) {
                    painterBadge.setText(getString(R.string.icon_question_mark));
                    guesserBadge.setText(getString(R.string.icon_brush));
                } else {
                    painterBadge.setText(getString(R.string.icon_brush));
                    guesserBadge.setText(getString(R.string.icon_question_mark));
                }
                painterBadge.setVisibility(View.VISIBLE);
            }
        }).duration(400).playOn(painterBadge);
        YoYo.with(Techniques.Landing).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                guesserBadge.setVisibility(View.VISIBLE);
            }
        }).duration(400).playOn(guesserBadge);

        YoYo.with(Techniques.BounceInDown).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                keyboardRowBottom.setVisibility(View.VISIBLE);
            }
        }).duration(600).playOn(keyboardRowBottom);

        YoYo.with(Techniques.BounceInDown).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                centerBox.setVisibility(View.VISIBLE);
            }
        }).duration(600).playOn(centerBox);
    }

    /**
     * Sex 1 picks the boy oval, 2 the girl oval, and any other value the neutral one.
     */
    private int getOvalBackground(int sex) {
        switch (sex) {
            case 1:
                return R.drawable.boy_oval_gradiant;
            case 2:
                return R.drawable.girl_oval_gradiant;
            default:
                return R.drawable.unknown_oval_gradiant;
        }
    }

    /**
     * Posts TaskRelay05 on the bottom panel, so the step runs after the panel's next layout pass.
     */
    private void showPanel() {
        try {
            bottomPanel.post(TaskRelay05.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the bottom panel in from above; it becomes visible as the bounce starts.
     */
    private void animatePanelIn() {
        try {
            YoYo.with(Techniques.BounceInDown).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }).duration(500).playOn(bottomPanel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the bottom panel up and out over 500 ms and makes it GONE when done.
     */
    final void animatePanelOut() {
        try {
            YoYo.with(Techniques.FadeOutUp).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        bottomPanel.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(bottomPanel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a round. The socket pinger starts only in the first round, so it runs once for the
     * whole match.
     */
    final void startRound2() {
        roundRunning = true;

        if (currentIndex == 0) {
            startWebSocketPinger();
        }

        unlockMatchView();

        // The per-round answer flags are cleared, so a right answer from the last round does not
        // carry over.
        correctAnswered = false;
        roundFlag = false;

        // reset puts the full 200 s back before start, so the second round does not continue from
        // the first round's remaining time.
        drawCountdown.reset();
        AppLogger.debug(logTag, "startRound(). time:" + (drawCountdown.getRemaining() / 1000L));
        drawCountdown.start();
        startRoundMonitor();

        // Only the guesser shows the bottom panel.
        if (roundIndex == 0)
            showPanel();
    }

    /**
     * Switches this player's role for the next round. A value other than 0 or 1 is left as it is,
     * though matchMode still copies it.
     */
    private void toggleRole() {
        // Roles flip between 1 (draw) and 0 (guess), and matchMode follows so that finishGame
        // captures the right screen.
        if (roundIndex == 1)
            roundIndex = 0;
        else if (roundIndex == 0)
            roundIndex = 1;
        matchMode = roundIndex;

        // Shows the mid page (animator child 1) with the players' details before the new round.
        showRoundView();
        // The mid page swaps the players' roles, then the next round opens in the new role.
        postTracked(this::animateTakingOff, 2500L);
        postTracked(this::startMatch, 6000L);
    }

    /**
     * Ends the current round: it stops the timer and sounds, saves a snapshot of the round,
     * records the result and moves on to the next round or to the end of the match.
     */
    final void finishRound2() {
        AppLogger.debug(logTag, "finishRound(). time:" + (drawCountdown.getRemaining() / 1000L));

        roundRunning = false;
        drawCountdown.pause();
        countdownActive = false;

        SoundPlayer.getInstance().pauseSound(R.raw.timer);
        SoundPlayer.getInstance().pauseMusic(musicStreamId);

        // The guesser keeps a snapshot of the opponent's drawing as shown in guessView.
        if (roundIndex == 0) {
            try {
                enemyDrawingPath = captureView(guessView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The drawer hides the help image first, so the snapshot of drawingContainer shows only
        // the user's own strokes.
        if (roundIndex == 1) {
            try {
                runOnUiSafely();
                drawImage.setAlpha(0f);
                enemyPicPath = captureView(drawingContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The round's result: the guesser's right answer, or the drawing the opponent guessed.
        if (roundIndex == 0 && correctAnswered) {
            firstResultFlag = true;
            matchScore += correctWordBonus;
        } else if (roundIndex == 1 && enemyAnswered) {
            secondResultFlag = true;
            matchScore += bonusPoints;
        }
        // The third flag is set only when both rounds succeeded. Two successes add
        // correctWordBonus and bonusPoints, 10 + 10 = 20 points to matchScore.
        thirdResultFlag = firstResultFlag && secondResultFlag;
        // After the first round currentIndex becomes 1 and the roles switch. After the second, the
        // end-round request leads through the internet check to finishGame.
        if (currentIndex == 0) {
            AppLogger.debug(logTag, "Switching round, on finish round : " + currentIndex);
            currentIndex++;
            toggleRole();
        } else {
            AppLogger.debug(logTag, "run end game monitor, on finish round : " + currentIndex);
            sendEndRoundRequest();
        }
    }

    /**
     * The mid page is filled before it is shown, so it never appears with empty fields.
     */
    private void showRoundView() {
        bindMidPageViews();
        viewAnimator.setDisplayedChild(1);
    }

    /**
     * Runs TaskRelay06 on the main thread.
     */
    private void runOnUiSafely() {
        runOnUiThread(TaskRelay06.create(this));
    }

    /**
     * The freeze view covers the match screen while it is visible.
     */
    private void showLockView() {
        if (freezeView != null) {
            try {
                freezeView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the freeze view so the match takes input again. A missing view is only logged.
     */
    private void unlockMatchView() {
        try {
            if (freezeView != null) {
                freezeView.setVisibility(View.INVISIBLE);
                AppLogger.debug(logTag, "Match View UnLocked . . . ");
            } else {
                AppLogger.debug(logTag, "Lock View is null, can not unlocking !!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug(logTag, "there is a exception in unlocking match view !!!");
        }
    }

    /**
     * Prepares the guess letters for the current round: the row width, the cleaned answer, the
     * keyboard letters and the open-slot map, before bindViews builds the panels.
     */
    private void setupRound() {

        // Screen size categories 2 to 5 all get 8 letters a row. Other categories keep the static
        // value as it stands.
        switch (ViewUtils.getScreenSizeCategory(this)) {
            case 4:
            case 5:
                charsPerRow = 8;
                break;
            case 3:
            case 2:
                charsPerRow = 8;
                break;
        }

        // currentIndex picks the word for this round, so it must be a valid index into roundWords.
        currentWord = roundWords[currentIndex];
        guessTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_iransans_bold));

        // strips zero-width and direction marks and spaces from the word
        final String pattern = "\u200a\u200b\u200c\u200d\u200e\u200f ";
        // Pattern.quote wraps the characters so the class matches each of them literally. "ice
        // cream" becomes "icecream", eight letters, so a space gets no slot of its own.
        final String regexBody = Pattern.quote(pattern);
        final String regex = "[" + regexBody + "]";

        answerWord = currentWord.replaceAll(regex, "");
        // The keyboard letters are built from the cleaned answer by GuessWordUtils.
        guessWords = GuessWordUtils.createGuessWords(answerWord);

        // One string for each letter of the answer, so that requestLetterHelp can look up the
        // letter that belongs in a slot by its index.
        buildLetterList(answerWord);
        charVisibility = new HashMap<>();
        // charVisibility is rebuilt for this round's word with every slot marked open.
        initCharVisibility();
        bindViews();
    }

    /**
     * Binds the guess word panel, builds the help dial, sizes the panel for the word length and
     * wires the panel buttons. The keyboard and the slots are added through posts 200 ms and 400
     * ms later.
     */
    private void bindViews() {

        chooseFirstRow = findViewById(R.id.user_guesschoose_first_row);
        chooseSecondRow = findViewById(R.id.user_guesschoose_second_row);
        chooseThirdRow = findViewById(R.id.user_guesschoose_third_row);

        firstRowLayout = findViewById(R.id.user_guessword_first_row);
        secondRowLayout = findViewById(R.id.user_guessword_secend_row);
        answerBoxLayout = findViewById(R.id.user_guessWord_container);
        guessAgainContainer = findViewById(R.id.guessAgainContainer);

        choosePanel = findViewById(R.id.user_guesschoose);
        guessAgainButton = findViewById(R.id.btnGuessAgain);
        expandPanel = findViewById(R.id.btnExpandPanel);
        scoreLabel = findViewById(R.id.btnShowGuessPanel);
        hintLabel = findViewById(R.id.btnResetGuessContainer);
        openPanelButton = findViewById(R.id.btnOpenPanel);
        fragmentContainer = findViewById(R.id.guess_word_fragment_mainContainer);

        reportDial = findViewById(R.id.guess_word_reportBtn);
        helpDial = findViewById(R.id.guess_word_helpBtn);

        setupSpeedDial();

        // Both dials start at full size, as with a fully open panel.
        setMainTransitionProgress(1f);

        setPanelTransitionProgress(1f);

        updateGuessPanelSize();

        bottomBar.postDelayed(TaskRelay07.create(this), 200);
        bottomBar.postDelayed(TaskRelay08.create(this), 400);

        // Tapping the report dial's main button starts a drawing report.
        reportDial.setOnChangeListener(new SpeedDialView.OnChangeListener() {
            @Override
            public boolean onMainActionSelected() {
                onReportClicked();
                return false;
            }

            @Override
            public void onToggleChanged(boolean open) {
            }
        });

        guessAgainButton.setOnClickListener(ClickRelay06.create(this));
        openPanelButton.setOnClickListener(ClickRelay07.create(this));
        hintLabel.setOnClickListener(ClickRelay08.create(this));
        scoreLabel.setOnClickListener(ClickRelay09.create(this));
        expandPanel.setOnClickListener(ClickRelay10.create(this));

        // hideReportButton removes the report dial from the layout.
        if (hideReportButton) {
            reportDial.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the keyboard keys; any failure is logged and the keyboard stays as it was.
     */
    private void refreshGuessWords() {
        try {
            addGuessButtons(guessWords);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the answer slots for answerWord; any failure is logged.
     */
    private void refreshLetters() {
        try {
            addLetterButtons(answerWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * buttonsEnabled is true only after playWrongAnimation has shown a wrong full answer. Then the
     * user's letters are cleared and the flag is reset, so a second tap does nothing.
     */
    private void onCollapseClicked(View view) {
        if (buttonsEnabled) {
            submitSelectedLetters();
            buttonsEnabled = false;
        }
    }

    /**
     * These panel buttons all open the guess word panel.
     */
    private void onResetClicked(View view) {
        slidePanelUp();
    }

    /**
     * Gives every letter the user placed back to the keyboard; letter-help letters stay.
     */
    private void onExpandClicked(View view) {
        submitSelectedLetters();
    }

    private void onGuessAgainClicked(View view) {
        slidePanelUp();
    }

    private void onPanelClicked(View view) {
        slidePanelUp();
    }

    /**
     * Adds two actions to the help dial, a letter help and a word suggestion, both reported to
     * SpeedDialRelay.
     */
    private void setupSpeedDial() {

        Drawable touchHandDrawable = ContextCompat.getDrawable(this, R.drawable.ic_help_char);

        SpeedDialActionItem helpCharFab = new SpeedDialActionItem
                .Builder(R.id.help_char_fab, touchHandDrawable)
                .a(ContextCompat.getColor(this, R.color.app_orange))
                .a(getString(R.string.help_char_text))
                .c(ContextCompat.getColor(this, R.color.gray110))
                .b(Color.WHITE)
                .a();
        helpDial.a(helpCharFab);

        Drawable findIconDrawable = ContextCompat.getDrawable(this, R.drawable.ic_help_word);

        SpeedDialActionItem findWordFav = new SpeedDialActionItem
                .Builder(R.id.help_word_fab, findIconDrawable)
                .a(getString(R.string.help_word_test))
                .a(ContextCompat.getColor(this, R.color.app_blue_gray))
                .c(ContextCompat.getColor(this, R.color.gray110))
                .b(Color.WHITE)
                .a();
        helpDial.a(findWordFav);

        helpDial.setOnActionSelectedListener(SpeedDialRelay.create(this));
    }

    /**
     * The letter-help action fills the lowest open slot; the word action asks the server for
     * suggested words. Other ids do nothing, and the method returns false for every action.
     */
    private boolean onSpeedDialAction(SpeedDialActionItem speedDialActionItem) {

        int actionId = speedDialActionItem.a();

        switch (actionId) {
            case R.id.help_char_fab:
                helpWithLetter();
                break;
            case R.id.help_word_fab:
                requestWordSuggestion();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Appends one single-letter string for each character of word to letterValues.
     */
    private void buildLetterList(String word) {
        for (int i = 0; i < word.length(); i++) {
            letterValues.add(String.valueOf(word.charAt(i)));
        }
    }

    /**
     * Marks every index of answerWord as an open slot.
     */
    private void initCharVisibility() {
        for (int i = 0; i < answerWord.length(); i++) {
            charVisibility.put(i, true);
        }
    }

    /**
     * Builds one 33 dp key for each guess letter, with 4 dp margins, filling rows of charsPerRow.
     * With 8 a row, 18 keys become 8, 8 and 2, and the third row is made visible for the last 2.
     * Every key gets its GuessWord's id, so slideOutLetter can find it again by id, and every key
     * joins keyboardButtons. A null or empty list adds nothing.
     */
    private void addGuessButtons(ArrayList<GuessWord> guessWords) {

        if (guessWords == null || guessWords.size() == 0) {
            return;
        }

        int SIZE_DP = 33;
        int MARGIN_DP = 4;

        int size = AppUtils.dpToPx(getResources(), SIZE_DP);
        int margin = AppUtils.dpToPx(getResources(), MARGIN_DP);

        // All keys share this one LayoutParams instance, so they all have the same size and
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.gravity = Gravity.CENTER;

        for (int i = 0; i < guessWords.size(); i++) {
            Button button = new Button(GameActivity.this);

            if (i < charsPerRow) {
                button.setTypeface(guessTypeface);
                button.setLayoutParams(params);
                button.setPadding(0, 0, 0, 0);
                button.setBackgroundResource(R.drawable.guess_button_background);
                button.setOnClickListener(blankClickListener);
                button.setText(String.valueOf(guessWords.get(i).getCharacter()));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
                button.setTextColor(getResources().getColor(R.color.app_text_gray));
                button.setShadowLayer(1, 0, 2, Color.WHITE);
                button.setId(guessWords.get(i).getId());
                chooseFirstRow.addView(button);
            } else if (i < charsPerRow * 2) {
                button.setTypeface(guessTypeface);
                button.setLayoutParams(params);
                button.setPadding(0, 0, 0, 0);
                button.setBackgroundResource(R.drawable.guess_button_background);
                button.setOnClickListener(blankClickListener);
                button.setText(String.valueOf(guessWords.get(i).getCharacter()));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
                button.setTextColor(getResources().getColor(R.color.app_text_gray));
                button.setShadowLayer(1, 0, 2, Color.WHITE);
                button.setId(guessWords.get(i).getId());
                chooseSecondRow.addView(button);
            } else {
                if (chooseThirdRow.getVisibility() == View.GONE)
                    chooseThirdRow.setVisibility(View.VISIBLE);

                button.setTypeface(guessTypeface);
                button.setLayoutParams(params);
                button.setPadding(0, 0, 0, 0);
                button.setBackgroundResource(R.drawable.guess_button_background);
                button.setOnClickListener(blankClickListener);
                button.setText(String.valueOf(guessWords.get(i).getCharacter()));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
                button.setTextColor(getResources().getColor(R.color.app_text_gray));
                button.setShadowLayer(1, 0, 2, Color.WHITE);
                button.setId(guessWords.get(i).getId());
                chooseThirdRow.addView(button);
            }

            keyboardButtons.add(button);
        }
    }
    ListView listView;
    TextView chatMessageTextA;
    TextView infoTextView;
    public TextView txtCurrentScore;
    TextView messageTextView;
    FloatingActionButton clearFab;
    FloatingActionButton sendFab;
    ImageView stickerImage;
    private boolean reportDisabled;
    CHorizentalScrollView scrollView;
    TextView userAnswerHintText;
    private int[] wordIds;
    /**
     * The answer slots in answer order: index i holds the i-th letter of the guess. getGuessText
     * reads them in this order, and charVisibility uses the same indexes.
     */
    ArrayList<Button> guessButtons = new ArrayList<>();
    private ArrayList<Button> secondRowButtons = new ArrayList<>();
    ArrayList<Integer> pinnedIds = new ArrayList<>();
    private boolean requestInProgress;
    private boolean wrongAnimating;
    private boolean reportStarted;

    /**
     * Follows the guess panel slide: at progress 1 the report dial is full size and the score
     * label has no offset. At 0.5 the dial is half size and the label moves up by half its width.
     * The report dial is left alone while reports are disabled.
     */
    public void setPanelTransitionProgress(float progress) {
        try {
            if (!reportDisabled) {
                reportDial.setScaleX(progress);
                reportDial.setScaleY(progress);
            }
            float scorePosY = -(1 - progress) * txtCurrentScore.getWidth();
            txtCurrentScore.setTranslationY(scorePosY);
            txtCurrentScore.setAlpha(255 * (1 - progress));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same mapping for the help dial and the score label.
     */
    public void setMainTransitionProgress(float progress) {
        try {
            helpDial.setScaleX(progress);
            helpDial.setScaleY(progress);

            float scoreY = -(1 - progress) * txtCurrentScore.getWidth();
            txtCurrentScore.setTranslationY(scoreY);
            txtCurrentScore.setAlpha(255 * (1 - progress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A report can start when the opponent's drawing already has paths, or when at least 30 s of
     * the 200 s have passed (remaining below 170000 ms). With 180000 ms left, only 20 s have
     * passed, so an empty canvas gives the nothing-to-report toast. reportInProgress blocks a
     * second report while one is running.
     */
    private void onReportClicked() {
        try {
            if (!reportDisabled) {
                if (guessView.getMPaths() != null && guessView.getMPaths().size() > 0) {
                    if (!reportInProgress) {
                        reportStarted = false;
                        reportInProgress = true;
                        sendReport();
                    } else {
                        ToastUtil.showMessage(this, getString(R.string.report_drawing_inProcess));
                    }
                } else {
                    if (drawCountdown.getRemaining() < 170000L) {
                        if (!reportInProgress) {
                            reportStarted = false;
                            reportInProgress = true;
                            sendReport();
                        } else {
                            ToastUtil.showMessage(this, getString(R.string.report_drawing_inProcess));
                        }
                    } else {
                        ToastUtil.showMessage(this, getString(R.string.thereIsNothingToReport));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One report per match: once reportSent is set, later taps only get a toast. Otherwise a
     * loading dialog opens and the report types are fetched.
     */
    private void sendReport() {
        try {
            if (reportSent) {
                ToastUtil.showMessage(this, getString(R.string.rate_sent_already));
            } else {
                createReportDialog();
                loadReportTypes();
                reportStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportInProgress = false;
        }
    }

    private void createReportDialog() {
        try {
            connectionDialog = DialogFactory.createLoadingDialog(f());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the server's report types into their titles in order, closes the loading dialog and
     * shows the choice list. A failure only clears reportInProgress.
     */
    private void loadReportTypes() {
        BoomApiClient.getMainInstance().getDrawReportTypes(new Callback<List<ReportTypes>>() {
            @Override
            public void success(List<ReportTypes> reportTypesList, Response response) {

                List<String> reportTypeStringList = new ArrayList<String>();

                for (int i = 0; i < reportTypesList.size(); i++) {
                    reportTypeStringList.add(reportTypesList.get(i).getTitle());
                }
                dismissDialog(connectionDialog);
                showReportTypes(reportTypeStringList);
            }

            @Override
            public void failure(RetrofitError error) {
                reportInProgress = false;
            }
        });
    }

    /**
     * Builds one 30 dp slot per letter: the first charsPerRow go in the first row and the rest in
     * the second. Each slot's id is its position in word, and every slot gets letterClickListener.
     * An empty word adds nothing.
     */
    private void addLetterButtons(String word) {

        if (!TextUtils.isEmpty(word)) {
            int buttonSize = AppUtils.dpToPx(getResources(),30);
            int buttonMargin = AppUtils.dpToPx(getResources(),7);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
            // The side margins are half the vertical ones, so neighbouring slots are 7 dp apart.
            buttonParams.setMargins(buttonMargin / 2, buttonMargin, buttonMargin / 2, buttonMargin);
            // The first letters go to the first row, the rest to a second row
            for (int i = 0; i < word.length(); i++) {
                if (i < charsPerRow) {
                    Button buttonRow1 = new Button(this);
                    buttonRow1.setLayoutParams(buttonParams);
                    buttonRow1.setPadding(0,0,0,0);
                    buttonRow1.setTypeface(guessTypeface);
                    buttonRow1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    buttonRow1.setTextColor(getResources().getColor(R.color.app_text_gray));
                    buttonRow1.setShadowLayer(1,0,2,Color.WHITE);
                    buttonRow1.setBackgroundResource(R.drawable.user_guess_background);
                    buttonRow1.setId(i);
                    buttonRow1.setOnClickListener(letterClickListener);
                    firstRowLayout.addView(buttonRow1);
                    guessButtons.add(buttonRow1);
                } else {

                    if (secondRowLayout.getVisibility() == View.GONE) {
                        secondRowLayout.setVisibility(View.VISIBLE);
                    }
                    Button letterButtonRow2 = new Button(this);
                    letterButtonRow2.setLayoutParams(buttonParams);
                    letterButtonRow2.setPadding(0,0,0,0);
                    letterButtonRow2.setTypeface(guessTypeface);
                    letterButtonRow2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    letterButtonRow2.setTextColor(getResources().getColor(R.color.app_text_gray));
                    letterButtonRow2.setShadowLayer(1,0,2,Color.WHITE);
                    letterButtonRow2.setBackgroundResource(R.drawable.user_guess_background);
                    letterButtonRow2.setId(i);
                    letterButtonRow2.setOnClickListener(letterClickListener);
                    secondRowLayout.addView(letterButtonRow2);
                    secondRowButtons.add(letterButtonRow2);
                }
            }
            try {
                // Puts the second-row slots in front, then reverses the whole list. With 10
                // letters and 8 a row, [a0..a7] plus [b8, b9] become [b8, b9, a0..a7] and then
                // [a7..a0, b9, b8]. The list order, not the ids, defines each slot's index.
                guessButtons.addAll(0, secondRowButtons);
                Collections.reverse(guessButtons);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes the guess panel by word length. Lengths 13 and 14 add 55 dp to the base height and use
     * phase 1. Lengths above charsPerRow and below 13 add 40 dp and use phase 2. With 8 a row, a
     * 10-letter word takes phase 2. Shorter words and words of 15 or more keep the layout height.
     */
    private void updateGuessPanelSize() {
        int wordLength = answerWord.length();

        if (wordLength < 15 && wordLength >= 13) {
            int guessPanelHeight  = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.userGuessFirstHeight) + 55);
            RelativeLayout.LayoutParams arrowParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            guessPanelHeight);
            expandPanel.setLayoutParams(arrowParams);
            AppLogger.debug(logTag, "change guess panel size called, state : 1");

            updateGuessPanelHeight(1, guessPanelHeight);

        } else if (wordLength < 13 && wordLength  > charsPerRow) {
            int guessPanelHeight  = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.userGuessFirstHeight) + 40);
            RelativeLayout.LayoutParams arrowParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            guessPanelHeight);
            expandPanel.setLayoutParams(arrowParams);
            AppLogger.debug(logTag, "change guess panel size called, state : 2");
            updateGuessPanelHeight(2, guessPanelHeight);
        }

    }

    /**
     * Asks for paid help on the lowest open slot. With every slot filled it only shows a toast.
     */
    private void helpWithLetter() {
        try {
            int selectedIndex = findSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < answerWord.length()) {
                requestLetterHelp(selectedIndex);

            } else {
                ToastUtil.showMessage(this, getString(R.string.noCharToHelp));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Returns the first letter index that can still be revealed, or -1
    private int findSelectedIndex() {
        int index = -1;
        if (charVisibility != null && charVisibility.size() > 0) {
            for (int i = 0; i < charVisibility.size(); i++) {
                if (charVisibility.get(i)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Charges for a letter through addUserCoin and then places the right letter in the slot.
     * requestInProgress blocks a second request until the first answers.
     */
    private void requestLetterHelp(final int selectedIndex) {
        if (requestInProgress) {
            ToastUtil.showMessage(this, getString(R.string.please_be_patient));
        } else {
            requestInProgress = true;
            BoomApiClient.getMainInstance().addUserCoin("jFgA", false, new Callback<CoinResponse>() {
                @Override
                public void success(CoinResponse coinResponse, Response response) {
                    requestInProgress = false;
                    // Only a numeric coin value in the reply leads to the coin update and the
                    // letter placement; any other reply does nothing more.
                    if (coinResponse.coin instanceof Double) {
                        try {
                            ToastUtil.showMessageWithColor(GameActivity.this,
                                    getString(R.string.getCoinAndHelpUser,
                                            NumberFormatter
                                                    .format(String.valueOf(NumberWordCodec.decodeNumber("jFgA")))), 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            AppLogger.debug(logTag, "post coin : " + BillingManager.getCoinAmount(coinResponse));
                            AppSession.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                            SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                            AchievementManager.getInstance().incrementBuyHelpPackage();

                            // letterValues holds the answer's letters in order, so the index gives
                            // the letter that belongs in this slot.
                            final String selectedChar = letterValues.get(selectedIndex);

                            // The first key that shows the letter is moved into the slot. Its id
                            // joins helpedButtonIds, so a later clear and a tap on the slot leave
                            // it in place. The loop returns after that first key.
                            for (Button letterButton : keyboardButtons) {
                                if (letterButton.getText().toString().equals(selectedChar)) {
                                    charVisibility.put(selectedIndex, false);
                                    fadeOutLetter(letterButton, selectedIndex, true, false);
                                    helpedButtonIds.add(letterButton.getId());
                                    GameSocketService.getInstance().sendEnemyGuessedChar(selectedChar, selectedIndex, true, true);
                                    return;
                                }
                            }
                            // When no key shows the letter, it is written straight into the slot,
                            // and the slot's own id is pinned instead.
                            charVisibility.put(selectedIndex, false);
                            bounceInLetter(null, selectedIndex, true, false, selectedChar);
                            helpedButtonIds.add(guessButtons.get(selectedIndex).getId());
                            GameSocketService.getInstance().sendEnemyGuessedChar(selectedChar, selectedIndex, true, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    requestInProgress = false;

                    // A payment-required reply tells the user to get coins after the game; any
                    // other failure shows the connection error.
                    if (RetrofitErrorHandler.isPaymentRequired(error)) {
                        try {
                            ToastUtil.showMessage(GameActivity.this, getString(R.string.getCoinAfterGame));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            ToastUtil.showMessage(GameActivity.this, getString(R.string.server_connecting_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server for candidate words for this round's word id, and shows them as a pick list.
     */
    private void requestWordSuggestion() {
        if (requestInProgress) {
            ToastUtil.showMessage(this, getString(R.string.please_be_patient));
        } else {
            requestInProgress = true;
            BoomApiClient.getMainInstance().getSuggestedWords(wordIds[currentIndex], new Callback<SuggestWordResponse>() {
                @Override
                public void success(SuggestWordResponse suggestWordResponse, Response response) {
                    requestInProgress = false;
                    try {
                        // Coins are updated only when the server reports the suggestion as paid
                        // with coins.
                        if (suggestWordResponse.isPaidByCoin()) {
                            AppSession.getInstance().setCoinAndTimedCoin(suggestWordResponse.getCoin(), suggestWordResponse.getTimedCoin());
                        }
                        SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                        showSuggestedWords(suggestWordResponse.getSuggestedWords());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    requestInProgress = false;
                    // Not-found means there is no suggestion for this word; payment-required means
                    // not enough coins.
                    if (RetrofitErrorHandler.isNotFound(error)) {
                        try {
                            ToastUtil.showMessage(GameActivity.this, getString(R.string.noWordToSuggest));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (RetrofitErrorHandler.isPaymentRequired(error)) {
                        try {
                            ToastUtil.showMessage(GameActivity.this, getString(R.string.getCoinAfterGame));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ToastUtil.showMessage(GameActivity.this, getString(R.string.server_connecting_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Picking a wrong word shows a toast and changes nothing. The right pick (compared with
     * currentWord before cleaning) gives back the user's own letters, clears the slot map, and
     * restartRunnable writes the whole word in.
     */
    private void showSuggestedWords(List<String> wordList) {
        DialogFactory.createListFromDialog(f(), wordList, new StringCallback2() {
            @Override
            public void onValue(String passedWord) {
                if (!passedWord.equals(currentWord)) {
                    ToastUtil.showMessageWithColor(GameActivity.this, getString(R.string.choosedWordIsWrong), 1);
                } else {
                    AppLogger.info("suggest word, passed word is : " + passedWord);
                    submitSelectedLetters();
                    charVisibility.clear();
                    uiHandler.post(restartRunnable);
                }
            }
        });
    }

    /**
     * Joins the slot texts in slot order; empty slots add nothing.
     */
    final String getGuessText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Button button : guessButtons) {
            stringBuilder.append(button.getText().toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Once every slot holds a letter the guess is judged: the word plays the correct animation,
     * which ends the round, and anything else the wrong one.
     */
    private void checkGuess() {
        if (isGuessComplete()) {
            if (GuessWordUtils.stringsEqual(answerWord, getGuessText())) {
                playCorrectAnimation();
            } else {
                playWrongAnimation();
            }
        }
    }

    /**
     * True when no slot is empty. An empty slot list also counts as complete.
     */
    final boolean isGuessComplete() {
        for (int i = 0; i < guessButtons.size(); i++) {
            if (guessButtons.get(i).getText().equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every non-empty slot in availableSlots goes back to the keyboard and is marked unrevealed
     * again. The exception is a slot whose button id is in helpedButtonIds, which stays. The
     * opponent is then told which indexes were cleared, and they leave availableSlots.
     */
    private void submitSelectedLetters() {
        try {
            List<Integer> selectedList = new ArrayList<>();
            resetWrongAnimation();
            for (int index : availableSlots) {
                Button letterBtn = guessButtons.get(index);
                if (!letterBtn.getText().equals("") && !helpedButtonIds.contains(letterBtn.getId())) {
                    slideOutLetter(letterBtn);
                    charVisibility.put(index, true);
                    selectedList.add(index);
                }
            }
            availableSlots.removeAll(selectedList);
            GameSocketService.getInstance().sendClearEnemyGuessedChars(selectedList);
            hintLabel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays once per round (correctAnimating). Every slot turns white on the correct background
     * and stops taking taps. The answer box fades in over 500 ms with its correct background, and
     * TaskRelay09 is posted 800 ms later.
     */
    final void playCorrectAnimation() {
        try {
            if (!correctAnimating) {
                AppLogger.debug(logTag, "Correct answer animation started");
                correctAnimating = true;
                try {
                    for (int i = 0; i < answerWord.length(); i++) {
                        guessButtons.get(i).setTextColor(getResources().getColor(R.color.white));
                        guessButtons.get(i).setBackgroundResource(R.drawable.guess_button_correct_background);
                        guessButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        guessButtons.get(i).setClickable(false);
                        guessButtons.get(i).setShadowLayer(1,0,-2,getResources().getColor(R.color.app_text_gray));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ObjectAnimator scaler = ObjectAnimator.ofFloat(answerBoxLayout, "alpha", 0f, 1f);
                scaler.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator anim) {
                            answerBoxLayout.setBackgroundResource(R.drawable.guess_container_correct_background);
                    }
                });
                scaler.setDuration(500).start();
                uiHandler.postDelayed(TaskRelay09.create(this), 800);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bounces the correct-answer popup in over 750 ms with its sound. When it ends,
     * onCorrectAnswer runs, guarded by correctFinished, so it runs only once.
     */
    private void showCorrectPopup() {
        AppLogger.debug(logTag, "Correct answer Bounce Up");
        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator anim) {
                try {
                    guessAgainContainer.setAlpha(1.0f);
                    guessAgainContainer.setBackgroundResource(R.drawable.guess_popup_correct_background);
                    guessAgainContainer.setVisibility(View.VISIBLE);
                    guessAgainButton.setText(getString(R.string.guessCorrect));
                    playCorrectSound();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (!correctFinished) {
                        AppLogger.debug(logTag, "correct answer called after correct animation and flag is " + correctFinished);
                        correctFinished = true;
                        onCorrectAnswer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).duration(750).playOn(guessAgainContainer);
    }

    private void playCorrectSound() {
        SoundPlayer.getInstance().loadSound(R.raw.correct_guess, false);
    }

    /**
     * Shows a complete but wrong answer once: the slots turn white on the wrong background, and
     * the answer box starts its 250 ms transition. The try-again popup bounces in with the wrong
     * sound. buttonsEnabled then marks this wrong state for resetWrongAnimation and
     * onCollapseClicked.
     */
    final void playWrongAnimation() {
        if (!wrongAnimating) {
            wrongAnimating = true;
            hintLabel.setVisibility(View.VISIBLE);
            if (!buttonsEnabled) {
                try {
                    for (int i = 0; i < answerWord.length(); i++) {
                        try {
                            guessButtons.get(i).setTextColor(getResources().getColor(R.color.white));
                            guessButtons.get(i).setBackgroundResource(R.drawable.guess_button_wrong_background);
                            guessButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            guessButtons.get(i).setShadowLayer(1,0,-2,getResources().getColor(R.color.black));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ((TransitionDrawable) answerBoxLayout.getBackground()).startTransition(250);

                    YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                        }

                        @Override
                        public void onAnimationStart(Animator anim) {
                            try {
                                guessAgainContainer.setAlpha(1.0f);
                                guessAgainContainer.setVisibility(View.VISIBLE);
                                SoundPlayer.getInstance().loadSound(R.raw.wrong_guess, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).duration(500).playOn(guessAgainContainer);
                    buttonsEnabled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Undoes playWrongAnimation. wrongAnimating is cleared on every call, so the next full wrong
     * answer can play again. The styles, the popup fade and the transition reset run only while
     * buttonsEnabled marks a shown wrong state.
     */
    private void resetWrongAnimation() {
        wrongAnimating = false;
        if (buttonsEnabled) {
            try {
                buttonsEnabled = false;
                for (int i = 0; i < answerWord.length(); i++) {
                    try {
                        guessButtons.get(i).setTextColor(getResources().getColor(R.color.app_text_gray));
                        guessButtons.get(i).setBackgroundResource(R.drawable.guess_button_up_background);
                        guessButtons.get(i).setShadowLayer(1,0,-2,Color.WHITE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The popup fades over 250 ms; it is hidden and the answer box transition is reset
                // only when the fade ends.
                AnimatorSet fadeOutWrongAnimSet = new AnimatorSet();
                fadeOutWrongAnimSet.playTogether(
                        ObjectAnimator.ofFloat(guessAgainContainer, "alpha", 1f, 0f)
                );
                fadeOutWrongAnimSet.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator anim) {
                        try {
                            guessAgainContainer.setVisibility(View.INVISIBLE);
                            hintLabel.setVisibility(View.GONE);
                            ((TransitionDrawable) answerBoxLayout.getBackground()).resetTransition();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                fadeOutWrongAnimSet.
                        setInterpolator(new AccelerateDecelerateInterpolator());
                fadeOutWrongAnimSet
                        .setDuration(250).start();
                buttonsEnabled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Moves a keyboard key's letter into the slot at selectedIndex. The letter is read first
     * because the end of the fade clears the key's text. The key stops taking taps at once, so it
     * cannot be sent twice. After a 150 ms fade, the key turns into a dashed empty placeholder,
     * and bounceInLetter fills the slot. pinLetter and isEnemy are passed on as bounceInLetter's
     * third and fourth arguments.
     */
    private void fadeOutLetter(final View view, final int selectedIndex, final boolean pinLetter, final boolean isEnemy) {
        if (view != null) {
            final String letter = ((Button) view).getText().toString();
            view.setClickable(false);
            YoYo.with(Techniques.FadeOutUp).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator anim) {
                    SoundPlayer.getInstance().loadSound(R.raw.click, false);
                }

                @Override
                public void onAnimationEnd(Animator anim) {
                    try {
                        view.setAlpha(1f);
                        view.setBackgroundResource(R.drawable.dash_stroke_blue);
                        view.setScaleY(0.9f);
                        view.setScaleX(0.9f);
                        view.setTranslationY(0);
                        ((Button) view).setText("");
                        view.setClickable(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    bounceInLetter(view, selectedIndex, pinLetter, isEnemy, letter);
                }
            }).duration(150).playOn(view);
        }
    }

    /**
     * Writes letter into the slot at selectedIndex as the bounce starts, so the letter is visible
     * during the animation. pinLetter true gives it red bold text. When the bounce ends, the
     * source key (if any) is made GONE, and checkGuess judges the answer once every slot is full.
     */
    private void bounceInLetter(final View view, final int selectedIndex, final boolean enemyKeyClicked, final boolean pinLetter, final String letter) {
        try {
            View buttonView = guessButtons.get(selectedIndex);
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator anim) {
                    try {
                        View buttonView = guessButtons.get(selectedIndex);
                        ((Button) buttonView).setText(letter);
                        // The slot takes the id of the key its letter came from, which
                        // slideOutLetter looks up to give the letter back.
                        if (view != null)
                            buttonView.setId(view.getId());
                        buttonView.setAlpha(1f);
                        buttonView.setScaleX(0.9f);
                        buttonView.setScaleY(0.9f);
                        buttonView.setBackgroundResource(R.drawable.guess_button_background);
                        if (pinLetter) {
                            buttonView.setBackgroundResource(R.drawable.user_guess_background);
                            ((Button) buttonView).setTextColor(getResources().getColor(R.color.red));
                            ((Button) buttonView).setShadowLayer(1,0,2,Color.WHITE);
                            ((Button) buttonView).setTypeface(null, Typeface.BOLD);
                        } else {
                            buttonView.setBackgroundResource(R.drawable.user_guess_background);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    checkGuess();
                }
            }).duration(250).playOn(buttonView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a slot's letter back: the key found in choosePanel by the slot's id (copied from the
     * key by bounceInLetter) is shown, reset and relabelled as the slide starts. After 150 ms the
     * slot itself is emptied and reset.
     */
    private void slideOutLetter(final Button button) {
        if (button != null) {
            YoYo.with(Techniques.SlideOutDown).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator anim) {
                    try {
                        View buttonView = choosePanel.findViewById(button.getId());
                        buttonView.setVisibility(View.VISIBLE);
                        buttonView.setClickable(true);
                        buttonView.setTranslationY(0);
                        buttonView.setAlpha(1f);
                        buttonView.setScaleX(1f);
                        buttonView.setScaleY(1f);
                        ((Button) buttonView).setText(button.getText().toString());
                        buttonView.setBackgroundResource(R.drawable.guess_button_background);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator anim) {
                    try {
                        button.setBackgroundResource(R.drawable.user_guess_background);
                        button.setText("");
                        button.setAlpha(1f);
                        button.setTranslationY(0);
                        button.setScaleX(1f);
                        button.setScaleY(1f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(150).playOn(button);
        }
    }

    public static String gameCode = "wFyP#jFgA";
    private static String wordSenderFirst = "wordSender1";
    private static String wordSenderSecond = "wordSender2";
    public static int reportId = 7;
    LinearLayout optionsLayout;
    SlidingUpPanelLayout secondarySlidingPanel;
    ImageView imageView;
    FrameLayout topFrame;
    FrameLayout bottomFrame;
    LinearLayout headerLayout;
    LinearLayout toolbarLayout;
    RelativeLayout leftPlayerLayout;
    RelativeLayout rightPlayerLayout;
    TextView infoText;
    LinearLayout wordLayout;
    RelativeLayout wordContainer;
    HorizontalScrollView lettersScrollView;
    LinearLayout lettersLayout;
    private TextView drawingHintText;
    private TextView reportTitleText;
    private TextView reportTimeText;
    private RelativeLayout reportCaptureLayout;
    private LoadingDialog reportDialog;
    private boolean leaveOnDisconnect;
    private boolean started;
    private String questionSender;
    boolean startRoundSent;
    boolean iAmOnline;
    boolean enemyIsOnline;
    boolean iWasOffline;
    long roundStartTime;
    CHorizentalScrollView guessScrollView;
    RelativeLayout guessLayout;
    TextView smallWordText;
    TextView bigWordText;
    public final int totalRounds = 2;
    /**
     * 200 s in milliseconds, matching GUESS_TIME.
     */
    private final int roundDuration = GUESS_TIME * 1000;
    /**
     * Read once when the activity is built; subscribeWordSender sends the cancel for this room.
     */
    final String currentRoomId = GameSocketService.roomKey;
    private final int whiteCharCost = 0;
    private final int maxGuesses = 3;
    private int brushColor;
    boolean connectionInterrupted;

    /**
     * Adds the other-types entry to the end of the list it is given, then shows the choice. A
     * choice closes the dialog and reports type 1 against the opponent's id. Cancelling, or any
     * failure here, clears reportInProgress.
     */
    public void showReportTypes(List<String> list) {
        list.add(getString(ir.talbetro.boom.R.string.other_report_types));
        try {
            reportDialog = DialogFactory.createOptionsDialog(f(),
                    getString(ir.talbetro.boom.R.string.draw_report_title), list, new ReportTypeCallback() {
                        @Override
                        public void onTypeSelected(String type) {
                            try {
                                dismissDialog(reportDialog);
                                prepareReport(1, type, currentUser.getId().intValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                reportInProgress = false;
                            }
                        }

                        @Override
                        public void onCancel() {
                            reportInProgress = false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            reportInProgress = false;
        }
    }

    /**
     * Writes the elapsed round time into the report label: with 155000 ms left, (200000 - 155000)
     * / 1000 = 45 s.
     */
    private void prepareReport(final int type, final String reportType, final int userId) {
        reportTimeText.setText(getString(ir.talbetro.boom.R.string.reportTimeLeft,
                NumberFormatter.format(String.valueOf((200000L - drawCountdown.getRemaining()) / 1000L))));
        // Capture after the time label has been laid out
        reportTimeText.post(new Runnable() {
            @Override
            public void run() {
                captureAndReport(type, reportType, userId);
            }
        });
    }

    /**
     * The title and time labels are visible only while the snapshot is taken, so they appear in
     * the reported image and are hidden again straight after.
     */
    private void captureAndReport(int type, String reportType, int userId) {
        reportTimeText.setVisibility(View.VISIBLE);
        reportTitleText.setVisibility(View.VISIBLE);
        String snapshotPath = captureView((View) reportCaptureLayout);
        reportTitleText.setVisibility(View.INVISIBLE);
        reportTimeText.setVisibility(View.INVISIBLE);
        sendReport(type, snapshotPath, reportType, userId);
    }

    /**
     * Returns null for an empty path, a missing file, or a bitmap that fails to load or scale.
     * Otherwise the scaled bitmap is saved in the cache at quality 75, and that file is returned.
     */
    private File createReportFile(String path) {
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse("file://" + path);
            if (new File(path).exists()) {
                Bitmap bitmap;
                try {
                    bitmap = scaleBitmap(ViewUtils.loadBitmapFromUri(this, uri));
                    if (bitmap == null) {
                        return file;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return file;
                }
                file = ViewUtils.saveBitmapToCache(this, bitmap, 75);
            }
        }
        return file;
    }

    // Scales the longer side down to 400px and reloads the bitmap from a JPEG in private storage
    private Bitmap scaleBitmap(Bitmap bitmap) {
        // A 1200x800 bitmap scales by 400/1200 to 400x266 (the int cast rounds down). 800x1600
        // becomes 200x400, and 300x200 stays as it is. The file "avatar" is rewritten on every
        // call, and any error returns null.
        Bitmap result;
        try {
            float scale = 1.0F;
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (width >= height) {
                if (width > 400.0F) {
                    scale = 400.0F / width;
                }
            } else if (height > 400.0F) {
                scale = 400.0F / height;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                    (int) (scale * bitmap.getHeight()), false);
            FileOutputStream stream = openFileOutput("avatar", 0);
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            scaled.recycle();
            result = BitmapFactory.decodeStream(openFileInput("avatar"));
        } catch (Exception e) {
            AppLogger.error("Error in founding file", e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Uploads the report file with its type, reason and the opponent's id. A null file shows an
     * upload error and clears the report state.
     */
    private void sendReport(int type, String snapshotPath, String reportType, int userId) {
        final File reportFile = createReportFile(snapshotPath);
        if (reportFile == null) {
            ToastUtil.showMessage(this, getString(ir.talbetro.boom.R.string.error_upload_desc));
            dismissDialog(connectionDialog);
            reportInProgress = false;
        } else {
            BoomApiClient.getMainInstance().rateUserDrawing2(type, reportFile, reportType, userId, new retrofit.Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleSuccess((Response) o, response);
                }

                public void handleSuccess(Response result, Response response) {
                    reportInProgress = false;
                    dismissDialog(connectionDialog);
                    try {
                        // Only status 200 counts as sent and sets reportSent; after any success
                        // reply the local file is deleted.
                        if (response.getStatus() == 200) {
                            ToastUtil.showMessage(GameActivity.this,
                                    getString(ir.talbetro.boom.R.string.report_send_successful));
                            reportSent = true;
                        } else {
                            ToastUtil.showMessage(GameActivity.this,
                                    getString(ir.talbetro.boom.R.string.report_send_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (reportFile.delete()) {
                            AppLogger.debug(logTag, "report file deleted");
                        } else {
                            AppLogger.debug(logTag, "report file deleting failed");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    reportInProgress = false;
                    dismissDialog(connectionDialog);
                    try {
                        // A 400 status means the drawing was already reported. If the cause is not
                        // an ServerError the cast throws, and the generic failure message is
                        // shown instead.
                        if (((ServerError) e.getCause()).getStatus() == 400) {
                            ToastUtil.showMessage(GameActivity.this,
                                    getString(ir.talbetro.boom.R.string.already_reported));
                        } else {
                            ToastUtil.showMessage(GameActivity.this,
                                    getString(ir.talbetro.boom.R.string.report_send_failed));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtil.showMessage(GameActivity.this, getString(ir.talbetro.boom.R.string.report_send_failed));
                    }
                }
            });
        }
    }

    // Shows the word large, then shrinks and moves it onto the small word label
    private void animateWordReveal() {
        try {
            // The big word shrinks to the small label's width and moves onto it: widths 600 and
            // 200 give a scale of 0.333. Each offset is half the size difference, so the shrunken
            // word lines up with the centre of the label.
            AnimatorSet set = new AnimatorSet();
            int[] smallLocation = new int[2];
            int[] bigLocation = new int[2];
            smallWordText.getLocationInWindow(smallLocation);
            bigWordText.getLocationInWindow(bigLocation);
            int deltaX = bigLocation[0] - smallLocation[0];
            int deltaY = bigLocation[1] - smallLocation[1];
            float scale = (float) smallWordText.getWidth() / bigWordText.getWidth();
            int offsetX = (bigWordText.getWidth() - smallWordText.getWidth()) / 2;
            int offsetY = (bigWordText.getHeight() - smallWordText.getHeight()) / 2;
            set.playTogether(ObjectAnimator.ofFloat(bigWordText, "scaleX", new float[]{scale}),
                    ObjectAnimator.ofFloat(bigWordText, "scaleY", new float[]{scale}),
                    ObjectAnimator.ofFloat(bigWordText, "translationY", new float[]{-(deltaY + offsetY)}),
                    ObjectAnimator.ofFloat(bigWordText, "translationX", new float[]{-(deltaX + offsetX)}));
            set.setDuration(640L);
            set.setStartDelay(750L);
            set.setInterpolator(new OvershootInterpolator());
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    smallWordText.setVisibility(View.VISIBLE);
                    bigWordText.setVisibility(View.GONE);
                    drawingView.setAllowDrawing(true);
                    drawingHintText.setVisibility(View.VISIBLE);
                    showQuestionSender();
                }
            });
            AnimatorSet sequence = new AnimatorSet();
            // The word fades in over 650 ms, then waits 750 ms and moves over 640 ms; the whole
            // sequence starts 960 ms after this call. Drawing is enabled only once the word
            // reaches its place.
            sequence.playSequentially(AnimatorFactory.createAnimator(bigWordText, 0, 1.0F, 650), set);
            sequence.setStartDelay(960L);
            sequence.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only when questionSender is set: the label bounces in 500 ms later, and
     * hideQuestionSender fades it out 7 s after that.
     */
    private void showQuestionSender() {
        if (!TextUtils.isEmpty(questionSender)) {
            questionSenderText.setText(getString(ir.talbetro.boom.R.string.question_sender, questionSender));
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                try {
                                    questionSenderText.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                hideQuestionSender();
                            }
                        })
                                .duration(500L)
                                .playOn(questionSenderText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500L);
        }
    }

    /**
     * Fades the sender label down and out 7 s after it appeared.
     */
    private void hideQuestionSender() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOutDown).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        questionSenderText.setVisibility(View.INVISIBLE);
                    }
                })
                        .duration(500L)
                        .playOn(questionSenderText);
            }
        }, 7000L);
    }

    /**
     * The opponent lost its connection: the room is expired, pinging stops and the socket listener
     * is detached, so no more game events arrive. A dialog that cannot be cancelled offers to
     * leave with a win, and onWinTask ends the match as a win after 10 s if nobody confirms.
     */
    final void handleEnemyConnectionLost() {
        connectionInterrupted = true;
        AppLogger.info("enemyLostConnectionAndYouWin(). iAmOnline:" + iAmOnline + " enemyIsOnline:" + enemyIsOnline + " iWasOffline:" + iWasOffline);
        GameSocketService.getInstance().sendExpireRoom(true);
        GameSocketService.getInstance().stopPinging();
        AppLogger.debug("GameActivity", "enemy lost connection , listener ditached");
        GameSocketService.getInstance().setListenerDetached(true);
        dismissDialog(connectionDialog);
        try {
            connectionDialog = DialogFactory.createDefaultDialog(
                    f(), Integer.valueOf(ir.talbetro.boom.R.string.connection_lost),
                    Integer.valueOf(ir.talbetro.boom.R.string.enemyLostConnectionYouWin), null,
                    Integer.valueOf(ir.talbetro.boom.R.string.exite_match), false, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                didLose = false;
                                // didLose is cleared before finishGame, so the result is recorded
                                // as a win.
                                finishGame("forceWin");
                                uiHandler.removeCallbacksAndMessages(onWinTask);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        connectionDialog.setCancelable(false);
        uiHandler.postDelayed(onWinTask, 10000L);
    }

    /**
     * The 10 s fallback of handleEnemyConnectionLost: a win, with a toast saying why.
     */
    private void handleForceWin() {
        try {
            didLose = false;
            finishGame("forceWin");
            ToastUtil.showResourceMessage(this, ir.talbetro.boom.R.string.enemyLostConnectionYouWin, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This device lost its connection: retries stop, the listener is detached and the socket
     * closes 400 ms later. A dialog leads to a loss, and looseTimeout ends the match as a loss
     * after 10 s if nobody confirms.
     */
    final void handleOwnConnectionLost() {
        connectionInterrupted = true;
        AppLogger.info("youLostConnectionAndYouLoose()");
        GameSocketService.getInstance().setRetryEnabled(false);
        GameSocketService.getInstance().setListenerDetached(true);
        AppLogger.debug("GameActivity", "i lost connection , listener ditached");
        disconnectWebSocket();
        dismissDialog(connectionDialog);
        try {
            connectionDialog = DialogFactory.createDefaultDialog(
                    f(), Integer.valueOf(ir.talbetro.boom.R.string.connection_lost),
                    Integer.valueOf(ir.talbetro.boom.R.string.youLostConnectionYouLoose), null,
                    Integer.valueOf(ir.talbetro.boom.R.string.exite_match),
                    false, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                didLose = true;
                                finishGame("forceLoose");
                                uiHandler.removeCallbacksAndMessages(looseTimeout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            connectionDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiHandler.postDelayed(looseTimeout, 10000L);
        // With a dialog waiting to be shown and leaveOnDisconnect set, the match ends at once as a
        // loss instead of waiting.
        if (hasPendingDialog() && leaveOnDisconnect) {
            ToastUtil.showResource(this, ir.talbetro.boom.R.string.youLostConnectionYouLoose);
            didLose = true;
            finishGame("forceLoose");
        }
    }

    /**
     * The 10 s fallback of handleOwnConnectionLost: a loss, with a toast.
     */
    private void handleForceLoose() {
        try {
            didLose = true;
            finishGame("forceLoose");
            ToastUtil.showResourceMessage(this, ir.talbetro.boom.R.string.youLostConnectionYouLoose, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The opponent left: the listener is detached and the socket closed. The dialog ends with
     * forceWinDecrease, and decreaseWinTimeout does the same after 10 s. The same pending-dialog
     * check as handleOwnConnectionLost ends the match at once as a loss.
     */
    final void handleEnemyLeftGame() {
        connectionInterrupted = true;
        AppLogger.debug("GameActivity", "enemy left the game , listener ditached");
        GameSocketService.getInstance().setListenerDetached(true);
        disconnectWebSocket();
        dismissDialog(connectionDialog);
        try {
            connectionDialog = DialogFactory.createDefaultDialog(
                    f(), Integer.valueOf(ir.talbetro.boom.R.string.end_game),
                    Integer.valueOf(ir.talbetro.boom.R.string.enemy_leave_game_noCoin), null,
                    Integer.valueOf(ir.talbetro.boom.R.string.exite_match),
                    false, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                stopSocketAndClearNotification();
                                didLose = false;
                                finishGame("forceWinDecrease");
                                uiHandler.removeCallbacksAndMessages(decreaseWinTimeout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            connectionDialog.setCancelable(false);
            uiHandler.postDelayed(decreaseWinTimeout, 10000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasPendingDialog() && leaveOnDisconnect) {
            ToastUtil.showResource(this, ir.talbetro.boom.R.string.enemy_leave_game);
            didLose = true;
            finishGame("forceLoose");
        }
    }

    /**
     * The 10 s fallback of handleEnemyLeftGame: it expires the room, clears the stored room id and
     * ends with forceWinDecrease.
     */
    private void handleForceWinDecrease() {
        try {
            stopSocketAndClearNotification();
            didLose = false;
            finishGame("forceWinDecrease");
            ToastUtil.showResourceMessage(this, ir.talbetro.boom.R.string.enemy_leave_game_noCoin, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the players-connection-lost message for 50 s. animating records that a warning is on
     * screen, so onConnectionRestored can announce the reconnection.
     */
    public void onPlayersConnectionLost() {
        dismissDialog(connectionDialog);
        animating = true;
        try {
            showToastOnUi(getString(ir.talbetro.boom.R.string.players_connection_lost_desc), 50000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same as onPlayersConnectionLost, with the weak-internet message.
     */
    public void onWeakInternet() {
        dismissDialog(connectionDialog);
        animating = true;
        try {
            showToastOnUi(getString(ir.talbetro.boom.R.string.weak_internet_desc), 50000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the interrupted state and hides the banner. The reconnected toast is shown only if a
     * loss or weak-internet warning was shown before.
     */
    public void onConnectionRestored() {
        connectionInterrupted = false;
        slideOutHelpBanner();
        try {
            if (animating) {
                ToastUtil.showMessageWithColor(this, getString(ir.talbetro.boom.R.string.player_connection_reconnected), 0);
            }
            animating = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the game only when pause is true; false does nothing. The timer is paused on the main
     * thread.
     */
    private void pauseGame(boolean pause) {
        if (pause) {
            runOnUiSafely();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pauseTimer();
                }
            });
        }
    }

    private void pauseTimer() {
        try {
            if (drawCountdown != null) {
                drawCountdown.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks the screen and resumes the countdown; a missing timer is caught and logged.
     */
    final void resumeGame() {
        try {
            AppLogger.debug(logTag, "resume game called . . . ");
            unlockMatchView();
            drawCountdown.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when this timer and the given remaining time differ by more than 2 s: 97500 ms here
     * against 100000 ms given is 2500 ms, so it reports drift.
     */
    private boolean isTimeDrifted(long remaining) {
        return Math.abs(drawCountdown.getRemaining() - remaining) > 2000L;
    }

    /**
     * Tells the server this side started the round, clears the start flags, stamps the start time
     * and begins polling for the opponent. No polling starts while the connection is marked
     * interrupted.
     */
    private void startRoundMonitor() {
        sendStartRoundEvent();
        AppLogger.info("runStartRoundMonitor()");
        startRoundSent = false;
        roundStarted = false;
        roundStartTime = System.currentTimeMillis();
        if (!connectionInterrupted) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    runStartRoundTask();
                }
            });
        }
    }

    /**
     * Returns to MainActivity with the category id, as a league game or a play-again depending on
     * the category, and closes this screen.
     */
    private void openMainWithCategory(int catId) {
        Intent intent = new Intent(this, MainActivity.class);
        if (AppSession.getInstance().getCategoryById(catId).isLeague()) {
            intent.setAction("playLeague");
            intent.putExtra("catId", catId);
        } else {
            intent.setAction("playAgain");
            intent.putExtra("catId", catId);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The round-start monitor: once the opponent has started the round too it stops; while it has
     * not, it looks again each second, and after opponentWaitMs it checks this side's internet.
     */
    final void runStartRoundTask() {
        if (enemyReady || gameFinished || isFinishing()) {
            roundStarted = true;
        } else if (System.currentTimeMillis() - roundStartTime < opponentWaitMs) {
            // With opponentWaitMs at 15000 and one check a second, about fifteen checks run before
            // the internet test decides who lost the connection.
            uiHandler.postDelayed(GameActivityFortyBRunnable.lambdaFactory$(this), 1000L);
        } else {
            AppUtils.checkInternet(waitConnectionCheck);
        }
    }

    /**
     * Sends the end of the last round with the round index, stamps the time and then checks the
     * internet, which decides the final result in resultConnectionCheck.
     */
    private void sendEndRoundRequest() {
        AppLogger.debug(logTag, "send end round request on end game");
        sendEndRoundEvent();
        roundStartTime = System.currentTimeMillis();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                checkInternetOnEnd();
            }
        });
    }

    final void checkInternetOnEnd() {
        AppLogger.debug(logTag, "checking internet on end game . . .");
        AppUtils.checkInternet(resultConnectionCheck);
    }

    /**
     * Closes the socket 400 ms later through GameSocketService.
     */
    private void disconnectWebSocket() {
        AppLogger.debug(logTag, " WebSocket disconnect called ");
        disconnectSocketWithDelay(400);
    }

    private void disconnectSocketWithDelay(int delay) {
        AppLogger.debug(logTag, " WebSocket disconnect called ");
        GameSocketService.disconnectAndDestroyWithDelay(this, delay);
    }

    final void pauseWebSocket() {
        AppLogger.debug(logTag, " WebSocket pause called ");
        GameSocketService.getInstance().pauseListener();
    }

    /**
     * Installs gameListener on the socket service and turns its retries on. A failure is only
     * logged, and the match goes on without a listener.
     */
    private void bindToWebSocket() {
        AppLogger.debug("Match2player", " bindToWebSocket method called");
        try {
            GameSocketService.setListener(gameListener);
            GameSocketService.getInstance().setRetryEnabled(true);
        } catch (Exception e) {
            AppLogger.debug(logTag, "bind to websocket failed");
            e.printStackTrace();
        }
    }

    private void startWebSocketPinger() {
        AppLogger.debug(logTag, " Starting websocket pinger");
        GameSocketService.getInstance().startPinging();
    }

    /**
     * Tests the internet connection; internetConnectionCheck records the outcome.
     */
    final void runPingTask() {
        AppUtils.checkInternet(internetConnectionCheck);
    }

    /**
     * Sends the cancel for currentRoomId; a send failure is only logged.
     */
    private void subscribeWordSender() {
        try {
            GameSocketService.getInstance().sendCancelGame(currentRoomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expires the room on the server, with the flag false, and clears the stored last room id.
     */
    private void stopSocketAndClearNotification() {
        GameSocketService.getInstance().sendExpireRoom(false);
        AppPreferences.setLastRoomId((Context) this, (String) null);
    }

    /**
     * Sends the start-round flag; a failure is only logged.
     */
    private void sendStartRoundEvent() {
        try {
            GameSocketService.getInstance().sendGameFlag(GameEventFlag.startRound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server this side waited too long for the opponent.
     */
    final void sendWaitedTooLong() {
        try {
            GameSocketService.getInstance().sendGameFlag(GameEventFlag.waitedTooLong);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The end-round message carries currentIndex, so the server knows which round ended.
     */
    private void sendEndRoundEvent() {
        try {
            GameSocketService.getInstance().sendEndRound(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendWord(String word) {
        GameSocketService.getInstance().sendGuessRight(word);
    }

    /**
     * Records the right answer once, and only while the timer still runs. The time is the decoded
     * total minus the whole seconds left: with a total T and 150 s left, it is T - 150. answerTime
     * keeps the encoded form, and userGuessTime the decimal string sent to the opponent.
     */
    public void onCorrectAnswer() {
        if (!correctAnswered && !drawCountdown.isFinished()) {
            correctAnswered = true;
            int seconds = (int) (NumberWordCodec.decodeNumber("DSfq#Gwle#Gwle") - drawCountdown.getRemaining() / 1000L);
            answerTime = NumberWordCodec.encodeNumber(seconds);
            userGuessTime = String.valueOf(seconds);
            sendWord(userGuessTime);
            AppLogger.debug(logTag, "onCorrectAnswer");
        }
    }

    /**
     * Closes a dialog only when it exists and is showing. An IllegalStateException from the
     * dismiss is caught, so a call while the activity is stopping does not crash.
     */
    private void dismissDialog(LoadingDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                AppLogger.debug(logTag, "dialog dismissed . . . ");
                try {
                    dialog.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the connection banner and closes the connection, exit and end dialogs.
     */
    private void cleanupDialogs() {
        try {
            slideOutHelpBanner();
            dismissDialog(connectionDialog);
            dismissDialog(exitDialog);
            dismissDialog(endDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the tab strip's tabs, which sit inside its first child. Each TextView tab gets the
     * light font, is centred and does not take taps. The first tab has a right margin only, the
     * last a left margin only, and every other tab both.
     */
    private void styleTabStrip(PagerSlidingTabStrip color) {
        Typeface light = Typeface.createFromAsset(getAssets(), getString(ir.talbetro.boom.R.string.font_iransans_light));
        int sixtyDp = AppUtils.dpToPx(getResources(), getResources().getInteger(ir.talbetro.boom.R.integer.drawingOptionTabSize));
        int tenDp = AppUtils.dpToPx(getResources(), getResources().getInteger(ir.talbetro.boom.R.integer.globalPaddingSmall));
        int eightDp = AppUtils.dpToPx(getResources(), 10);

        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(sixtyDp,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tabLayoutParams.setMargins(tenDp, 0, tenDp, 0);

        ViewGroup firstChild = (ViewGroup) color.getChildAt(0);
        int tabCount = firstChild.getChildCount();
        for (int i = 0; i < tabCount; i++) {

            View v = firstChild.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(light);
                v.setPadding(0, 0, 0, eightDp);
                ((TextView) v).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                v.setClickable(false);
                v.setBackgroundResource(ir.talbetro.boom.R.color.transparent);
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(ir.talbetro.boom.R.integer.drawingOptionTabTextSize));
                if (i == 0) {
                    LinearLayout.LayoutParams tabLayoutParams2 =
                            new LinearLayout.LayoutParams(sixtyDp, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tabLayoutParams2.setMargins(0, 0, tenDp, 0);
                    v.setLayoutParams(tabLayoutParams2);
                } else {
                    if (i == tabCount - 1) {
                        LinearLayout.LayoutParams tabLayoutParams2 =
                                new LinearLayout.LayoutParams(sixtyDp, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tabLayoutParams2.setMargins(tenDp, 0, 0, 0);
                        v.setLayoutParams(tabLayoutParams2);
                    } else {
                        v.setLayoutParams(tabLayoutParams);
                    }
                }
            }
        }
    }

    /**
     * Expands the guess panel when it is not already expanded.
     */
    public void slidePanelUp() {
        if (guessWordSlider != null) {
            if (!guessPanelExpanded) {
                // canDraw is set once the panel opens; panelListener expands the options panel
                // while canDraw is false.
                guessWordSlider.expandPanel(1394.0F);
                canDraw = true;
            }
        }
    }

    /**
     * Read by initDrawMode to seed the options pager with the current colour and sizes.
     */
    public int getBrushColor() {
        return brushColor;
    }

    public int getPenSize() {
        return penSize;
    }

    /**
     * The marker size lives in brushLargeSize, which applyBrushSize updates for every mode except
     * painting.
     */
    public int getMarkerSize() {
        return brushLargeSize;
    }
    TextView optionButton;
    RelativeLayout drawOptionsContainer;
    RelativeLayout drawOptionsPanel;
    ListView chatList;
    private LinearLayout helpButtonLayout;
    private TextView helpCheckIcon;
    private TextView helpBadgeText;
    int matchId;
    private boolean firstResultFlag;
    private DialogTagEvent pendingDialogEvent;
    private boolean isActivityResumed;
    boolean socketReleased;
    private boolean pendingResumeAction;
    private String drawingImagePath;// captured drawing file path
    private String guessImagePath;    private String userWord;//word enemy made
    private int matchScore;
    Runnable countdownRunnable;
    Runnable guessRunnable;
    private boolean thirdResultFlag;
    int matchMode;
    private ConnectionManager connectionManager;
    TextView brushButton;
    private final int guessTimeLimit = GUESS_TIME;
    private final int maxRounds = 2;
    private int backgroundSoundId;
    private boolean isDrawPanelExpanded;
    private int paintBrushSize;
    private int markerBrushSize;
    private boolean resetMarker;
    private boolean isHidingBanner;
    String userGuessTime;// user guess time
    String enemyGuessTime;// enemy guess time
    private boolean drawPanelOpened;
    boolean userBackPressed;// back pressed by enemy
    private boolean brushSelected;
    private boolean canBuyHelp;
    private boolean secondResultFlag;
    private ArrayList<Button> extraButtons = new ArrayList<>();
    private ArrayList<String> letters = new ArrayList<>();
    ArrayList<Integer> letterIds = new ArrayList<>();
    Runnable hideBannerRunnable;
    Runnable hideOtherChatRunnable;
    Runnable hideOtherBannerRunnable;
    DeviceListener deviceListener;
    P2pDeviceListener p2pDeviceListener;

    /**
     * Lights the tool at position 0 (colour), 1 (marker) or 2, and records it as selectedTabView.
     * Position 2 lights the eraser button but sets painting mode with paintBrushSize. Other
     * positions do nothing.
     */
    public void selectTool(int touchedKeyPos) {
        switch (touchedKeyPos) {
            case 0:
                setColorPreviewStroke(R.color.transparent);
                ((TransitionDrawable) colorButton.getBackground()).startTransition(300);
                selectedTabView = colorPreview;
                break;
            case 1:
                ((TransitionDrawable) markerButton.getBackground()).startTransition(300);
                drawingView.setMode(DrawingView.DrawingMode.MARKER);
                drawingView.setBrushSize(markerBrushSize);
                brushSelected = false;
                if (resetMarker) {
                    resetMarker = false;
                }
                selectedTabView = markerButton;
                break;
            case 2:
                ((TransitionDrawable) eraserButton.getBackground()).startTransition(300);
                drawingView.setMode(DrawingView.DrawingMode.PAINTING);
                brushSelected = false;
                drawingView.setBrushSize(paintBrushSize);
                selectedTabView = eraserButton;
                break;
        }
    }

    /**
     * Clears the highlight that selectTool set for the same position. The colour tab also gets its
     * white preview stroke back.
     */
    public void deselectTool(int touchedKeyPos) {
        switch (touchedKeyPos) {
            case 0:
                ((TransitionDrawable) colorButton.getBackground()).resetTransition();
                setColorPreviewStroke(R.color.white);
                break;
            case 1:
                ((TransitionDrawable) markerButton.getBackground()).resetTransition();
                break;
            case 2:
                ((TransitionDrawable) eraserButton.getBackground()).resetTransition();
                break;
        }
    }

    /**
     * Gives the colour preview a 2 dp stroke in the given colour resource. Its background must be
     * a GradientDrawable for this cast.
     */
    private void setColorPreviewStroke(int color) {
        GradientDrawable brushOptionBorder = (GradientDrawable) colorPreview.getBackground();
        int dps = 2;
        int broderpx = AppUtils.dpToPx(getResources(), dps);
        brushOptionBorder.setStroke(broderpx, getResources().getColor(color));
    }

    private void setColorPreviewColor(int color) {
        GradientDrawable background = (GradientDrawable) colorPreview.getBackground();
        background.setColor(color);
    }

    /**
     * Scrolls the tools bar to its start. An open panel gets a toast, and it is closed 350 ms
     * later, after the scroll.
     */
    private void scrollToolsToStart() {
        if (isDrawPanelExpanded) {
            horizontalScroll.fullScroll(View.FOCUS_LEFT);
            horizontalScroll.smoothScrollTo(0, 0);
            ToastUtil.showMessageWithColor(this, getString(R.string.sliderCollapesToast), Toast.LENGTH_SHORT);
            uiHandler.postDelayed(this::collapseDrawPanel, 350);

        } else {
            horizontalScroll.fullScroll(View.FOCUS_LEFT);
            horizontalScroll.smoothScrollTo(0, 0);
        }

    }

    private void collapseDrawPanel() {
        drawingOptionSlider.collapsePanel();
        isDrawPanelExpanded = false;
    }

    /**
     * Locks the options panel at its sliding height, so it cannot be dragged open, and lights the
     * brush button when brushSelected is set.
     */
    private void lockDrawOptionsPanel() {
        if (brushSelected) {
            ((TransitionDrawable) brushButton.getBackground()).startTransition(300);
        }
        drawingOptionSlider.setEnabled(false);
        drawPanelHeight = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.draw_option_panel_sliding));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        drawOptionsContainer.setLayoutParams(params);
    }

    /**
     * Opens the panel at its normal height. An already open panel of another height animates to it
     * over 300 ms, and the container takes the new height at the end. A closed panel takes the
     * height at once.
     */
    private void openDrawOptionsPanel() {
        drawingOptionSlider.setEnabled(true);
        drawPanelOpened = true;
        drawPanelHeight = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.draw_option_height));
        if (drawingOptionSlider.isPanelExpanded() && drawOptionsPanel.getHeight() != drawPanelHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(drawOptionsPanel.getHeight(), drawPanelHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    drawOptionsPanel.getLayoutParams().height = (Integer) animator.getAnimatedValue();
                    drawOptionsPanel.requestLayout();
                }
            });
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    drawOptionsContainer.setLayoutParams(params);
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300L).start();
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            drawOptionsContainer.setLayoutParams(params);
            SlidingUpPanelLayout.LayoutParams panelParams = new SlidingUpPanelLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
            drawOptionsPanel.setLayoutParams(panelParams);
        }
    }

    /**
     * Opens the tall panel used for the colour page: the screen height minus 100 dp, 1920 - 300 =
     * 1620 px at density 3. A resize event is posted when an open panel starts and ends its 300 ms
     * height change.
     */
    private void openLargeDrawOptionsPanel() {
        drawingOptionSlider.setEnabled(true);
        drawPanelOpened = true;
        drawPanelHeight = screenHeight - AppUtils.dpToPx(getResources(), 100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        drawOptionsContainer.setLayoutParams(params);
        if (drawingOptionSlider.isPanelExpanded() && drawOptionsPanel.getHeight() != drawPanelHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(drawOptionsPanel.getHeight(), drawPanelHeight);
            animator.addUpdateListener(this::updateDrawPanelHeight);
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    EventBus.getDefault().post(new DrawPanelResizeEvent());
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    EventBus.getDefault().post(new DrawPanelResizeEvent());
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300L).start();
        } else {
            SlidingUpPanelLayout.LayoutParams panelParams = new SlidingUpPanelLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
            drawOptionsPanel.setLayoutParams(panelParams);
        }
    }

    /**
     * Applies each animated height to the panel and asks for a new layout.
     */
    private void updateDrawPanelHeight(ValueAnimator animator) {
        drawOptionsPanel.getLayoutParams().height = (Integer) animator.getAnimatedValue();
        drawOptionsPanel.requestLayout();
    }

    /**
     * Acts only on a closed panel: its size is set first, and it is expanded 100 ms later, once
     * the new layout has been applied.
     */
    private void resizeDrawPanel(boolean large) {
        if (!isDrawPanelExpanded) {
            if (large) {
                openLargeDrawOptionsPanel();
            } else {
                openDrawOptionsPanel();
            }
            uiHandler.postDelayed(this::expandDrawPanel, 100L);
        }
    }

    private void expandDrawPanel() {
        drawingOptionSlider.expandPanel(1394.0F);
        isDrawPanelExpanded = true;
        // actionCallback must be set before the panel can be expanded; this call does not
        // check it for null.
        actionCallback.onComplete();
    }

    private void resetOptionButton() {
        ((TransitionDrawable) optionButton.getBackground()).resetTransition();
    }

    private void resetBrushButton() {
        ((TransitionDrawable) brushButton.getBackground()).resetTransition();
    }

    /**
     * Bounces in the opponent-guessed-right popup with the correct sound.
     */
    final void showCorrectGuess() {
        YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                correctGuessView.setVisibility(View.VISIBLE);
                SoundPlayer.getInstance().loadSound(R.raw.correct_guess, false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        }).duration(500L).playOn(correctGuessView);
    }

    /**
     * Saves a snapshot of the view to the cache and returns its path, or "" for a null view or any
     * failure. A GuessView is made visible only while its drawing cache is read, then hidden
     * again.
     */
    private String captureView(View viewToCapture) {
        String imagePath = "";
        try {
            if (viewToCapture != null) {
                if (viewToCapture instanceof GuessView) {
                    viewToCapture.setVisibility(View.VISIBLE);
                }
                viewToCapture.setDrawingCacheEnabled(true);
                Bitmap tempBitmap = Bitmap.createBitmap(viewToCapture.getDrawingCache());
                viewToCapture.setDrawingCacheEnabled(false);
                if (viewToCapture instanceof GuessView) {
                    viewToCapture.setVisibility(View.INVISIBLE);
                }
                imagePath = saveBitmapToCache(tempBitmap);
                tempBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
        }
        return imagePath;
    }

    /**
     * Names the file after the current time in milliseconds. PNG is lossless, so the quality value
     * 70 has no effect. Returns the absolute path, or "" when writing fails.
     */
    private String saveBitmapToCache(Bitmap bitmap) {
        String imagePath = "";
        try {
            File myDir = new File(getCacheDir(), System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(myDir);
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.flush();
            out.close();
            imagePath = myDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Ends the match and opens ResultActivity. The screen of the current role is captured first.
     * The opponent is serialized to JSON, and gameFinished is set unless the user backed out.
     * Tracked runnables are removed and the timer paused, so nothing fires after this screen
     * closes.
     */
    private void finishGame(String matchLog) {
        if (matchMode == 0) {
            try {
                guessImagePath = captureView(guessView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (matchMode == 1) {
            try {
                runOnUiSafely();
                drawImage.setAlpha(0.0F);
                drawingImagePath = captureView(drawingContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String userJson = "";
        try {
            userJson = new Gson().toJson(enemy, UserSerializer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.debug(logTag, "finishGame(). backed=" + userBackPressed + " & matchLog=" + matchLog + "\r\nmyWord : " + userWord + " | enemyWord : " + enemyWord);
        // Backing out counts as not finished, so finish leaves a pending-leave flag and closes the
        // socket itself.
        gameFinished = !userBackPressed;
        // A finished match hands its socket on to the result screen, which closes it.
        socketReleased = gameFinished;
        removeTrackedRunnables();
        if (drawCountdown != null) {
            drawCountdown.pause();
        }
        startActivity(ResultActivity.newIntent(this, matchId, userGuessTime, enemyGuessTime, drawingImagePath, guessImagePath, userWord, matchScore, enemyWord, enemy, userJson, matchLog, userBackPressed, enemyBackPressed, firstResultFlag, secondResultFlag, thirdResultFlag));
        finish();
    }

    /**
     * Asks before leaving. Confirming cancels the game on the server, closes the socket and ends
     * the match with forceLooseDecrease. The dialog closes by itself after 15 s.
     */
    private void showExitDialog() {
        try {
            exitDialog = DialogFactory.createDefaultDialog(f(),
                    R.string.exite_match,
                    R.string.doyouwant_forbidden_exit,
                    R.string.yes,
                    R.string.no,
                    false,
                    false,
                    new DialogCallback() {

                        @Override
                        public void onConfirm() {
                            try {
                                subscribeWordSender();
                                disconnectWebSocket();
                                userBackPressed = true;

                                finishGame("forceLooseDecrease");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        postTracked(this::dismissExitDialog, 15000);
    }

    private void dismissExitDialog() {
        try {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // remembers the runnable so that it can be removed when the activity finishes
    private void trackRunnable(Runnable runnable) {
        if (!pendingRunnables.contains(runnable))
            pendingRunnables.add(runnable);
    }

    /**
     * Posts a delayed runnable and records it, so removeTrackedRunnables can remove it later.
     */
    private void postTracked(Runnable runnable, long timeMills) {
        uiHandler.postDelayed(runnable, timeMills);
        trackRunnable(runnable);
    }

    /**
     * Removes every tracked runnable from uiHandler but keeps the list; releaseResources clears
     * it.
     */
    private void removeTrackedRunnables() {
        for (Runnable runnable : pendingRunnables) {
            uiHandler.removeCallbacks(runnable);
        }
    }

    private void removeRunnable(Runnable runnable) {
        uiHandler.removeCallbacks(runnable);
    }

    /**
     * Shows again any dialog event that is not a LoadingDialog, right away. The event is cleared
     * afterwards even if showing fails.
     */
    @Subscribe
    public void onDialogLost(DialogTagEvent event) {
        if (!(event.getDialog() instanceof LoadingDialog)) {
            pendingDialogEvent = event;
            try {
                showPendingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * buyHelpWithStore and buyHelpWithCoins post waiting through the bus, so helpState becomes
     * waiting here while their request runs. A bought event also updates the button.
     */
    @Subscribe
    public void onHelpImagebought(HelpImageEvent event) {
        helpState = event.helpImageStatus;
        if (helpState == GameActivity.PurchaseState.bought) {
            markHelpImageBought();
        }

    }

    /**
     * Passes an invite to InviteToPlayHandler with the user, the action name and the message;
     * failures are only logged.
     */
    @Subscribe
    public void onInviteToPlayReceived(InviteToPlayEvent event) {
        try {
            InviteToPlayHandler.sendActionViaDelivery(event.getUser(), "action_friend_is_playing", event.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the help button to its bought look: the price badge hides and a check icon appears.
     * Later taps use the image without paying again.
     */
    private void markHelpImageBought() {
        try {
            helpBadgeText.setVisibility(View.GONE);
            helpButtonLayout.setBackgroundResource(R.drawable.oval_green_border);
            Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_icon_fontawsome));
            helpCheckIcon.setVisibility(View.VISIBLE);
            helpCheckIcon.setTypeface(font);
            helpCheckIcon.setText(getString(R.string.icon_checked));
            canBuyHelp = false;
            applyBoughtHelp();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sizes the guess word panel for the phase chosen by updateGuessPanelSize. Phase 1 gives the
     * layout the slider height plus 145 dp. Phase 2 gives it the slider height plus the px value
     * passed in. Both dials are then placed 30 dp below the top of that layout. Any other phase
     * leaves the layout alone and places the dials from the value passed in.
     */
    public void updateGuessPanelHeight(int phase, int guessWordPX) {
        try {
            int tutorPX = 0;
            switch (phase) {
                case 1:
                    tutorPX = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.guessWordSliderHeight) + 145);
                    RelativeLayout.LayoutParams guessWordPanelRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tutorPX);
                    guessWordPanelRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    guessWordLayout.setLayoutParams(guessWordPanelRlp);
                    int guessWordHelpHeight = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.guessWordHelpBtn));
                    guessWordSlider.setPanelHeight(guessWordHelpHeight + guessWordPX);
                    guessWordPX = tutorPX;
                    break;

                case 2:
                    tutorPX = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.guessWordSliderHeight)) + guessWordPX;
                    RelativeLayout.LayoutParams testRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tutorPX);
                    testRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    guessWordLayout.setLayoutParams(testRlp);
                    int guessWordHelpHeight1 = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.guessWordHelpBtn));
                    guessWordSlider.setPanelHeight(guessWordHelpHeight1 + guessWordPX);
                    guessWordPX = tutorPX;
                    break;
            }

            RelativeLayout.LayoutParams titleRr = (RelativeLayout.LayoutParams) helpDial.getLayoutParams();
            int marginPx = AppUtils.dpToPx(getResources(), 30);
            titleRr.bottomMargin = guessWordPX - marginPx;
            helpDial.setLayoutParams(titleRr);

            RelativeLayout.LayoutParams hintRr = (RelativeLayout.LayoutParams) reportDial.getLayoutParams();
            hintRr.bottomMargin = guessWordPX - AppUtils.dpToPx(getResources(), 30);
            reportDial.setLayoutParams(hintRr);

            guessWordLayout.requestLayout();
            reportDial.requestLayout();
            helpDial.requestLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the stored dialog once and forgets it.
     */
    private void showPendingDialog() {
        if (pendingDialogEvent != null) {
            try {
                pendingDialogEvent.getDialog().show(f(), pendingDialogEvent.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingDialogEvent = null;
        }
    }

    private boolean hasPendingDialog() {
        return pendingDialogEvent != null;
    }

    /**
     * Resumes the game when pendingResumeAction is set.
     */
    private void runPendingResumeAction() {
        if (pendingResumeAction) {
            try {
                resumeGame();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Back asks for confirmation instead of leaving the match straight away.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Resumes the music, marks the game active in preferences and turns the screen flags back on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        AppLogger.debug(logTag, "onResume() called");
        SoundPlayer.getInstance().resumeMusic(backgroundSoundId);

        try {
            AppPreferences.setGameActive(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onPause clears the flags, so each resume sets them again.
        keepScreenOn();
    }

    /** Keeps the game visible and the screen awake, also over the lock screen. */
    private void keepScreenOn() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the activity has fully resumed; dialogs saved while it was in the background are
     * shown here.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        showPendingDialog();
        runPendingResumeAction();
    }

    /**
     * Pauses the music, marks the game inactive and drops the screen flags, so a paused match does
     * not keep the screen on.
     */
    @Override
    protected void onPause() {
        isActivityResumed = false;
        super.onPause();
        SoundPlayer.getInstance().pauseMusic(backgroundSoundId);
        AppPreferences.setGameActive(this, false);

        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Always removes the tracked runnables and stops all sounds. A match that did not end normally
     * leaves a pending-leave flag and a stopped socket state. Unless the result screen took over
     * the socket, it is closed 1 s later.
     */
    @Override
    public void finish() {
        AppLogger.debug(logTag, "finish()");
        removeTrackedRunnables();

        SoundPlayer.getInstance().stopAll();

        if (gameFinished) {
            AppPreferences.setPendingLeave(this, false);
        } else {
            AppPreferences.setPendingLeave(this, true);
            AppPreferences.setSocketState(this, GameSocketService.STOPPED);
        }
        if (!socketReleased) {
            disconnectSocketWithDelay(1000);
        }
        super.finish();
    }

    /**
     * A match that neither finished nor handed its socket on records the leave and closes the
     * socket. The bus registration and the held resources are always released.
     */
    @Override
    protected void onDestroy() {
        if (!socketReleased && !gameFinished) {
            try {
                AppPreferences.setPendingLeave(this, true);
                AppPreferences.setSocketState(this, GameSocketService.STOPPED);
                disconnectWebSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            EventBus.getDefault().unregister(this);
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Drops every callback and message on uiHandler, releases connectionManager and clears the
     * button, letter and slot lists. Any running value animators are cancelled.
     */
    private void releaseResources() {
        try {
            uiHandler.removeCallbacksAndMessages(null);
            connectionManager.release();
            pendingRunnables.clear();
            guessRunnable = null;
            countdownRunnable = null;
            p2pDeviceListener = null;
            deviceListener = null;

            try {
                letterButtons.clear();
                answerButtons.clear();
                extraButtons.clear();
                letters.clear();
                letterIds.clear();
                availableSlots.clear();
                if (guessWords != null) {
                    guessWords.clear();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (runningAnimators != null && runningAnimators.size() > 0) {
                for (ValueAnimator valueAnimator : runningAnimators) {
                    try {
                        valueAnimator.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                runningAnimators.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the words, guess times, back flag and role, which onCreate needs to send a recreated
     * activity straight to the result screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            outState.putString("userWord", userWord);
            outState.putString("enemyWord", enemyWord);
            outState.putString("userGuessTime", userGuessTime);
            outState.putString("enemyGuessTime", enemyGuessTime);
            outState.putBoolean("enemyBackPressed", enemyBackPressed);
            outState.putInt("matchMode", matchMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * onCreate calls this directly. Android also calls it after onStart when there is a saved
     * state, so the same values may be set twice.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        userWord = savedInstanceState.getString("userWord");
        enemyWord = savedInstanceState.getString("enemyWord");

        userGuessTime = savedInstanceState.getString("userGuessTime");
        enemyGuessTime = savedInstanceState.getString("enemyGuessTime");
        enemyBackPressed = savedInstanceState.getBoolean("enemyBackPressed");
        matchMode = savedInstanceState.getInt("matchMode");

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Goes back to immersive mode each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLogger.verbose("onWindowFocusChanged() called. hasFocues: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ViewUtils.enableImmersiveMode(this);
        }
    }

    /**
     * Sets the text and bounces the bubble in; it becomes visible as the bounce starts. It fades 7
     * s later: fromOther posts hideOtherChatRunnable, which findViews points at the same
     * hideChatRunnable.
     */
    private void showChatBubble(String text, View textView, View bubbleView, boolean fromOther) {
        try {
            ((TextView) textView).setText(text);
            YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    try {
                        bubbleView.setVisibility(View.VISIBLE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).duration(500L).playOn(bubbleView);
            if (fromOther) {
                uiHandler.postDelayed(hideOtherChatRunnable, 7000L);
            } else {
                uiHandler.postDelayed(hideChatRunnable, 7000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounces a banner in. Seven seconds later hideOtherBannerRunnable fades the sent-sticker
     * boxes (fromOther true), or hideBannerRunnable fades the received-sticker boxes.
     */
    private void showBanner(View bannerView, boolean fromOther) {
        try {
            YoYo.with(Techniques.BounceInUp).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    try {
                        bannerView.setVisibility(View.VISIBLE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).duration(500L).playOn(bannerView);
            if (fromOther) {
                uiHandler.postDelayed(hideOtherBannerRunnable, 7000L);
            } else {
                uiHandler.postDelayed(hideBannerRunnable, 7000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the overlay over 300 ms and, as that fade starts, slides the banner up and out over
     * 300 ms. isHidingBanner blocks a second call until the overlay is hidden.
     */
    private void hideBanner(View backgroundView, View bannerView) {
        try {
            if (!isHidingBanner) {
                isHidingBanner = true;
                YoYo.with(Techniques.FadeOut).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        try {
                            YoYo.with(Techniques.FadeOutUp).withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animator1) {
                                    try {
                                        bannerView.setVisibility(View.INVISIBLE);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }).duration(300L).playOn(bannerView);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            backgroundView.setVisibility(View.INVISIBLE);
                            isHidingBanner = false;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }).duration(300L).playOn(backgroundView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private FloatingActionButton tabButton;
    private LinearLayout bottomBar3;
    private ImageView bonusImage;
    private TextView brushPreview;
    private TextView helpCoinIcon;
    private RelativeLayout brushSizeContainer;
    private RelativeLayout captureLayout;
    int helpDuration;
    private final int firstRequestCode = 1;
    private final int secondRequestCode = 2;
    private final int thirdRequestCode = 3;
    final String screenTag = GameActivity.class.getSimpleName();
    private final int maxScore = 5;
    private final int fourthRequestCode = 4;
    private final int fifthRequestCode = 5;
    private final int sixthRequestCode = 6;
    private final int seventhRequestCode = 7;
    private final int eighthRequestCode = 8;
    boolean flagUpdatePoint;
    private int round;
    private int selectedColor;
    private boolean colorTransitionEnabled;
    int lastDotIndex;
    private boolean helpRequestInProgress;
    private int storeRetryCount;

    /**
     * Builds the strip that shows the opponent guessing this player's word: avatar, dots and one
     * box for each letter of guessWord. The scrolls and the dot pulse are posted to run after
     * layout.
     */
    private void setupAvatar() {
        picHolder.setCustomBackground(R.drawable.game_avatar_bg);
        if (currentUser != null) {
            AvatarLoader.loadPicHolderImageDefault(this, picHolder, currentUser.getAvatarLink(), currentUser.getSex());
        } else {
            AvatarLoader.loadPicHolderImageDefault(this, picHolder, "", 0);
        }

        addDotPlaceholders(guesserDotsContainer);

        createLetterViews(guesserCharContainer);

        guesserContainer.setOnClickListener(
                ClickRelay12.create(this));
        enemyGuessedCharsScrollView.post(
                TaskRelay14.create(this));

        guesserDotsContainer.post(
                TaskRelay15.create(this));

    }

    /**
     * Tells the user what the strip shows, but only while it is visible.
     */
    private void showEnemyGuessedToast(View view) {
        if (guesserContainer.getVisibility() == View.VISIBLE) {
            ToastUtil.showMessage(GameActivity.this, getString(R.string.enemyGuessedChar));
        }
    }

    private void scrollEnemyCharsToEnd() {
        enemyGuessedCharsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        enemyGuessedCharsScrollView.scrollTo(enemyGuessedCharsScrollView.getWidth(), 0);
    }

    /**
     * Pulses the last dot in guesserDotsContainer and records its index in lastDotIndex.
     */
    private void showLastLetter() {
        try {
            // This throws if guesserDotsContainer is empty, since index -1 has no child; the catch block
            // absorbs that.
            lastDotIndex = guesserDotsContainer.getChildCount() - 1;
            View lastCharView = guesserDotsContainer.getChildAt(guesserDotsContainer.getChildCount() - 1);
            pulseView(lastCharView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds dotCount gray dots, 3 dp wide with 4 dp margins, sharing one LayoutParams.
     */
    private void addDotPlaceholders(ViewGroup container) {
        int sz = AppUtils.dpToPx(getResources(), 3);
        int m = AppUtils.dpToPx(getResources(), 4);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(sz, sz);
        p.setMargins(m, m, m, m);
        for (int i = 0; i < dotCount; i++) {
            View dot = new View(this);
            dot.setLayoutParams(p);
            dot.setBackgroundResource(R.drawable.oval_shape_gray_210);
            container.addView(dot);
        }
    }

    /**
     * Short strips (5 letters or fewer) and letters in the first half scroll to the right end;
     * others to the left. With 8 boxes, index 3 scrolls right and index 6 left.
     */
    private void scrollToLetter(int index) {
        boolean scrollToStart = guesserCharContainer.getChildCount() <= 5
                || index <= guesserCharContainer.getChildCount() / 2;
        if (scrollToStart) {
            enemyGuessedCharsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            enemyGuessedCharsScrollView.scrollTo(enemyGuessedCharsScrollView.getWidth(), 0);
        } else {
            enemyGuessedCharsScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            enemyGuessedCharsScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Grows a view to three times its size and back over 400 ms.
     */
    private void pulseView(View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 3.0f, 1.0f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 3.0f, 1.0f});
        animSet.playTogether(a1, a2);
        animSet.addListener(new GameActivity$62(this));
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(400).start();
    }

    /**
     * One box per letter of guessWord, after removing only the zero-width non-joiner and spaces
     * (setupRound strips a wider set). Each box's id is its position, so the guess updates can
     * address a letter by index.
     */
    private void createLetterViews(ViewGroup container) {
        Typeface tf = Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_iransans_bold));
        int size = getResources().getDimensionPixelSize(R.dimen.guesser_char_size);
        int m = AppUtils.dpToPx(getResources(), 5);
        String guessWordClean = guessWord.replace("\u200c", "").replace(" ", "");
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
        p.setMargins(m, m, m, m);
        for (int i = 0; i < guessWordClean.length(); i++) {
            TextView c = new TextView(this);
            c.setLayoutParams(p);
            c.setTypeface(tf);
            c.setBackgroundResource(R.drawable.guesser_char_container);
            c.setTextColor(getResources().getColor(R.color.purple_dark));
            c.setShadowLayer(1, 0, 2,
                    getResources().getColor(R.color.white_trans_heavy2));
            c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            c.setGravity(Gravity.CENTER);
            c.setId(i);
            container.addView(c);
        }
    }

    /**
     * The help image button's click, passed on to requestHelpImage.
     */
    private void onHelpClick(View view) {
        requestHelpImage();
    }

    /**
     * Decides what a help image tap does. A request already running is ignored. An image not yet
     * loaded shows a toast and is loaded with requestAfterLoad, which calls back here once it
     * arrives. notSet buys the image, waiting asks for patience, and bought only shows or hides
     * it.
     */
    private void requestHelpImage() {
        if (helpRequestInProgress) return;
        if (adLoaded) {
            if (helpState == PurchaseState.notSet) {
                helpRequestInProgress = true;

                // A help image already bought in the store is used before coins: it is claimed,
                // shown and marked bought straight away.
                int bought = AppSession.getInstance().getImageHelpCount();
                if (bought > 0) {
                    helpRequestInProgress = false;
                    buyHelpWithStore();
                    toggleHelpImageAlpha();
                    markHelpImageBought();
                } else {
                    int coin = AppSession.getInstance().getCoin();
                    // The local balance is checked first. Enough local coins lead to a fresh
                    // balance from the server, and only when that is also enough is the image
                    // bought with coins.
                    int need = NumberWordCodec.decodeNumber(coinCostKey);
                    if (coin < need) {
                        helpRequestInProgress = false;
                        try {
                            ToastUtil.showMessage(GameActivity.this, getString(R.string.getCoinAfterGame));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BoomApiClient.getMainInstance().getUserCoin(new Callback<CoinResponse>() {
                            @Override
                            public void success(CoinResponse coinResponse, Response response) {
                                try {
                                    helpRequestInProgress = false;
                                    int coinAmount = BillingManager.getCoinAmount(coinResponse);
                                    int boughtInt = NumberWordCodec.decodeNumber(coinCostKey);
                                    if (coinAmount >= boughtInt) {
                                        SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                                        buyHelpWithCoins();
                                        markHelpImageBought();
                                        toggleHelpImageAlpha();
                                    } else {
                                        ToastUtil.showMessage(GameActivity.this, getString(R.string.getCoinAfterGame));
                                    }
                                } catch (Exception e) {
                                    helpRequestInProgress = false;
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                helpRequestInProgress = false;
                                try {
                                    ToastUtil.showMessage(GameActivity.this, getString(R.string.server_connecting_failed));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } else if (helpState == PurchaseState.waiting) {
                try {
                    ToastUtil.showMessage(GameActivity.this, getString(R.string.please_be_patient));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                helpRequestInProgress = false;
                toggleHelpImageAlpha();
            }
        } else {
            ToastUtil.showMessage(GameActivity.this, getString(R.string.help_image_loading));
            loadHelpImage(helpImageUrl, true);
        }
    }

    /**
     * Claims one store help image on the server and stores the count it returns. A failure other
     * than payment-required calls this method again while storeRetryCount is below 3, and
     * otherwise resets to notSet. Payment-required switches to buying with coins.
     */
    private void buyHelpWithStore() {
        storeRetryCount = 0;
        EventBus.getDefault().post(new HelpImageEvent(PurchaseState.waiting));
        BoomApiClient.getMainInstance().updateImageHelpStoreItem(new Callback<UpdateStoreItemResponse>() {
            @Override
            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {
                AppSession.getInstance().setImageHelpCount(updateStoreItemResponse.getImageHelpCount());
                helpState = PurchaseState.bought;
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    if (!RetrofitErrorHandler.isPaymentRequired(error)) {
                        if (storeRetryCount < 3) {
                            storeRetryCount++;
                            buyHelpWithStore();
                        } else {
                            helpState = PurchaseState.notSet;
                        }
                    } else {
                        buyHelpWithCoins();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    helpState = PurchaseState.notSet;
                }
            }
        });
    }

    /**
     * Buys the help image with coins through addUserCoin and stores the new balance. On failure it
     * calls itself again while coinRetryCount is below 3; otherwise it resets to notSet, as does
     * an exception.
     */
    private void buyHelpWithCoins() {
        coinRetryCount = 0;
        EventBus.getDefault().post(new HelpImageEvent(PurchaseState.waiting));
        final String itemKey = coinCostKey;
        BoomApiClient.getMainInstance().addUserCoin(itemKey, false, new Callback<CoinResponse>() {
            @Override
            public void success(CoinResponse coinResponse, Response response) {
                AppSession.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                helpState = PurchaseState.bought;
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    if (coinRetryCount < 3) {
                        coinRetryCount++;
                        buyHelpWithCoins();
                    } else {
                        helpState = PurchaseState.notSet;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    helpState = PurchaseState.notSet;
                }
            }
        });
    }

    /**
     * Relative paths get UserPicture.PREFIX. adLoaded follows the load result. Both listener
     * methods return false, so Glide still places the image or the error in drawImage. With
     * requestAfterLoad, a finished load runs requestHelpImage again. An empty url loads nothing.
     */
    private void loadHelpImage(String url, final boolean requestAfterLoad) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = UserPicture.PREFIX + url;
            }

            AvatarLoader.loadImageWithListener(this, url, drawImage, 7, new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    adLoaded = false;
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    adLoaded = true;

                    if (requestAfterLoad) {
                        requestHelpImage();
                    }

                    return false;
                }
            });
        }
    }

    /**
     * A shown image fades from 0.25 to 0 over 500 ms and is hidden. A hidden one plays nine evenly
     * spaced keyframes over 3 s, 375 ms apart: it reaches full opacity at 375 ms, holds until 1875
     * ms and ends at 0.25 as a faint guide. A missing image is loaded first.
     */
    private void toggleHelpImageAlpha() {
        try {
            try {
                if (!adLoaded) {
                    loadHelpImage(helpImageUrl, false);
                }
                if (adShown) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(drawImage, "alpha", new float[]{0.25f, 0.00f});
                    animator.addListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                adShown = false;
                                drawImage.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    animator.setDuration(500).start();
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(drawImage, "alpha", new float[]{0f, 1f, 1f, 1f, 1f, 1f, 0.75f, 0.5f, 0.25f});
                    animator.addListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                adShown = true;
                                drawImage.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    animator.setDuration(3000).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the bonus banner in and fades it out 4 s after it lands.
     */
    private void showBonusBanner() {
        try {
            YoYo.with(Techniques.BounceInDown)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                bonusOverlay.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                super.onAnimationEnd(animation);

                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideBonusBanner();
                                    }
                                }, 4000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(bonusOverlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideBonusBanner() {
        try {
            YoYo.with(Techniques.FadeOut)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                bonusOverlay.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(bonusOverlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In painting mode the size becomes the pen size; in any other mode it becomes the marker size
     * (brushLargeSize). The size is applied and the panel closed.
     */
    private void applyBrushSize(int size) {

        if (drawingView.getMode() == DrawingView.DrawingMode.PAINTING) {
            penSize = size;
        } else {
            brushLargeSize = size;
        }

        drawingView.setBrushSize(size);

        drawingOptionSlider.collapsePanel();

    }

    /**
     * Stores the colour, paints the preview and the brush with it and closes the panel.
     * colorTransitionEnabled also plays the preview's transition.
     */
    private void applyBrushColor(int color) {
        selectedColor = color;
        setColorPreviewColor(color);
        drawingView.setColor(color);

        if (colorTransitionEnabled) {
            TransitionDrawable transition = (TransitionDrawable) colorPreview.getBackground();
            transition.startTransition(300);
        }
        drawingOptionSlider.collapsePanel();

    }

    /**
     * Empty messages are ignored; the others are shown on the main thread through ArgsTaskRelay02.
     */
    private void showToastOnUi(String message, int showFor) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        runOnUiThread(
                ArgsTaskRelay02.create(this, message, showFor));

    }

    /**
     * Shows the blue connection banner. The first show sets the text, the progress and
     * helpDuration, then slides the banner in. An already visible banner only gets the new text
     * and a progress update.
     */
    private void showHelpBanner(String message, int duration) {
        try {
            connectionLostBanner.setBackgroundResource(R.drawable.rect_blue_bottom_rounded);
            if (connectionLostBanner.getVisibility() != View.VISIBLE) {
                connectionLostDescription.setText(message);
                connectionLostProgress.postDelayed(
                        ProgressRelay01.create(
                                connectionLostProgress), 500);
                helpDuration = duration;
                slideInHelpBanner();
            } else {
                connectionLostDescription.setText(message);
                connectionLostProgress.postDelayed(
                        ProgressRelay02.create(
                                connectionLostProgress), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the banner down into view; it becomes visible as the slide starts. A visible or
     * missing banner is left alone.
     */
    private void slideInHelpBanner() {
        if (connectionLostBanner != null) {
            if (connectionLostBanner.getVisibility() != View.VISIBLE) {
                try {
                    YoYo.with(Techniques.SlideInDown)
                            .withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    try {
                                        connectionLostBanner.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .duration(500)
                            .playOn(connectionLostBanner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes endDialog and slides the banner up. At the end it clears finishing, tints the banner
     * blue again and hides it.
     */
    final void slideOutHelpBanner() {
        dismissDialog(endDialog);
        if (connectionLostBanner != null) {
            if (connectionLostBanner.getVisibility() == View.VISIBLE) {
                try {
                    YoYo.with(Techniques.SlideOutUp)
                            .withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        finishing = false;
                                        int color = R.color.app_blue_light;
                                        ViewUtils.tintBackground(getResources(), connectionLostBanner, color, R.drawable.rect_blue_bottom_rounded);
                                        connectionLostBanner.setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .duration(500)
                            .playOn(connectionLostBanner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * finishing lets only one TaskRelay16 post run until slideOutHelpBanner clears the flag.
     */
    final void scheduleHelpBannerHide() {
        try {
            if (!finishing) {
                connectionLostBanner.post(
                        TaskRelay16.create(this));
                finishing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the banner to its red background.
     */
    private void setHelpBannerRed() {
        connectionLostBanner.setBackgroundResource(R.drawable.rect_red_bottom_rounded);
    }

    /**
     * Points the chat and sticker panel fields that the open, pick and overlay handlers use at the
     * views findViews bound: the guess side's chat list doubles as its sticker panel.
     */
    private void setupChatList() {
        stickerPanel = guessChatListContainer;
        stickerOverlay = guessOverlay;
        guessChatPanel = guessChatListContainer;
        guessChatButton = guessOverlay;
        firstAvatarContainer = guessSendStickerContainer;
        firstAvatarImage = guessSentSticker;
        chatLayer = drawChatListContainer;
        chatListOverlay = drawShadow;
        chatListView = drawChatListView;
        drawChatPanel = drawChatListContainer;
        drawChatButton = drawShadow;
        secondAvatarImage = drawSentSticker;
    }

    /**
     * Shows the container of a sticker the user has just sent, or hides it.
     */
    private void setAvatarSelected(RelativeLayout container, boolean selected) {
        container.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Marks the tool tab at page with the highlight color; resetTab gives it the plain color back.
     */
    private void highlightTab(int page) {
        setTabTextColor(page, R.color.white);
    }

    private void resetTab(int page) {
        setTabTextColor(page, R.color.app_text_gray);
    }

    /**
     * The strip's first child holds the tabs. An index without a child gives null, which fails the
     * instanceof test, so nothing changes.
     */
    private void setTabTextColor(int page, int colorRes) {
        View tab = ((ViewGroup) ((PagerSlidingTabStrip) findViewById(R.id.drawingOptionTab)).getChildAt(0)).getChildAt(page);
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(getResources().getColor(colorRes));
        }
    }

    /**
     * The image help is paid for: later taps use it without charging again.
     */
    private void applyBoughtHelp() {
        usePurchasedHelp = true;
    }

    /**
     * Connection and opponent state kept by the socket listener (GameActivity$44). connectionAlive
     * starts true: the link counts as up until the listener hears otherwise.
     */
    boolean isReconnected;
    boolean reconnecting;
    /**
     * connectionAlive starts true.
     */
    boolean connectionAlive = true;
    boolean disconnected;
    Runnable connectionLostTask;
    Runnable disconnectTimeoutTask;
    boolean enemyReady;
    boolean waitedTooLong;
    boolean firstRoundEnded;
    boolean enemyAnswered;
    boolean enemyGuessedWord;
    boolean enemyUsedHelp;
    boolean endedByBackButton;
    boolean bottomBannerShown;

    // Static entry points for GameActivity$9$1, $44 and $62.
    static void access$7500(GameActivity a, View bannerView, boolean fromOther) { a.showBanner(bannerView, fromOther); }
    static void access$7700(GameActivity a, LoadingDialog dialog) { a.dismissDialog(dialog); }
    static void access$7800(GameActivity a, Runnable runnable) { a.removeRunnable(runnable); }
    static void access$7900(GameActivity a, Runnable runnable, long delay) { a.postTracked(runnable, delay); }
    static void access$8100(GameActivity a, String text, View textView, View bubbleView, boolean fromOther) { a.showChatBubble(text, textView, bubbleView, fromOther); }
    static boolean access$8300(GameActivity a, long remaining) { return a.isTimeDrifted(remaining); }
    static void access$14200(GameActivity a, View view) { a.pulseView(view); }
    static void access$17000(GameActivity a, int index) { a.scrollToLetter(index); }
    static void access$18300(GameActivity a, boolean pause) { a.pauseGame(pause); }

    // Static entry points for the relay classes in unnamed; each hands on to the member that does
    // the work.
    public static void dispatchShowRatings(GameActivity a) { a.showRoundView(); }
    public static void dispatchHideRatings(GameActivity a) { a.sizeAvatarFrames(); }
    public static void dispatchShowResult(GameActivity a) { a.animateFlip(); }
    public static void dispatchResetPanel(GameActivity a) { a.lockDrawOptionsPanel(); }
    public static void dispatchHideResult(GameActivity a) { a.animatePanelIn(); }
    public static void dispatchStartTimer(GameActivity a) { a.showLockView(); }
    public static void dispatchStopTimer(GameActivity a) { a.refreshGuessWords(); }
    public static void dispatchResetRound(GameActivity a) { a.refreshLetters(); }
    public static void dispatchUpdateCoins(GameActivity a) { a.showCorrectPopup(); }
    public static void dispatchLoadWords(GameActivity a) { a.setupRound(); }
    public static void dispatchNextRound(GameActivity a) { a.startRound2(); }
    public static void dispatchShowHint(GameActivity a) { a.slideInHelpBanner(); }
    public static void dispatchHideHint(GameActivity a) { a.slideOutHelpBanner(); }
    public static void dispatchScrollEnd(GameActivity a) { a.scrollEnemyCharsToEnd(); }
    public static void dispatchShowLastLetter(GameActivity a) { a.showLastLetter(); }
    public static void dispatchSetHelpRed(GameActivity a) { a.setHelpBannerRed(); }
    public static void dispatchRefreshLayout(GameActivity a) { a.animateTitleIn(); }
    public static void dispatchCloseRatings(GameActivity a) { a.animatePanelOut(); }
    public static void dispatchCloseSlider(GameActivity a) { a.collapseDrawPanel(); }
    public static void dispatchOpenSlider(GameActivity a) { a.expandDrawPanel(); }
    public static void dispatchClickTop(GameActivity a, View v) { a.showOptionsTab(v); }
    public static void dispatchClickEraser(GameActivity a, View v) { a.toolClickListener.onClick(v); }
    public static void dispatchClickPen(GameActivity a, View v) { a.toolClickListener.onClick(v); }
    public static void dispatchClickFill(GameActivity a, View v) { a.toolClickListener.onClick(v); }
    public static void dispatchClickClear(GameActivity a, View v) { a.toolClickListener.onClick(v); }
    public static void dispatchClickUndo(GameActivity a, View v) { a.onGuessAgainClicked(v); }
    public static void dispatchClickRedo(GameActivity a, View v) { a.onPanelClicked(v); }
    public static void dispatchClickSend(GameActivity a, View v) { a.onResetClicked(v); }
    public static void dispatchClickSkip(GameActivity a, View v) { a.onCollapseClicked(v); }
    public static void dispatchClickHint(GameActivity a, View v) { a.onExpandClicked(v); }
    public static void dispatchHelpClick(GameActivity a, View v) { a.onHelpClick(v); }
    public static void dispatchClickShare(GameActivity a, View v) { a.showEnemyGuessedToast(v); }
    public static void dispatchBrushSize(GameActivity a, int index) { a.applyBrushSize(index); }
    public static void dispatchBrushColor(GameActivity a, int level) { a.applyBrushColor(level); }
    /**
     * Plays the mid-page switch sound.
     */
    public static void resetBrushState() { playSwitchSound(); }
    public static void dispatchUnlockHelp(GameActivity a) { a.markHelpImageBought(); }
    public static void dispatchShowBanner(GameActivity a) { a.showBonusBanner(); }
    public static void dispatchHideBanner(GameActivity a) { a.hideBonusBanner(); }
    public static void dispatchFinishRound(GameActivity a) { a.finishRound2(); }
    public static void dispatchUpdateBrush(GameActivity a) { a.resetBrushButton(); }
    public static void dispatchRefreshScore(GameActivity a) { a.refreshHelpCoinBadge(); }
    public static void dispatchEnemyGuessedClick(GameActivity a, View v) { a.showEnemyGuessedToast(v); }
    public static void dispatchClickRight(GameActivity a, View v) { a.scrollToChatEnd(v); }
    public static void dispatchClickLeft(GameActivity a, View v) { a.showOptionsTab(v); }
    public static void dispatchClickBottom(GameActivity a, View v) { a.collapseSlidingPanel(v); }
    public static void dispatchSyncState(GameActivity a) { a.scrollToChatTab(); }
    public static boolean dispatchTouch(GameActivity a, View v, MotionEvent e) { return a.handleDrawTouch(v, e); }
    public static void dispatchShowLetter(GameActivity a, int x) { a.scrollToTab(x); }
    public static void dispatchCategoryAction(GameActivity a, Category c, View v) { a.showDrawCategoryDialog(c, v); }
    public static void dispatchCategoryClick(GameActivity a, Category c, View v) { a.showGuessCategoryDialog(c, v); }
    public static boolean dispatchSpeedDial(GameActivity a, SpeedDialActionItem item) { return a.onSpeedDialAction(item); }
    public static void dispatchShowMessage(GameActivity a, int type, String reportType, int userId) { a.captureAndReport(type, reportType, userId); }
    public static void dispatchHelpBanner(GameActivity a, String message, int duration) { a.showHelpBanner(message, duration); }
    public static void dispatchAnimator(GameActivity a, ValueAnimator animator) { a.updateDrawPanelHeight(animator); }
    public static void dispatchOpponentLost(GameActivity a) { a.handleEnemyConnectionLost(); }
    public static void dispatchCheckRoundStart(GameActivity a) { a.runStartRoundTask(); }
    public static void dispatchResumeGame(GameActivity a) { a.resumeGame(); }
    public static void dispatchGuessRefresh(GameActivity a) { a.refreshGuessWords(); }
    public static void dispatchResetGameView(GameActivity a) { a.resetWrongAnimation(); }
    public static void dispatchEntryAnimations(GameActivity a) { a.animateTitleIn(); }
    /**
     * Plays the bloop sound through SoundPlayer.
     */
    public static void playBloopSound() { SoundPlayer.getInstance().loadSound(R.raw.bloop, false); }
}
