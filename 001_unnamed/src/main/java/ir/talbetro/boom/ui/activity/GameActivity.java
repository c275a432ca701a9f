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
import unnamed.ResultListener;
import unnamed.GameListener;
import unnamed.IntCallback;
import unnamed.PaintingListener;
import unnamed.ToolsPagerAdapter;
import unnamed.IndexCallback;
import unnamed.LevelCallback;
import unnamed.CountdownTimer;
import unnamed.CountdownListener;

/**
 * Screen for one match. Most fields are package-private so that listeners and helpers in the same
 * package can read and change match state directly. The fields are not synchronized, so touch them
 * only from the thread that owns the views.
 */
public class GameActivity extends BaseAppCompatActivity {

    /**
     * Single-method hook run once a pending step completes; stored in actionCallback.
     */
    public interface ActionCallback {
        void onComplete();
    }

    /**
     * Tracks where a paid help stands. Each constant carries a fixed int, so code that stores or
     * compares `value` stays correct even if the constants are reordered.
     */
    public enum PurchaseState {
        /**
         * Initial state, before any purchase has been started.
         */
        notSet(0),
        /**
         * A purchase has begun and its result has not yet been handled.
         */
        waiting(1),
        /**
         * The purchase went through; compare with helpState instead of re-charging.
         */
        bought(2);

        public final int value;

        PurchaseState(int value) {
            this.value = value;
        }
    }

