package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.leinardi.android.speeddial.SpeedDialView;
import com.rey.material.widget.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import ir.talbetro.boom.R;
import ir.talbetro.boom.model.GuessWord;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.DrawingView;
import ir.talbetro.boom.ui.customui.GuessView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppEventBus;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.ConnectionManager;
import unnamed.CountdownTimer;
import unnamed.DeviceListener;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.DialogTagEvent;
import unnamed.DimenUtils;
import unnamed.DrawPanelResizeEvent;
import unnamed.HelpImageBoughtEvent;
import unnamed.InviteToPlayEvent;
import unnamed.InviteToPlayHandler;
import unnamed.LoadingDialog;
import unnamed.OnBusEvent;
import unnamed.P2pDeviceListener;
import unnamed.ScreenUtils;
import unnamed.SimpleAnimatorListener;
import unnamed.SoundPlayer;
import unnamed.ToastHelper;

public class GameActivity extends BaseAppCompatActivity {
    private static String guessWordIdRound2Key = "guessWordIDRound2";
    private static String helpImageUrl1Key = "helpImageUrl1";
    private static String helpImageUrl2Key = "helpImageUrl2";
    TextView optionButton;
    TextView colorButton;
    ImageView colorPreview;
    RelativeLayout drawOptionsContainer;
    RelativeLayout drawOptionsPanel;
    RelativeLayout guessWordLayout;
    RelativeLayout correctGuessView;
    FloatingActionButton chatButton;
    ListView chatList;
    LinearLayout bottomBar2;
    SlidingUpPanelLayout guessSlidingPanel;
    SlidingUpPanelLayout slidingPanel;
    private LinearLayout helpButtonLayout;
    private TextView helpCheckIcon;
    private TextView helpBadgeText;
    private RelativeLayout drawingContainer;
    private DrawingView drawingView;
    private ImageView drawImage;
    CountdownTimer drawCountdown;
    private View selectedTabView;
    UserSerializer opponentUser;
    int matchId;
    private boolean firstResultFlag;
    private ConfirmDialog exitDialog;
    private DialogTagEvent pendingDialogEvent;
    private int drawPanelHeight;
    private boolean isActivityResumed;
    boolean socketReleased;
    private boolean pendingResumeAction;
    private GameActivity.OnPanelExpandListener panelExpandListener;
    private int screenHeight;
    private String drawingImagePath;// captured drawing file path
    private String guessImagePath;// captured guess view file path
    private boolean gameFinished;
    private String userWord;//word i made
    private String enemyWord;//word enemy made
    private int matchScore;
    Runnable countdownRunnable;
    Runnable guessRunnable;
    private SpeedDialView reportDial;
    private SpeedDialView helpDial;
    private boolean thirdResultFlag;
    int matchMode;
    private ConnectionManager connectionManager;
    private ArrayList<GuessWord> guessWords;
    CHorizentalScrollView horizontalScroll;
    GuessView guessView;
    TextView eraserButton;
    TextView brushButton;
    TextView markerButton;
    private final int guessTimeLimit;
    private final int helpTimeoutMs;
    private final int correctDelayMs;
    private final int guessLimit;
    private final int hintCost;
    private final int bonusPoints;
    private final int maxRounds;
    private final long countdownMs;
    final String logTag;
    private int backgroundSoundId;
    private boolean isDrawPanelExpanded;
    private int paintBrushSize;
    private int markerBrushSize;
    private boolean resetMarker;
    private boolean isHidingBanner;
    Handler uiHandler;
    String userGuessTime;// user guess time
    String enemyGuessTime;// enemy guess time
    private boolean drawPanelOpened;
    boolean userBackPressed;//back pressed by me
    boolean enemyBackPressed;// back pressed by enemy
    private boolean brushSelected;
    private boolean canBuyHelp;
    private boolean secondResultFlag;
    private List<Runnable> pendingRunnables;
    private List<ValueAnimator> runningAnimators;
    ArrayList<Button> letterButtons;
    private ArrayList<Button> answerButtons;
    private ArrayList<Button> extraButtons;
    private ArrayList<String> letters;
    ArrayList<Integer> letterIds;
    ArrayList<Integer> availableSlots;
    Runnable hideChatRunnable;
    Runnable hideBannerRunnable;
    Runnable hideOtherChatRunnable;
    Runnable hideOtherBannerRunnable;
    SlidingUpPanelLayout.c panelListener;
    private GameActivity.PurchaseState helpState;
    DeviceListener deviceListener;
    P2pDeviceListener p2pDeviceListener;

