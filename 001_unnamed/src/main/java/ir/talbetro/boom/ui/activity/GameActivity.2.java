package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.GameChatModel;
import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;
import ir.talbetro.boom.model.websocket.UserUndoRedo;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.DrawingView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.LoadingDialog;
import unnamed.PanelStateEvent;
import unnamed.ResultListener;
import unnamed.GameListener;
import unnamed.IntCallback;
import unnamed.AnimatorEndListener;
import unnamed.PaintingListener;
import unnamed.GameRunnable1;
import unnamed.GameRunnable5;
import unnamed.TaskRelay04;
import unnamed.ClickRelay11;
import unnamed.IntRelay01;
import unnamed.IntRelay02;
import unnamed.IndexCallback;
import unnamed.LevelCallback;
import unnamed.ToastUtil;
import unnamed.TimerDialog;
import unnamed.Logger;
import unnamed.CountdownListener;
import unnamed.AppEventBus;

/**
 * The game screen for one match between two players. It wires drawing tools, the letter keyboard,
 * quick chat, hints and the socket callbacks, and its field initializers set the match timings.
 */
public class GameActivity extends BaseAppCompatActivity {
    /**
     * Public, static and mutable, so a change here affects every instance and any class that reads
     * it.
     */
    public static int charsPerRow = 7;
    TextView titleText;
    TextView colorButton;
    ViewPager drawingOptionPager;
    View drawChatButton;
    View drawOverlay;
    View guessChatButton;
    RelativeLayout drawChatPanel;
    RelativeLayout guessChatPanel;
    ListView chatListView;
    RelativeLayout drawChatContainer;
    RelativeLayout guessChatContainer;
    TextView guessChatText;
    TextView drawChatText;
    RelativeLayout drawHintContainer;
    RelativeLayout guessHintContainer;
    SlidingUpPanelLayout slidingUpPanelLayout;
    RelativeLayout drawRewardContainer;
    RelativeLayout guessRewardContainer;
    ImageView backgroundImage;
    RelativeLayout drawRibbonContainer;
    RelativeLayout guessRibbonContainer;
    LinearLayout keyboardRowTop;
    LinearLayout keyboardRowBottom;
    private DrawingView drawingView;
    private View selectedTabView;
    UserSerializer currentUser;
    LoadingDialog connectionDialog;
    private boolean chatScrolled;
    private HashMap<Integer, Boolean> charVisibility;
    String answerWord;
    boolean networkAvailable;
    boolean networkLost;
    int firstRoundType;
    CHorizentalScrollView horizontalScroll;
    TextView statusText;
    TextView toolsButton;
    private final int helpTimeoutMs;
    public final int roundTimeMs;
    private final int guessTimeoutMs;
    private final int reconnectTimeoutMs;
    private final int waitTimeoutMs;
    private final int shortDelayMs;
    private final int opponentWaitMs;
    private final int responseTimeoutMs;
    private final long countdownMs;
    private final long delayMillis;
    private final int transitionDurationMs;
    private final int letterAnimationMs;
    private final int hintWaitMs;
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
    private boolean firstRun;
    private boolean tabHighlighted;
    private boolean panelExpanded;
    private boolean resetTabOnExpand;
    private int colorIndex;
    private int penSize;
    private int markerSize;
    private boolean allowInput;
    private boolean animating;
    private String[] playerNames;
    private int[] playerScores;
    private String[] playerAvatars;
    private String[] playerIds;
    List<GameChatModel> chatMessages;
    Handler uiHandler;
    int wrongCount;
    String firstCode;
    String secondCode;
    private int currentPage;
    private boolean canDraw;
    boolean resultPending;
    boolean opponentLeft;
    private boolean didWin;
    boolean didLose;
    boolean processed;
    private boolean rulerSelected;
    private boolean helpUsed;
    private boolean wordRevealed;
    private List<Runnable> pendingRunnables;
    private List<ValueAnimator> runningAnimators;
    ArrayList<Button> answerViews;
    private ArrayList<Button> letterPlaceViews;
    private ArrayList<Button> keyboardButtons;
    private ArrayList<String> letterValues;
    ArrayList<Integer> availableSlots;
    ArrayList<Integer> helpedButtonIds;
    private boolean adLoaded;
    private boolean adShown;
    private View.OnClickListener letterClickListener;
    private View.OnClickListener blankClickListener;
    private boolean hintInProgress;
    private boolean hintCharFound;
    private int hintIndex;
    private Runnable suggestWordRunnable;
    private boolean timerStarted;
    private boolean timerPaused;
    private boolean timerFinished;
    private boolean timerCancelled;
    private CountdownListener gameSocketListener;
    private PaintingListener drawingListener;
    private Runnable pendingTask;
    private Runnable scheduledTask;
    private Runnable relayTask;
    private ResultListener waitConnectionCheck;
    private ResultListener resultConnectionCheck;
    private GameListener gameListener;
    private ResultListener internetConnectionCheck;
    private View.OnClickListener toolClickListener;
    private IntCallback chatItemListener;
    Runnable hideHintRunnable;
    Runnable hideRibbonRunnable;
    Runnable hideChatRunnable;
    Runnable finishRunnable;
    int panelState;
    SlidingUpPanelLayout.c panelListener;
    /**
     * Starts at notSet in the constructor. The enum's numeric value is separate from its ordinal.
     */
    private PurchaseState helpState;
    private boolean helpRequested;
    private View.OnClickListener actionClickListener;
    private int coinCount;
    private int coinRetryCount;
    private boolean rewardShown;
    private boolean rewardClaimed;
    IndexCallback drawSession;
    LevelCallback guessSession;
    private boolean reportSent;

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Each constant carries an explicit int, 0 to 2, which is kept in value. Code that needs a
     * stable number should read value rather than ordinal().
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