    /**
     * Public, static and not final, so any code can replace it, and every instance sees the new
     * value. Keep it as is; do not log or display it.
     */
    public static String token = "wFyP#jFgA";
    /**
     * The paired round 1 and round 2 keys keep each round's word, word id, help image and sender
     * under separate names. Adding a round needs a new key for each of the four pairs.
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
     * Static and mutable, so a change affects every later layout that reads it, not only this
     * instance. With 7 per row, a 12-letter set needs two rows: 7 and 5.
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
    FloatingActionButton chatButton;
    RelativeLayout guessChatPanel;
    ListView guessChatListView;
    FloatingActionButton guessChatButton;
    RelativeLayout answerResultContainer;
    RelativeLayout drawContainer;
    TextView chatMessageText;
    TextView guessChatMessageText;
    RelativeLayout descriptionContainer;
    RelativeLayout bottomLayout;
    TextView enemyAnswerAlertText;
    LinearLayout chooseLayout;
    SlidingUpPanelLayout slidingPanel;
    SlidingUpPanelLayout guessSlidingPanel;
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
    FrameLayout frameLeft;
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
    private PicHolder picHolder;
    private PicHolder enemyPic;
    private ProgressView drawTimerProgress;
    private TimerView timerView;
    CountdownTimer drawCountdown;
    private int drawPanelHeight;
    private View divider;
    RelativeLayout correctGuessView;
    private TextView roundEndScoreLabel;
    private TextView roundEndOpponentText;
    private RelativeLayout doneGuessLayout;
    private MaterialRatingBar ratingBar;
    private MaterialRatingBar enemyRatingBar;
    private RelativeLayout counterLayout;
    /**
     * Opponent data (opponent, opponentName, opponentAvatarUrl) is kept apart from the local
     * profile. Check them separately for null before the opponent has joined.
     */
    private Profile userProfile;
    UserSerializer opponent;
    int categoryId;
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
    private boolean didLose;
    boolean roundStarted;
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
     * Maps a character position to whether it is shown. A missing key gives null, not false, so
     * unboxing a lookup of an absent position throws.
     */
    private HashMap<Integer, Boolean> charVisibility;
    private String opponentHelpImageUrl;
    String encodedToken;
    private RelativeLayout answerPanel;
    private RelativeLayout doneGuessButtonPanel;
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private LinearLayout answerBoxLayout;
    private LinearLayout chooseFirstRow;
    private LinearLayout chooseSecondRow;
    private LinearLayout chooseThirdRow;
    private LinearLayout answerBar;
    private RelativeLayout categoryIconContainer;
    private SpeedDialView speedDial;
    private SpeedDialView reportDial;
    private LinearLayout bottomBar;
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
    int currentRound;
    int roundIndex;
    private ToolsPagerAdapter pagerAdapter;
    /**
     * Per-round word list. Indexes computed from roundIndex or currentRound must stay below its
     * size.
     */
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
    TextView opponentScoreText;
    TextView enemyRoleLabel;
    /**
     * Every blank final below must be assigned exactly once in every constructor. Java rejects the
     * class otherwise, so a new constructor must set all of them.
     */
    private final int letterMarginDp;
    public final int maxReconnects;
    private final int helpCost;
    private final int bonusPoints;
    private final int bonusAmount;
    private final int hintCost;
    private final int guessLimit;
    private final int roundCount;
    private final long countdownMs;
    private final long hintWaitMs;
    private final int correctDelayMs;
    private final int delayMs;
    private final int maxHintsPerGuess;
    private final int correctWordBonus;
    /**
     * Final strings, assigned exactly once like the numeric limits above.
     */
    final String penaltyKey;
    final String leaveMessage;
    private final int roundGuessLimit;
    private final int maxHelpCharCount;
    private int dotCount;
    /**
     * Request codes passed to activity results must be distinct from one another. Two equal codes
     * would send one result to the wrong handler.
     */
    private final int stickerRequestCode;
    private final int coinRequestCode;
    private final int shopRequestCode;
    private final int profileRequestCode;
    private final int reportRequestCode;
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
    private String[] colorNames;
    private int[] colorValues;
    private String[] colorLabels;
    private String[] colorHexes;
    /**
     * Chat state can be filled before the chat panel is opened. chatLoaded and chatScrolled track
     * those two steps separately.
     */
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
    /**
     * Posted runnables and started animators are collected here so they can be cancelled together
     * when the screen goes away. Any new delayed task or animator should be added to these lists,
     * or it can run against views that no longer exist.
     */
    private List<Runnable> pendingRunnables;
    private List<ValueAnimator> runningAnimators;
    /**
     * Three button lists track the answer area: letterButtons holds the choices, answerButtons
     * holds what has been placed, and removedButtons holds the choices taken out. Move a button
     * between lists rather than copying it, or the same button ends up counted twice.
     */
    ArrayList<Button> letterButtons;
    private ArrayList<Button> answerButtons;
    private ArrayList<Button> removedButtons;
    private ArrayList<String> usedLetters;
    /**
     * availableSlots and filledSlots should split the answer positions between them, so each
     * position belongs to exactly one of the two lists at a time.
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
    /**
     * Timeout tasks (looseTask, onWinTask, decreaseWinTimeout, looseTimeout) are kept as fields so
     * the same instance can later be removed from the handler. A new instance would not match the
     * posted one and could not be cancelled.
     */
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
    private ResultListener exitResultListener;
    private ResultListener leaveResultListener;
    private GameListener gameListener;
    private ResultListener reportResultListener;
    private View.OnClickListener helpClickListener;
    private IntCallback colorCallback;
    Runnable showHelpRunnable;
    Runnable hideHelpRunnable;
    Runnable revealCharRunnable;
    Runnable endRoundRunnable;
    int penaltyAmount;
    SlidingUpPanelLayout.c panelListener;
    /**
     * Starts as null, not notSet, until it is assigned; a switch over a null enum throws.
     */
    private GameActivity.PurchaseState helpState;
    private boolean purchaseHandled;
    private View.OnClickListener speedDialClickListener;
    private int screenWidth;
    private int screenHeight;
    private boolean helpRequested;
    private boolean opponentReady;
    IndexCallback drawSession;
    LevelCallback guessSession;
    /**
     * Guards against running the shutdown path twice; check it before starting teardown.
     */
    private boolean finishing;
}