    public interface OnPanelExpandListener {
        void onPanelExpanded();
    }

    /**
     * value gives each state a fixed integer, independent of declaration order.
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
     * Positions 0 to 2 select color, marker and painting tools. Any other position is ignored.
     * Each selection must be undone by deselectTool with the same position.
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
                // The marker and painting tools each restore their own stored brush size, so sizes
                // stay separate per tool.
                drawingView.setMode(DrawingView.Mode.MARKER);
                drawingView.setBrushSize(markerBrushSize);
                brushSelected = false;
                if (resetMarker) {
                    resetMarker = false;
                }
                selectedTabView = markerButton;
                break;
            case 2:
                ((TransitionDrawable) eraserButton.getBackground()).startTransition(300);
                drawingView.setMode(DrawingView.Mode.PAINTING);
                brushSelected = false;
                drawingView.setBrushSize(paintBrushSize);
                selectedTabView = eraserButton;
                break;
        }
    }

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
     * The stroke is always 2 dp wide. For example, at density 3 that is 6 px.
     */
    private void setColorPreviewStroke(int color) {
        GradientDrawable brushOptionBorder = (GradientDrawable) colorPreview.getBackground();
        int dps = 2;
        int broderpx = DimenUtils.dpToPx(getResources(), dps);
        brushOptionBorder.setStroke(broderpx, getResources().getColor(color));
    }

    private void setColorPreviewColor(int color) {
        GradientDrawable background = (GradientDrawable) colorPreview.getBackground();
        background.setColor(color);
    }

    /**
     * When the panel is expanded, it collapses 350 ms later, giving the scroll back to the start
     * time to run first.
     */
    private void scrollToolsToStart() {
        if (isDrawPanelExpanded) {
            horizontalScroll.fullScroll(View.FOCUS_LEFT);
            horizontalScroll.smoothScrollTo(0, 0);
            ToastHelper.show(this, getString(R.string.sliderCollapesToast), Toast.LENGTH_SHORT);
            uiHandler.postDelayed(this::collapseDrawPanel, 350);

        } else {
            horizontalScroll.fullScroll(View.FOCUS_LEFT);
            horizontalScroll.smoothScrollTo(0, 0);
        }

    }

    private void collapseDrawPanel() {
        slidingPanel.d();
        isDrawPanelExpanded = false;
    }

    /**
     * The panel is made non-slidable and pinned to the fixed draw_option_panel_sliding height.
     */
    private void lockDrawOptionsPanel() {
        if (brushSelected) {
            ((TransitionDrawable) brushButton.getBackground()).startTransition(300);
        }
        slidingPanel.setEnabled(false);
        drawPanelHeight = DimenUtils.dpToPx(getResources(), getResources().getInteger(R.integer.draw_option_panel_sliding));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        drawOptionsContainer.setLayoutParams(params);
    }