    /**
     * The timings are fixed per instance, in milliseconds unless the name says otherwise.
     * countdownMs (185000) is 15 s longer than roundTimeMs (170000).
     */
    public GameActivity() {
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
        // Remains the gameplay track unless it is reassigned later.
        backgroundMusicRes = R.raw.background_gameplay;
        firstRun = true;
        tabHighlighted = false;
        panelExpanded = false;
        resetTabOnExpand = true;
        // colorIndex, penSize and markerSize start at -1. The pen and marker cases in
        // toolClickListener pass these fields directly to setBrushSize.
        colorIndex = -1;
        penSize = -1;
        markerSize = -1;
        allowInput = true;
        animating = false;
        // Each array has two slots, one for each side of the match, matching sideFirst (0) and
        // sideSecond (1).
        playerNames = new String[2];
        playerScores = new int[2];
        playerAvatars = new String[2];
        playerIds = new String[2];
        chatMessages = new ArrayList<>();
        // The no-argument Handler binds to the Looper of the thread that builds the activity, so
        // every runnable posted through uiHandler runs on that thread.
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
        // Tapping a letter in the answer row sends it back. A letter placed by a hint cannot be
        // removed, and a slot with empty text is ignored.
        letterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Button selectedChar = (Button) view;
                    if (!selectedChar.getText().equals("")) {
                        // A letter placed by a hint stays fixed and the player only gets a toast.
                        if (GameActivity.this.helpedButtonIds.contains(selectedChar.getId())) {
                            ToastUtil.showMessage(GameActivity.this,
                                    GameActivity.this.getString(R.string.itIsHelpedButton));
                        } else {
                            // Gives -1 if the button is not in answerViews. In that case the guard
                            // below skips the visibility update, but the socket message is still
                            // sent with -1.
                            int selectedCharIndex = GameActivity.this.answerViews.indexOf(selectedChar);
                            if (GameActivity.this.charVisibility.containsKey(selectedCharIndex)) {
                                // Only slots that already have an entry are updated. Slots without
                                // one stay absent from the map.
                                GameActivity.this.charVisibility.put(selectedCharIndex, true);
                            }
                            GameSocketService.getInstance().sendEnemyGuessedChar(selectedChar.getText().toString(),
                                    selectedCharIndex, false, false);
                            try {
                                // The argument is an int, so this calls remove(int) and removes by
                                // position, not by value. If the index is missing, indexOf returns
                                // -1 and remove throws. The inner catch absorbs that so the
                                // slide-out animation still runs.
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
        // Tapping a keyboard letter puts it into the slot chosen by findSelectedIndex. Indices
        // outside 0..answerWord.length()-1, including a negative "none" result, leave the button
        // untouched.
        blankClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Button btn = (Button) view;
                    int selectedCharIndex = GameActivity.this.findSelectedIndex();
                    if (selectedCharIndex >= 0 && selectedCharIndex < GameActivity.this.answerWord.length()) {
                        GameActivity.this.charVisibility.put(selectedCharIndex, false);
                        GameSocketService.getInstance().sendEnemyGuessedChar(btn.getText().toString(),
                                selectedCharIndex, true, false);
                        GameActivity.this.fadeOutLetter(btn, selectedCharIndex, false, false);
                        // The button stops taking taps once its letter is placed, so the same key
                        // cannot fill two slots.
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
                        // Cleared on every pass so the fallback below depends only on the current
                        // character.
                        GameActivity.this.hintCharFound = false;
                        Logger.log("suggest word, index is : " + GameActivity.this.hintIndex);
                        String ch = String.valueOf(GameActivity.this.answerWord.charAt(GameActivity.this.hintIndex));
                        Logger.log("suggest word, char is : " + ch);
                        // Every keyboard button whose text matches is faded out and reported, not
                        // only the first match.
                        for (Button btn : GameActivity.this.keyboardButtons) {
                            if (btn.getText().toString().equals(ch)) {
                                Logger.log("suggest word, char found in buttons");
                                GameActivity.this.hintCharFound = true;
                                GameActivity.this.charVisibility.put(GameActivity.this.hintIndex, false);
                                GameActivity.this.fadeOutLetter(btn, GameActivity.this.hintIndex, false, true);
                                GameSocketService.getInstance().sendEnemyGuessedChar(ch, GameActivity.this.hintIndex,
                                        true, false);
                            }
                        }
                        // If no keyboard button holds the letter, it is shown directly in the
                        // slot, with no source button, so every position still gets filled.
                        if (!GameActivity.this.hintCharFound) {
                            Logger.log("suggest word, char not found in buttons");
                            GameActivity.this.charVisibility.put(GameActivity.this.hintIndex, false);
                            GameActivity.this.bounceInLetter(null, GameActivity.this.hintIndex, false, true, ch);
                            GameSocketService.getInstance().sendEnemyGuessedChar(ch, GameActivity.this.hintIndex,
                                    true, false);
                        }
                        // The increment must come before re-posting, or the same slot would be
                        // revealed again every 250 ms.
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
        gameSocketListener = new GameCountdownListener(this);
        // Forwards each local stroke and shape to the opponent. If there is no socket instance,
        // the change is only logged and is not queued for later.
        drawingListener = new PaintingListener() {
            @Override
            public void onStarted() {}

            @Override
            public void onPaintingChanged(Painting painting) {
                if (GameSocketService.getInstance() != null) {
                    GameSocketService.getInstance().sendPainting(painting);
                } else {
                    Logger.warn(GameActivity.this.tag, "socket is null");
                }
            }

            @Override
            public void onShapeDrawn(UserShapeDrawing drawing) {
                if (GameSocketService.getInstance() != null) {
                    GameSocketService.getInstance().sendShapeDrawing(drawing);
                } else {
                    Logger.warn(GameActivity.this.tag, "socket is null");
                }
            }
        };
        pendingTask = GameRunnable1.create(this);
        scheduledTask = GameRunnable5.create(this);
        relayTask = TaskRelay04.create(this);
        // onConnected first tells the server about the long wait and then runs the opponent-lost
        // handling. onDisconnected treats the loss as this device's own.
        waitConnectionCheck = new ResultListener() {
            @Override
            public void onConnected() {
                try {
                    GameActivity.this.sendWaitedTooLong();
                    GameActivity.this.handleEnemyConnectionLost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisconnected() {
                try {
                    GameActivity.this.handleOwnConnectionLost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Decides a result on the client when the outcome is still open. If this device lost the
        // network at any point earlier, it takes a forced loss even when the network is back now.
        // It takes a forced win only if it stayed online the whole time. resultPending is cleared
        // on every path before the result is applied.
        resultConnectionCheck = new ResultListener() {
            @Override
            public void onConnected() {
                if (GameActivity.this.networkLost) {
                    GameActivity.this.resultPending = false;
                    GameActivity.this.applyForcedResult("forceLoose");
                    Logger.warn(GameActivity.this.tag, "its online , but I was offline, force loose");
                } else {
                    GameActivity.this.resultPending = false;
                    GameActivity.this.applyForcedResult("forceWin");
                    Logger.warn(GameActivity.this.tag, "its online , and i was online, force win");
                }
            }

            @Override
            public void onDisconnected() {
                GameActivity.this.resultPending = false;
                GameActivity.this.applyForcedResult("forceLoose");
                Logger.warn(GameActivity.this.tag, "its offline, force loose");
            }
        };
        gameListener = new GameEventListener(this);
        // networkAvailable and networkLost are only ever set to true here and never cleared.
        // networkLost therefore stays set after the connection returns, which is why the result
        // check above still treats it as a loss.
        internetConnectionCheck = new ResultListener() {
            @Override
            public void onConnected() {
                GameActivity.this.networkAvailable = true;
            }

            @Override
            public void onDisconnected() {
                GameActivity.this.networkLost = true;
                try {
                    ((TimerDialog) GameActivity.this.connectionDialog).setMessage(R.string.checkInternetConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Handles every bottom-bar tool. It first undoes the highlight of the previously selected
        // tool, then records the new one and applies it. Undo and redo are never treated as a
        // highlighted tab to reset.
        toolClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppEventBus.getInstance().post(new PanelStateEvent());
                // Set false so that opening the panel from a tool does not re-highlight the page
                // tab. The cases that collapse the panel set it back to true.
                GameActivity.this.resetTabOnExpand = false;
                if (GameActivity.this.selectedTabView != null && GameActivity.this.selectedTabView != view
                        && GameActivity.this.selectedTabView.getId() != R.id.matchActivity_redoSelector_btn
                        && GameActivity.this.selectedTabView.getId() != R.id.matchActivity_undoSelector_btn) {
                    if (GameActivity.this.selectedTabView.getId() == R.id.matchActivity_colorSelector_btn) {
                        ((TransitionDrawable) GameActivity.this.colorButton.getBackground()).resetTransition();
                        GameActivity.this.setBorderColor(R.color.white);
                    } else if (GameActivity.this.selectedTabView.getId() == R.id.matchActivity_rulerSelector_btn) {
                        // The ruler highlight stays on when switching to color, because the ruler
                        // can be combined with a color. It is cleared only when one of the three
                        // stroke tools replaces it.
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
                // Kept so the color case can tell whether the eraser was active just before.
                View previousTab = GameActivity.this.selectedTabView;
                GameActivity.this.selectedTabView = view;
                switch (view.getId()) {
                    case R.id.bottomBar_drawing_container:
                        if (GameActivity.this.panelExpanded) {
                            GameActivity.this.slidingUpPanelLayout.d();
                        }
                        break;
                    // Undo and redo are applied locally first. They are sent to the opponent only
                    // while the socket reports a connection, and are not replayed later.
                    case R.id.matchActivity_undoSelector_btn:
                        {
                            GameActivity.this.drawingView.undo();
                            GameActivity.this.slidingUpPanelLayout.d();
                            if (GameSocketService.getInstance().isConnected()) {
                                GameSocketService.getInstance().sendUndoRedo(UserUndoRedo.UndoRedoType.undo);
                            }
                            GameActivity.this.panelExpanded = false;
                            GameActivity.this.resetTabOnExpand = true;
                            break;
                        }
                    case R.id.matchActivity_redoSelector_btn:
                        {
                            GameActivity.this.drawingView.redo();
                            GameActivity.this.slidingUpPanelLayout.d();
                            if (GameSocketService.getInstance().isConnected()) {
                                GameSocketService.getInstance().sendUndoRedo(UserUndoRedo.UndoRedoType.redo);
                            }
                            GameActivity.this.panelExpanded = false;
                            GameActivity.this.resetTabOnExpand = true;
                            break;
                        }
                    case R.id.matchActivity_rulerSelector_btn:
                        {
                            // Keeps the previous marker versus pen setting so line drawing uses
                            // the matching style. This is skipped when already in line mode so
                            // that repeated taps do not overwrite it.
                            if (GameActivity.this.drawingView.getMode() != DrawingView.Mode.LINE_DRAWING) {
                                GameActivity.this.drawingView.setOppocityToLineDrawing(
                                        GameActivity.this.drawingView.getMode() == DrawingView.Mode.MARKER);
                            }
                            GameActivity.this.drawingView.setMode(DrawingView.Mode.LINE_DRAWING);
                            GameActivity.this.slidingUpPanelLayout.d();
                            GameActivity.this.rulerSelected = true;
                            ((TransitionDrawable) view.getBackground()).startTransition(300);
                            GameActivity.this.resetTabOnExpand = true;
                            GameActivity.this.panelExpanded = false;
                            break;
                        }
                    case R.id.matchActivity_eraserSelector_btn:
                        {
                            GameActivity.this.drawingView.setMode(DrawingView.Mode.SIMPLE_ERASING);
                            GameActivity.this.slidingUpPanelLayout.d();
                            GameActivity.this.rulerSelected = false;
                            ((TransitionDrawable) view.getBackground()).startTransition(300);
                            GameActivity.this.panelExpanded = false;
                            GameActivity.this.resetTabOnExpand = true;
                            break;
                        }
                    case R.id.matchActivity_colorSelector_btn:
                        GameActivity.this.drawingOptionPager.setCurrentItem(0);
                        GameActivity.this.setBorderColor(R.color.transparent);
                        // Choosing a color after erasing switches back to the pen at penSize.
                        // Otherwise the chosen color would apply to nothing visible.
                        if (previousTab != null && previousTab.getId() == R.id.matchActivity_eraserSelector_btn) {
                            GameActivity.this.drawingView.setMode(DrawingView.Mode.PAINTING);
                            GameActivity.this.drawingView.setBrushSize(GameActivity.this.penSize);
                        }
                        ((TransitionDrawable) GameActivity.this.colorButton.getBackground()).startTransition(300);
                        GameActivity.this.togglePanel(true);
                        GameActivity.this.resetTopTransition();
                        GameActivity.this.resetBottomTransition();
                        break;
                    case R.id.matchActivity_markerSelector_btn:
                        {
                            GameActivity.this.drawingView.setMode(DrawingView.Mode.MARKER);
                            GameActivity.this.drawingView.setBrushSize(GameActivity.this.markerSize);
                            GameActivity.this.rulerSelected = false;
                            ((TransitionDrawable) view.getBackground()).startTransition(300);
                            // Pager pages follow colorPage (0), markerPage (1) and penPage (2).
                            GameActivity.this.drawingOptionPager.setCurrentItem(1);
                            GameActivity.this.togglePanel(false);
                            GameActivity.this.resetTopTransition();
                            GameActivity.this.resetBottomTransition();
                            break;
                        }
                    case R.id.matchActivity_penSelector_btn:
                        {
                            GameActivity.this.drawingView.setMode(DrawingView.Mode.PAINTING);
                            GameActivity.this.drawingView.setBrushSize(GameActivity.this.penSize);
                            ((TransitionDrawable) view.getBackground()).startTransition(300);
                            GameActivity.this.rulerSelected = false;
                            GameActivity.this.drawingOptionPager.setCurrentItem(2);
                            GameActivity.this.togglePanel(false);
                            GameActivity.this.resetTopTransition();
                            GameActivity.this.resetBottomTransition();
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        // Sends a preset chat line by its position and shows it in this side's bubble. The list is
        // built on first use from the gameChatList resource if it is null or empty.
        chatItemListener = new IntCallback() {
            @Override
            public void onItemSelected(int i) {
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
                    // Only round types 0 and 1 show a local bubble. Any other value still sends
                    // the message without showing it.
                    if (GameActivity.this.firstRoundType == 0) {
                        GameActivity.this.hideViewPair(GameActivity.this.guessChatButton, GameActivity.this.guessChatPanel);
                        GameActivity.this.showTextTip(GameActivity.this.chatMessages.get(i).getMessage(),
                                GameActivity.this.guessChatText, GameActivity.this.guessChatContainer, true);
                    } else if (GameActivity.this.firstRoundType == 1) {
                        GameActivity.this.hideViewPair(GameActivity.this.drawChatButton, GameActivity.this.drawChatPanel);
                        GameActivity.this.showTextTip(GameActivity.this.chatMessages.get(i).getMessage(),
                                GameActivity.this.drawChatText, GameActivity.this.drawChatContainer, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The four hide runnables below fade out this side's container over 500 ms and then make
        // it INVISIBLE, not GONE, so the layout keeps its space. Round type 1 uses the draw
        // containers and 0 uses the guess containers. Any other value does nothing.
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
        // Each pass of a(View, float) clamps v to 0..1 and uses it as the overlay alpha, for
        // example v = 0.5 gives alpha 127. The overlay is made visible first so the fade shows.
        panelListener = new SlidingUpPanelLayout.c() {
            @Override
            public void a(View view, float v) {
                if (v > 1f) v = 1f;
                if (v < 0f) v = 0f;
                // While drawing is not allowed, every pass calls expandDrawPanel again.
                if (!GameActivity.this.canDraw) {
                    GameActivity.this.expandDrawPanel();
                }
                if (GameActivity.this.drawOverlay.getVisibility() == View.INVISIBLE) {
                    GameActivity.this.drawOverlay.setVisibility(View.VISIBLE);
                }
                GameActivity.this.drawOverlay.getBackground().setAlpha((int) (v * 255.0F));
            }

            @Override
            public void a(View view) {
                GameActivity.this.panelExpanded = false;
                AppEventBus.getInstance().post(new PanelStateEvent());
                GameActivity.this.setDrawPanelHidden();
                GameActivity.this.drawOverlay.setVisibility(View.INVISIBLE);
                GameActivity.this.resetTab(GameActivity.this.currentPage);
                GameActivity.this.tabHighlighted = false;
                GameActivity.this.horizontalScroll.setScrollingEnabled(true);
            }

            @Override
            public void b(View view) {
                GameActivity.this.panelExpanded = true;
                // The highlight runs once per open, either because a collapse asked for a reset or
                // because no tab is highlighted yet. Both branches clear resetTabOnExpand, so the
                // second check usually does nothing.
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
                            GameActivity.this.setBorderColor(R.color.transparent);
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
                            GameActivity.this.setBorderColor(R.color.transparent);
                        }
                    } else {
                        ((TransitionDrawable) GameActivity.this.toolsButton.getBackground()).resetTransition();
                    }
                    GameActivity.this.highlightTab(GameActivity.this.currentPage);
                    GameActivity.this.tabHighlighted = true;
                    GameActivity.this.resetTabOnExpand = false;
                }
                // Scrolls the bar to its right end when the panel opens, unless chatScrolled is
                // set.
                if (!GameActivity.this.chatScrolled) {
                    GameActivity.this.horizontalScroll.smoothScrollTo(GameActivity.this.horizontalScroll.getWidth(), 0);
                    GameActivity.this.showRightTab();
                }
            }

            @Override
            public void c(View view) {}

            @Override
            public void d(View view) {}
        };
        // The help and reward state starts empty for every new match instance.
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
}
