package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.websocket.GameEventFlag;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.DrawingView;
import ir.talbetro.boom.ui.customui.GuessView;
import ir.talbetro.boom.ui.customui.PagerSlidingTabStrip;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AnimationListener;
import unnamed.AnimatorFactory;
import unnamed.ApiClient;
import unnamed.ApiErrorCause;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.ConnectionListener;
import unnamed.CountdownTimer;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.GameListener;
import unnamed.ImageFileUtils;
import unnamed.LoadingDialog;
import unnamed.NumberFormatter;
import unnamed.NumberWordCodec;
import unnamed.ReportTypeCallback;
import unnamed.ToastHelper;

/**
 * Hosts one drawing/guessing match over the game socket: rounds, timers, connection-loss outcomes
 * and drawing reports. Most UI and socket calls are wrapped so a failure is logged and the match
 * keeps running.
 */
public class GameActivity extends BaseAppCompatActivity {
    public static String gameCode = "wFyP#jFgA";
    private static String wordSenderFirst = "wordSender1";
    private static String wordSenderSecond = "wordSender2";
    public static int reportId = 7;
    FloatingActionButton actionButton;
    RelativeLayout mainLayout;
    ListView listView;
    LinearLayout optionsLayout;
    SlidingUpPanelLayout guessSlidingPanel;
    SlidingUpPanelLayout secondarySlidingPanel;
    public TextView statusText;
    ImageView imageView;
    FrameLayout topFrame;
    FrameLayout bottomFrame;
    LinearLayout headerLayout;
    LinearLayout footerLayout;
    LinearLayout toolbarLayout;
    RelativeLayout leftPlayerLayout;
    RelativeLayout rightPlayerLayout;
    TextView titleText;
    TextView subtitleText;
    TextView infoText;
    LinearLayout wordLayout;
    RelativeLayout wordContainer;
    HorizontalScrollView lettersScrollView;
    PicHolder picHolder;
    LinearLayout lettersLayout;
    private TextView drawingHintText;
    private DrawingView drawingView;
    CountdownTimer drawCountdown;
    private TextView reportTitleText;
    private TextView reportTimeText;
    private RelativeLayout reportCaptureLayout;
    UserSerializer currentUser;
    LoadingDialog connectionDialog;
    private LoadingDialog reportDialog;
    LoadingDialog endDialog;
    private LoadingDialog exitDialog;
    private boolean leaveOnDisconnect;
    boolean correctAnswered;
    private boolean started;
    private String questionSender;
    boolean roundStarted;
    boolean startRoundSent;
    boolean iAmOnline;
    boolean enemyIsOnline;
    boolean iWasOffline;
    long roundStartTime;
    CHorizentalScrollView guessScrollView;
    ViewAnimator viewAnimator;
    RelativeLayout guessLayout;
    GuessView guessView;
    TextView wordText;
    TextView smallWordText;
    TextView bigWordText;
    TextView questionSenderText;
    public final int totalRounds;
    private final int roundDuration;
    final String logTag;
    final String currentRoomId;
    private final int hintCost;
    private final int whiteCharCost;
    private final int maxGuesses;
    private boolean canDraw;
    private int leftScore;
    private int penSize;
    private int brushLargeSize;
    Handler uiHandler;
    int currentIndex;
    String answerTime;
    boolean didLose;
    private boolean animating;
    boolean connectionInterrupted;
    private boolean reportSent;
    private boolean reportInProgress;
    private Runnable onWinTask;
    private Runnable looseTimeout;
    private Runnable decreaseWinTimeout;
    private ConnectionListener startRoundCheckListener;
    private ConnectionListener endRoundCheckListener;
    private GameListener gameSocketListener;
    private ConnectionListener connectionListener;
    Runnable delayedTask;