    private void openDrawOptionsPanel() {
        slidingPanel.setEnabled(true);
        drawPanelOpened = true;
        drawPanelHeight = DimenUtils.dpToPx(getResources(), getResources().getInteger(R.integer.draw_option_height));
        // The height is animated only when the panel reports true for e() and the height actually
        // differs. Otherwise both layouts are set at once.
        if (slidingPanel.e() && drawOptionsPanel.getHeight() != drawPanelHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(drawOptionsPanel.getHeight(), drawPanelHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    drawOptionsPanel.getLayoutParams().height = (Integer) animator.getAnimatedValue();
                    drawOptionsPanel.requestLayout();
                }
            });
            animator.addListener(new SimpleAnimatorListener() {
                // The container is given its new height only after the animation ends, not frame
                // by frame.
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
     * The large panel is the screen height minus 100 dp. For example, 1920 px at density 3 gives
     * 1920 - 300 = 1620 px.
     */
    private void openLargeDrawOptionsPanel() {
        slidingPanel.setEnabled(true);
        drawPanelOpened = true;
        drawPanelHeight = screenHeight - DimenUtils.dpToPx(getResources(), 100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Unlike the normal panel, the container is resized before any animation starts. This
        // keeps the panel inside its bounds while it grows.
        drawOptionsContainer.setLayoutParams(params);
        if (slidingPanel.e() && drawOptionsPanel.getHeight() != drawPanelHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(drawOptionsPanel.getHeight(), drawPanelHeight);
            animator.addUpdateListener(this::updateDrawPanelHeight);
            animator.addListener(new SimpleAnimatorListener() {
                // A resize event is posted at both the start and the end, so listeners can lay out
                // again at both sizes.
                @Override
                public void onAnimationStart(Animator animator) {
                    AppEventBus.getDefault().post(new DrawPanelResizeEvent());
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    AppEventBus.getDefault().post(new DrawPanelResizeEvent());
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300L).start();
        } else {
            SlidingUpPanelLayout.LayoutParams panelParams = new SlidingUpPanelLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawPanelHeight);
            drawOptionsPanel.setLayoutParams(panelParams);
        }
    }

    private void updateDrawPanelHeight(ValueAnimator animator) {
        drawOptionsPanel.getLayoutParams().height = (Integer) animator.getAnimatedValue();
        drawOptionsPanel.requestLayout();
    }

    /**
     * Panel resizing happens only while the panel is collapsed. Expansion is delayed by 100 ms so
     * the new layout params apply first.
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
        slidingPanel.a(1394.0F);
        isDrawPanelExpanded = true;
        // panelExpandListener must be set before the panel can be expanded; this call does not
        // check it for null.
        panelExpandListener.onPanelExpanded();
    }

    private void resetOptionButton() {
        ((TransitionDrawable) optionButton.getBackground()).resetTransition();
    }

    private void resetBrushButton() {
        ((TransitionDrawable) brushButton.getBackground()).resetTransition();
    }

    final void showCorrectGuess() {
        YoYo.with(Techniques.BounceIn).withListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                correctGuessView.setVisibility(View.VISIBLE);
                SoundPlayer.getInstance().play(R.raw.correct_guess, false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        }).duration(500L).playOn(correctGuessView);
    }

    /**
     * Returns the saved PNG path, or "" when the view is null or capture fails.
     */
    private String captureView(View viewToCapture) {
        String imagePath = "";
        try {
            if (viewToCapture != null) {
                // A GuessView is made visible only for the capture and hidden again afterwards. It
                // stays INVISIBLE outside this method.
                if (viewToCapture instanceof GuessView) {
                    viewToCapture.setVisibility(View.VISIBLE);
                }
                viewToCapture.setDrawingCacheEnabled(true);
                // The drawing cache is copied into its own bitmap. This lets the cache be disabled
                // right away while the copy is still saved, then recycled.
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
     * The file is named by the current time in milliseconds, so two saves in the same millisecond
     * write to the same file. Returns "" on any failure.
     */
    private String saveBitmapToCache(Bitmap bitmap) {
        String imagePath = "";
        try {
            File myDir = new File(getCacheDir(), System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(myDir);
            // PNG is lossless, so the quality value 70 has no effect on the output.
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
     * matchMode 0 captures the guess view and matchMode 1 captures the drawing container. Any
     * other mode leaves both image paths as they were.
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
                prepareDrawingCapture();
                // drawImage is made fully transparent before the container is captured, so it does
                // not appear in the saved drawing.
                drawImage.setAlpha(0.0F);
                drawingImagePath = captureView(drawingContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String userJson = "";
        try {
            userJson = new Gson().toJson(opponentUser, UserSerializer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.debug(logTag, "finishGame(). backed=" + userBackPressed + " & matchLog=" + matchLog + "\r\nmyWord : " + userWord + " | enemyWord : " + enemyWord);
        // A back-press exit sets userBackPressed before calling this, so gameFinished is true only
        // for a normal end of match. finish() reads this flag to decide whether a pending leave is
        // recorded.
        gameFinished = !userBackPressed;
        cancelTimers();
        if (drawCountdown != null) {
            drawCountdown.cancel();
        }
        // The result screen is started before finish(). This way finish() already sees the final
        // gameFinished value and the captured image paths when it cleans up.
        startActivity(ResultActivity.newIntent(this, matchId, userGuessTime, enemyGuessTime, drawingImagePath, guessImagePath, userWord, matchScore, enemyWord, opponentUser, userJson, matchLog, userBackPressed, enemyBackPressed, firstResultFlag, secondResultFlag, thirdResultFlag));
        finish();
    }

    /**
     * The confirm dialog auto-dismisses after 15000 ms through a tracked runnable, so finish() can
     * cancel that timer.
     */
    private void showExitDialog() {
        try {
            exitDialog = DialogHelper.showConfirmDialog(f(),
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
                                disconnectSocket();
                                // This must be set before finishGame, which turns it into
                                // gameFinished = false and passes it to the result screen.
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
        // The contains check keeps each runnable in the list once, however often it is posted. A
        // single removeCallbacks then clears every posting of it.
        if (!pendingRunnables.contains(runnable))
            pendingRunnables.add(runnable);
    }

    private void postTracked(Runnable runnable, long timeMills) {
        uiHandler.postDelayed(runnable, timeMills);
        trackRunnable(runnable);
    }

    private void removeTrackedRunnables() {
        for (Runnable runnable : pendingRunnables) {
            uiHandler.removeCallbacks(runnable);
        }
    }

    private void removeRunnable(Runnable runnable) {
        uiHandler.removeCallbacks(runnable);
    }

    /**
     * Loading dialogs are ignored. Any other lost dialog is remembered and shown at once if
     * possible; otherwise onPostResume shows it later.
     */
    @OnBusEvent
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
     * Only the bought state updates the UI. The waiting and notSet states are just stored.
     */
    @OnBusEvent
    public void onHelpImagebought(HelpImageBoughtEvent event) {
        helpState = event.state;
        if (helpState == GameActivity.PurchaseState.bought) {
            markHelpImageBought();
        }

    }

    @OnBusEvent
    public void onInviteToPlayReceived(InviteToPlayEvent event) {
        try {
            InviteToPlayHandler.handle(event.getUser(), "action_friend_is_playing", event.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markHelpImageBought() {
        try {
            helpBadgeText.setVisibility(View.GONE);
            helpButtonLayout.setBackgroundResource(R.drawable.oval_green_border);
            Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_icon_fontawsome));
            helpCheckIcon.setVisibility(View.VISIBLE);
            helpCheckIcon.setTypeface(font);
            helpCheckIcon.setText(getString(R.string.icon_checked));
            // Once bought, help cannot be bought again during this activity.
            canBuyHelp = false;
            applyBoughtHelp();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Phase 1 sizes the guess layout to the slider height plus 145 dp. Phase 2 sizes it to the
     * slider height in px plus the given guessWordPX. In both phases the sliding panel height uses
     * the incoming guessWordPX. After that, guessWordPX is replaced by the layout height.
     */
    public void updateGuessPanelHeight(int phase, int guessWordPX) {
        try {
            int tutorPX = 0;
            switch (phase) {
                case 1:
                    tutorPX = DimenUtils.dpToPx(getResources(), getResources().getInteger(R.integer.guessWordSliderHeight) + 145);
                    RelativeLayout.LayoutParams guessWordPanelRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tutorPX);
                    guessWordPanelRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    guessWordLayout.setLayoutParams(guessWordPanelRlp);
                    int guessWordHelpHeight = DimenUtils.dpToPx(getResources(), getResources().getInteger(R.integer.guessWordHelpBtn));
                    guessSlidingPanel.setPanelHeight(guessWordHelpHeight + guessWordPX);
                    // For example, a slider height of 60 gives (60 + 145) dp = 205 dp. At density
                    // 2 that is 410 px, and both dials then get a bottom margin of 410 - 60 = 350
                    // px.
                    guessWordPX = tutorPX;
                    break;

                case 2:
                    tutorPX = DimenUtils.dpToPx(getResources(), getResources().getInteger(R.integer.guessWordSliderHeight)) + guessWordPX;
                    RelativeLayout.LayoutParams testRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tutorPX);
                    testRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    guessWordLayout.setLayoutParams(testRlp);
                    int guessWordHelpHeight1 = DimenUtils.dpToPx(getResources(), getResources().getInteger(R.integer.guessWordHelpBtn));
                    guessSlidingPanel.setPanelHeight(guessWordHelpHeight1 + guessWordPX);
                    guessWordPX = tutorPX;
                    break;
            }

            // Both dials sit 30 dp below the top of the guess layout, so they overlap its upper
            // edge.
            RelativeLayout.LayoutParams titleRr = (RelativeLayout.LayoutParams) helpDial.getLayoutParams();
            int marginPx = DimenUtils.dpToPx(getResources(), 30);
            titleRr.bottomMargin = guessWordPX - marginPx;
            helpDial.setLayoutParams(titleRr);

            RelativeLayout.LayoutParams hintRr = (RelativeLayout.LayoutParams) reportDial.getLayoutParams();
            hintRr.bottomMargin = guessWordPX - DimenUtils.dpToPx(getResources(), 30);
            reportDial.setLayoutParams(hintRr);

            guessWordLayout.requestLayout();
            reportDial.requestLayout();
            helpDial.requestLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showPendingDialog() {
        if (pendingDialogEvent != null) {
            try {
                pendingDialogEvent.getDialog().show(f(), pendingDialogEvent.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The event is cleared even when showing failed. A dialog that could not be shown is
            // therefore dropped, not retried.
            pendingDialogEvent = null;
        }
    }

    private boolean hasPendingDialog() {
        return pendingDialogEvent != null;
    }

    private void runPendingResumeAction() {
        // The flag is not cleared here, so the action runs again on every resume until something
        // else resets it.
        if (pendingResumeAction) {
            try {
                handlePendingResume();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        AppLogger.debug(logTag, "onResume() called");
        SoundPlayer.getInstance().resume(backgroundSoundId);

        try {
            AppPreferences.setGameActive(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued dialogs and the pending resume action run here, after onResume, when the activity's
     * fragments are resumed again. That makes this a point where showing a dialog fragment is
     * allowed.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        showPendingDialog();
        runPendingResumeAction();
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause() so that anything triggered during the pause
        // already sees the activity as not resumed.
        isActivityResumed = false;
        super.onPause();
        SoundPlayer.getInstance().pause(backgroundSoundId);
        AppPreferences.setGameActive(this, false);

        // The screen-on and lock-screen flags are cleared on pause, so a paused game does not keep
        // the device awake or show over the keyguard.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void finish() {
        AppLogger.debug(logTag, "finish()");
        // Only runnables posted through postTracked are removed here. Chat and banner hide
        // runnables are posted directly and stay queued until releaseResources clears the whole
        // handler in onDestroy.
        removeTrackedRunnables();

        SoundPlayer.getInstance().stopAll();

        // A finished match clears the pending-leave marker. Any other exit records a pending leave
        // and marks the socket STOPPED, so that state survives after this activity is gone.
        if (gameFinished) {
            AppPreferences.setPendingLeave(this, false);
        } else {
            AppPreferences.setPendingLeave(this, true);
            AppPreferences.setSocketState(this, GameSocketService.STOPPED);
        }
        // The socket is released after a 1000 ms delay rather than at once. onDestroy still
        // disconnects at once when the socket is not released and the game is not finished.
        if (!socketReleased) {
            disconnectSocketWithDelay(1000);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // This mirrors the unfinished-game branch of finish(). It covers the case where the
        // activity is destroyed without finish() running first.
        if (!socketReleased && !gameFinished) {
            try {
                AppPreferences.setPendingLeave(this, true);
                AppPreferences.setSocketState(this, GameSocketService.STOPPED);
                disconnectSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            AppEventBus.getDefault().unregister(this);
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

    private void releaseResources() {
        try {
            // The null token removes every pending callback and message on the handler, including
            // untracked chat and banner hides.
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

            // Each animator is cancelled on its own, so one failure does not stop the rest from
            // being cancelled.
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onRestoreInstanceState.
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLogger.trace("onWindowFocusChanged() called. hasFocues: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // System UI is hidden again each time the window regains focus, since dialogs and other
        // focus changes can bring it back.
        if (hasFocus) {
            ScreenUtils.hideSystemUi(this);
        }
    }

    private void showChatBubble(String text, View textView, View bubbleView, boolean fromOther) {
        try {
            ((TextView) textView).setText(text);
            YoYo.with(Techniques.BounceInUp).withListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    try {
                        bubbleView.setVisibility(View.VISIBLE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).duration(500L).playOn(bubbleView);
            // The other player's bubble and the user's bubble have separate hide runnables, so
            // each hides on its own 7000 ms timer.
            if (fromOther) {
                uiHandler.postDelayed(hideOtherChatRunnable, 7000L);
            } else {
                uiHandler.postDelayed(hideChatRunnable, 7000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBanner(View bannerView, boolean fromOther) {
        try {
            YoYo.with(Techniques.BounceInUp).withListener(new SimpleAnimatorListener() {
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

    private void hideBanner(View backgroundView, View bannerView) {
        try {
            // The flag blocks overlapping hides. It resets only when the background fade ends, so
            // a hide that never finishes blocks all later hides.
            if (!isHidingBanner) {
                isHidingBanner = true;
                YoYo.with(Techniques.FadeOut).withListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        try {
                            // The banner fades up while the background fades out, and the banner
                            // becomes INVISIBLE only when its own animation ends.
                            YoYo.with(Techniques.FadeOutUp).withListener(new SimpleAnimatorListener() {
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
}