    public interface ActionCallback {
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
     * Appends the "other" entry to the caller's list itself, so the list must be mutable and gains
     * one element per call. reportInProgress is cleared on cancel and on any failure, so a new
     * report can be started.
     */
    public void showReportTypes(List<String> list) {
        list.add(getString(ir.talbetro.boom.R.string.other_report_types));
        try {
            reportDialog = DialogHelper.createListDialog(getActivityContext(),
                    getString(ir.talbetro.boom.R.string.draw_report_title), list, new ReportTypeCallback() {
                        @Override
                        public void onTypeSelected(String type) {
                            try {
                                dismissDialog(reportDialog);
                                // Report type 1 is sent with the current user's id; a null
                                // currentUser id lands in the catch below and clears
                                // reportInProgress.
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
     * The label shows elapsed seconds as (200000 ms - remaining) / 1000, for example 200000 -
     * 155000 gives 45. The capture is posted so it runs after the new text has been laid out.
     */
    private void prepareReport(final int type, final String reportType, final int userId) {
        reportTimeText.setText(getString(ir.talbetro.boom.R.string.reportTimeLeft,
                NumberFormatter.formatNumber(String.valueOf((200000L - drawCountdown.getRemaining()) / 1000L))));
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
     * the saved image but not on screen.
     */
    private void captureAndReport(int type, String reportType, int userId) {
        reportTimeText.setVisibility(View.VISIBLE);
        reportTitleText.setVisibility(View.VISIBLE);
        String snapshotPath = saveViewSnapshot((View) reportCaptureLayout);
        reportTitleText.setVisibility(View.INVISIBLE);
        reportTimeText.setVisibility(View.INVISIBLE);
        sendReport(type, snapshotPath, reportType, userId);
    }

    /**
     * Returns null on an empty path, a missing file, a failed load or a failed scale; the caller
     * treats null as an upload error. A file that is produced is saved at quality 75.
     */
    private File createReportFile(String path) {
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse("file://" + path);
            if (new File(path).exists()) {
                Bitmap bitmap;
                try {
                    bitmap = scaleBitmap(ImageFileUtils.loadBitmap(this, uri));
                    if (bitmap == null) {
                        return file;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return file;
                }
                file = ImageFileUtils.saveBitmap(this, bitmap, 75);
            }
        }
        return file;
    }

    // Scales the longer side down to 400px and reloads the bitmap from a JPEG in private storage
    private Bitmap scaleBitmap(Bitmap bitmap) {
        // Only the longer side is limited to 400 px and the aspect ratio is kept. For example
        // 800x600 gives scale 0.5, so 400x300; 300x200 stays at scale 1. On a square image the
        // width branch is used.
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
            // The scaled image goes through the private file "avatar", which is overwritten on
            // each call, and is decoded back from it. The scaled copy is recycled only after it
            // has been written.
            FileOutputStream stream = openFileOutput("avatar", 0);
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            scaled.recycle();
            result = BitmapFactory.decodeStream(openFileInput("avatar"));
        } catch (Exception e) {
            // Any error, including an unreadable or null input bitmap, gives null instead of
            // throwing.
            AppLogger.error("Error in founding file", e.getMessage());
            result = null;
        }
        return result;
    }

    private void sendReport(int type, String snapshotPath, String reportType, int userId) {
        final File reportFile = createReportFile(snapshotPath);
        // Without a file nothing is sent, but the dialog and the in-progress flag are still reset
        // so the user can try again.
        if (reportFile == null) {
            ToastHelper.showMessage(this, getString(ir.talbetro.boom.R.string.error_upload_desc));
            dismissDialog(connectionDialog);
            reportInProgress = false;
        } else {
            ApiClient.getMainInstance().sendDrawingReport(type, reportFile, reportType, userId, new retrofit.Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleSuccess((Response) o, response);
                }

                // reportSent is set only on HTTP 200. The temp file is deleted whatever the
                // outcome, and a failed delete is only logged.
                public void handleSuccess(Response result, Response response) {
                    reportInProgress = false;
                    dismissDialog(connectionDialog);
                    try {
                        if (response.getStatus() == 200) {
                            ToastHelper.showMessage(GameActivity.this,
                                    getString(ir.talbetro.boom.R.string.report_send_successful));
                            reportSent = true;
                        } else {
                            ToastHelper.showMessage(GameActivity.this,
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
                        // an ApiErrorCause the cast throws, and the generic failure message is
                        // shown instead.
                        if (((ApiErrorCause) e.getCause()).getStatus() == 400) {
                            ToastHelper.showMessage(GameActivity.this,
                                    getString(ir.talbetro.boom.R.string.already_reported));
                        } else {
                            ToastHelper.showMessage(GameActivity.this,
                                    getString(ir.talbetro.boom.R.string.report_send_failed));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastHelper.showMessage(GameActivity.this, getString(ir.talbetro.boom.R.string.report_send_failed));
                    }
                }
            });
        }
    }

    // Shows the word large, then shrinks and moves it onto the small word label
    private void animateWordReveal() {
        // The big label is faded in over 650 ms, then in 640 ms it scales to the small label's
        // width and moves onto it. Drawing is enabled only once the move has ended.
        try {
            AnimatorSet set = new AnimatorSet();
            int[] smallLocation = new int[2];
            int[] bigLocation = new int[2];
            smallWordText.getLocationInWindow(smallLocation);
            bigWordText.getLocationInWindow(bigLocation);
            int deltaX = bigLocation[0] - smallLocation[0];
            int deltaY = bigLocation[1] - smallLocation[1];
            // The scale is the ratio of the two widths; for example 100 / 400 gives 0.25. offsetX
            // and offsetY are half the size difference, because the scaling pivots on the centre
            // and not on the top-left corner used by getLocationInWindow.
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
            set.addListener(new AnimationListener() {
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
            sequence.playSequentially(AnimatorFactory.createAnimator(bigWordText, 0, 1.0F, 650), set);
            // The 960 ms delay is added before the fade; the 750 ms delay on the inner set then
            // separates the fade from the shrink.
            sequence.setStartDelay(960L);
            sequence.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no sender is known. Otherwise the label bounces in after 500 ms, and
     * hiding it is scheduled from the end of that animation.
     */
    private void showQuestionSender() {
        if (!TextUtils.isEmpty(questionSender)) {
            questionSenderText.setText(getString(ir.talbetro.boom.R.string.question_sender, questionSender));
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoYo.with(Techniques.BounceInUp).withListener(new AnimationListener() {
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
     * The label stays on screen for 7 s and then fades out. It is set INVISIBLE and not GONE, so
     * the layout does not shift.
     */
    private void hideQuestionSender() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOutDown).withListener(new AnimationListener() {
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
     * On the enemy's loss this client expires the room, stops pinging and detaches the socket
     * listener before it shows the win dialog. If the dialog is not confirmed, onWinTask fires
     * after 10 s.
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
            connectionDialog = DialogHelper.createConfirmDialog(
                    getActivityContext(), Integer.valueOf(ir.talbetro.boom.R.string.connection_lost),
                    Integer.valueOf(ir.talbetro.boom.R.string.enemyLostConnectionYouWin), null,
                    Integer.valueOf(ir.talbetro.boom.R.string.exite_match), false, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                didLose = false;
                                finishGame2("forceWin");
                                // Removes the pending onWinTask so confirming and the 10 s timeout
                                // do not both finish the game.
                                uiHandler.removeCallbacksAndMessages(onWinTask);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try, so if creating the dialog failed, a null connectionDialog
        // throws here and the timeout below is not posted.
        connectionDialog.setCancelable(false);
        uiHandler.postDelayed(onWinTask, 10000L);
    }

    private void handleForceWin() {
        try {
            didLose = false;
            finishGame2("forceWin");
            ToastHelper.showResource(this, ir.talbetro.boom.R.string.enemyLostConnectionYouWin, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry is turned off before disconnecting, so the service does not reconnect into a match
     * that this client has already lost. looseTimeout forces the loss after 10 s if the user does
     * nothing.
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
            connectionDialog = DialogHelper.createConfirmDialog(
                    getActivityContext(), Integer.valueOf(ir.talbetro.boom.R.string.connection_lost),
                    Integer.valueOf(ir.talbetro.boom.R.string.youLostConnectionYouLoose), null,
                    Integer.valueOf(ir.talbetro.boom.R.string.exite_match),
                    false, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                didLose = true;
                                finishGame2("forceLoose");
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
        // If a dialog is pending and leaveOnDisconnect is set, the loss is finished at once
        // without waiting for the dialog or the timeout.
        if (hasPendingDialog() && leaveOnDisconnect) {
            ToastHelper.showResource(this, ir.talbetro.boom.R.string.youLostConnectionYouLoose);
            didLose = true;
            finishGame2("forceLoose");
        }
    }

    private void handleForceLoose() {
        try {
            didLose = true;
            finishGame2("forceLoose");
            ToastHelper.showResource(this, ir.talbetro.boom.R.string.youLostConnectionYouLoose, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The enemy left on purpose: the room is expired without the "true" flag used for a connection
     * loss, the saved last room id is cleared, and the result is the reduced win
     * "forceWinDecrease".
     */
    final void handleEnemyLeftGame() {
        connectionInterrupted = true;
        AppLogger.debug("GameActivity", "enemy left the game , listener ditached");
        GameSocketService.getInstance().setListenerDetached(true);
        disconnectWebSocket();
        dismissDialog(connectionDialog);
        try {
            connectionDialog = DialogHelper.createConfirmDialog(
                    getActivityContext(), Integer.valueOf(ir.talbetro.boom.R.string.end_game),
                    Integer.valueOf(ir.talbetro.boom.R.string.enemy_leave_game_noCoin), null,
                    Integer.valueOf(ir.talbetro.boom.R.string.exite_match),
                    false, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                stopSocketAndClearNotification();
                                didLose = false;
                                finishGame2("forceWinDecrease");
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
        // On this path the game ends as a loss, not as the win offered in the dialog above.
        if (hasPendingDialog() && leaveOnDisconnect) {
            ToastHelper.showResource(this, ir.talbetro.boom.R.string.enemy_leave_game);
            didLose = true;
            finishGame2("forceLoose");
        }
    }

    private void handleForceWinDecrease() {
        try {
            stopSocketAndClearNotification();
            didLose = false;
            finishGame2("forceWinDecrease");
            ToastHelper.showResource(this, ir.talbetro.boom.R.string.enemy_leave_game_noCoin, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These banners set animating so that onConnectionRestored knows to show a "reconnected"
     * toast. Each banner uses a 50000 limit.
     */
    public void onPlayersConnectionLost() {
        dismissDialog(connectionDialog);
        animating = true;
        try {
            showMessageWithLimit(getString(ir.talbetro.boom.R.string.players_connection_lost_desc), 50000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWeakInternet() {
        dismissDialog(connectionDialog);
        animating = true;
        try {
            showMessageWithLimit(getString(ir.talbetro.boom.R.string.weak_internet_desc), 50000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reconnect toast appears only after one of the connection banners; animating is cleared
     * either way.
     */
    public void onConnectionRestored() {
        connectionInterrupted = false;
        slideOutHelpBanner();
        try {
            if (animating) {
                ToastHelper.showMessage(this, getString(ir.talbetro.boom.R.string.player_connection_reconnected), 0);
            }
            animating = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * A difference of more than 2 s between the local timer and the given remaining time counts as
     * drift.
     */
    private boolean isTimeDrifted(long remaining) {
        return Math.abs(drawCountdown.getRemaining() - remaining) > 2000L;
    }

    /**
     * The start flag is sent first, and then the state is reset and the clock restarted. The
     * internet check is skipped while the connection is marked interrupted.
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
     * League categories reopen MainActivity with action "playLeague", the others with "playAgain";
     * both pass catId. This activity is then finished.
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

    final void runStartRoundTask() {
        AppUtils.checkInternet(startRoundCheckListener);
    }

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
        AppUtils.checkInternet(endRoundCheckListener);
    }

    /**
     * Every disconnect from this activity goes through a fixed 400 ms delay.
     */
    private void disconnectWebSocket() {
        AppLogger.debug(logTag, " WebSocket disconnect called ");
        disconnectSocketWithDelay(400);
    }

    private void disconnectSocketWithDelay(int delay) {
        AppLogger.debug(logTag, " WebSocket disconnect called ");
        GameSocketService.disconnect(this, delay);
    }

    final void pauseWebSocket() {
        AppLogger.debug(logTag, " WebSocket pause called ");
        GameSocketService.getInstance().pauseListener();
    }

    private void bindToWebSocket() {
        AppLogger.debug("Match2player", " bindToWebSocket method called");
        try {
            GameSocketService.setListener(gameSocketListener);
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

    final void runPingTask() {
        AppUtils.checkInternet(connectionListener);
    }

    /**
     * Despite the name, this sends a cancel-game message for the current room.
     */
    private void subscribeWordSender() {
        try {
            GameSocketService.getInstance().sendCancelGame(currentRoomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSocketAndClearNotification() {
        GameSocketService.getInstance().sendExpireRoom(false);
        AppPreferences.setLastRoomId((Context) this, (String) null);
    }

    private void sendStartRoundEvent() {
        try {
            GameSocketService.getInstance().sendGameFlag(GameEventFlag.startRound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void sendWaitedTooLong() {
        try {
            GameSocketService.getInstance().sendGameFlag(GameEventFlag.waitedTooLong);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Only the first correct answer is counted, and only while the countdown is still running.
     * answerTime is the decoded constant minus the remaining seconds, re-encoded.
     */
    public void onCorrectAnswer() {
        if (!correctAnswered && !drawCountdown.isFinished()) {
            correctAnswered = true;
            answerTime = NumberWordCodec.encodeNumber((int) (NumberWordCodec.decodeNumber("DSfq#Gwle#Gwle") - drawCountdown.getRemaining() / 1000L));
            AppLogger.debug(logTag, "onCorrectAnswer");
        }
    }

    /**
     * Null and already-hidden dialogs are ignored. An IllegalStateException from dismissing a
     * dialog whose window is gone is logged rather than thrown.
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
     * The first tab has no left margin and the last has no right margin, so the outer edges stay
     * flush. Tabs are made unclickable and given a transparent background.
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
     * Runs only once: canDraw is set after the first slide, so later calls do nothing.
     */
    public void slidePanelUp() {
        if (guessSlidingPanel != null) {
            if (!canDraw) {
                guessSlidingPanel.a(1394.0F);
                canDraw = true;
            }
        }
    }

    public int getLeftScore() {
        return leftScore;
    }

    /**
     * Returns penSize, not a score field.
     */
    public int getRightScore() {
        return penSize;
    }

    public int getDrawScore() {
        return brushLargeSize;
    }
}
