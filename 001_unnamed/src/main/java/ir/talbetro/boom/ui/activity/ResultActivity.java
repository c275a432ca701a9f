/*
 * Shows the outcome of a finished drawing match and posts it to the server. newIntent packs the
 * match into extras, and onCreate reads them and decides win, coins and music. It then fills the
 * views and drives the rest through uiHandler: the result send at once, the panel slide-in with
 * its count-ups at 300 ms, the game socket close at 1 s and a nudge on the lucky-wheel button at 4
 * s. The ResultActivity* and ResultActivity$ helper objects created here call back through the
 * static on*Click, run*, run*ValueTask and access$ methods to reach private fields and methods.
 * Buttons either open a dialog or leave through openMain, and onDestroy drops pending handler
 * work, the EventBus registration and the sounds.
 */
package ir.talbetro.boom.ui.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.ReportTypes;
import ir.talbetro.boom.model.rest.ResultResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import ir.talbetro.boom.ui.customui.ObservableScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AchievementManager;
import unnamed.AdHelper;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AvatarLoader;
import unnamed.BoomApiClient;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.DoubleScoreDialog;
import unnamed.LoadingDialog;
import ir.talbetro.boom.model.rest.LuckyWheelItem;
import unnamed.LuckyWheelListener;
import unnamed.NumberFormatter;
import unnamed.NumberWordCodec;
import unnamed.PaintingSelectListener;
import unnamed.RankingFragment4;
import unnamed.ResultActivityEighthClickListener;
import unnamed.ResultActivityExtrasTask;
import unnamed.ResultActivityFifthClickListener;
import unnamed.ResultActivityFifthTask;
import unnamed.ResultActivityFifthValueTask;
import unnamed.ResultActivityFirstClickListener;
import unnamed.ResultActivityFirstTask;
import unnamed.ResultActivityFirstValueTask;
import unnamed.ResultActivityFourthClickListener;
import unnamed.ResultActivityFourthTask;
import unnamed.ResultActivityFourthValueTask;
import unnamed.ResultActivityItemClickListener;
import unnamed.ResultActivityItemListener;
import unnamed.ResultActivityNinthClickListener;
import unnamed.ResultActivityScrollListener;
import unnamed.ResultActivitySecondClickListener;
import unnamed.ResultActivitySecondTask;
import unnamed.ResultActivitySecondValueTask;
import unnamed.ResultActivitySeventhClickListener;
import unnamed.ResultActivitySeventhTask;
import unnamed.ResultActivitySixthClickListener;
import unnamed.ResultActivitySixthTask;
import unnamed.ResultActivityThirdClickListener;
import unnamed.ResultActivityThirdTask;
import unnamed.ResultActivityThirdValueTask;
import unnamed.RewardEvent;
import unnamed.SoundPlayer;
import unnamed.ToastUtil;

/**
 * Match result screen: posts the result of the match to the server, shows the score, the
 * multiplier, the final score and bonus, the coin popup and the ranks near the player, and offers
 * a video double-score, the lucky wheel, rating the opponent's drawing and the ways back to
 * MainActivity (play again, play the league, home).
 */
public class ResultActivity extends BaseAppCompatActivity {

    /**
     * Tag for AppLogger; here only sendResult logs with it.
     */
    final String logTag = ResultActivity.class.getSimpleName();

    /**
     * GameActivity.finishGame hands over the match with these extras.
     */
    public static Intent newIntent(Context context, int matchId, String userGuessTime, String enemyGuessTime,
                                   String drawingImagePath, String guessImagePath, String userWord, int matchScore,
                                   String enemyWord, UserSerializer opponentUser, String userJson, String matchLog,
                                   boolean userBackPressed, boolean enemyBackPressed, boolean firstResultFlag,
                                   boolean secondResultFlag, boolean thirdResultFlag) {
        // Each key written here must match the one readExtras reads. The match id travels under
        // "catId" and becomes categoryId. The opponent goes twice, as a Serializable and as JSON
        // text, and the JSON is parsed only when the Serializable is missing.
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("catId", matchId);
        intent.putExtra("userGuessTime", userGuessTime);
        intent.putExtra("enemyGuessTime", enemyGuessTime);
        intent.putExtra("drawingImagePath", drawingImagePath);
        intent.putExtra("guessImagePath", guessImagePath);
        intent.putExtra("userWord", userWord);
        intent.putExtra("matchScore", matchScore);
        intent.putExtra("enemyWord", enemyWord);
        intent.putExtra("enemyInfo", opponentUser);
        intent.putExtra("enemyJson", userJson);
        intent.putExtra("matchLog", matchLog);
        intent.putExtra("userBackPressed", userBackPressed);
        intent.putExtra("enemyBackPressed", enemyBackPressed);
        intent.putExtra("firstResultFlag", firstResultFlag);
        intent.putExtra("secondResultFlag", secondResultFlag);
        intent.putExtra("thirdResultFlag", thirdResultFlag);
        return intent;
    }

    /**
     * Built while the activity is created on the main thread, so every task posted to it runs on
     * the UI thread. onDestroy removes all its callbacks, so no count-up or delayed task touches
     * views after the screen is gone.
     */
    final Handler uiHandler = new Handler();
    /**
     * Posted with itself as the token, so ResultActivity$35 can drop a pending resend by token.
     */
    final Runnable sendDataRunnable = ResultActivityFirstTask.create(this);

    /**
     * Read from the "catId" extra and 0 when it is missing. It drives the category lookup, the
     * result send, the league ranking call and the extra handed back to MainActivity.
     */
    int categoryId;
    private String userGuessTime, enemyGuessTime, drawingImagePath, guessImagePath, userWord, enemyWord, matchLog;
    private int matchScore;
    private boolean userBackPressed, enemyBackPressed;
    private boolean firstResultFlag, secondResultFlag, thirdResultFlag;
    private UserSerializer enemyUser;

    /**
     * Taken from AppSession before oldRate is read. openProfile compares ids with it to tell the
     * player's own profile from others.
     */
    Profile userProfile;
    /**
     * The rate before this match and the rate the server answered; their difference is the bonus.
     */
    private int oldRate, newRate;
    /**
     * Between 0 and 3: one per true result flag, or 0 when the match log ends in "Decrease".
     */
    private int earnedCoins;
    private boolean matchWon;

    /**
     * The music resource tied to this screen; readExtras swaps in the losing one, and onPause
     * pauses that same resource.
     */
    int resultPageRes = R.raw.win;
    /**
     * runThirdTask reads bannerPending and clears it, so one arming shows the counter popup at
     * most once; showCoinDialog sets dataShown.
     */
    boolean dataShown, dataUpdated, bannerPending, resultReady;
    boolean userGiftUsed, userScoreGift;
    int userMultiplier = 1;
    String bonusScoreString;
    /**
     * 2 marks the failed send of the match result, which the error dialog's retry sends again.
     */
    int errorRetryType;

    private LoadingDialog progressDialog;
    private List<LuckyWheelItem> luckyWheelItems;
    /**
     * Starts empty so the near-ranks entry of the more menu lists nothing rather than failing
     * before showRanks has run. showRanks replaces it with its first page.
     */
    private List<UserSerializer> nearUsers = new ArrayList<>();
    /**
     * Replaced by the list rateDrawing receives; onPositionItemClick looks up a reason title in it
     * by row.
     */
    private List<ReportTypes> reportTypes = new ArrayList<>();

    View resultContainer;
    TextView multiplierText, finalScoreText;
    private TextView scoreText, coinText, bonusText, userTimeText, enemyTimeText, userWordText, enemyWordText, enemyNameText;
    private ImageView enemyAvatar, drawingImage;
    private View resultHeader, topBar, buttonsContainer, playLeagueButton, luckyWheelButton, doubleScoreButton;
    ViewPager rankPager;
    SmartTabLayout rankIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Order matters here. readExtras sets matchWon, matchScore and the texts that showMatch
        // and updateAchievements read, and findViews must fill the view fields before showMatch
        // touches them.
        readExtras(getIntent());
        userProfile = AppSession.getInstance().getProfile();
        // Both start at the stored rate. Until the server answers, the bonus is therefore 0 and
        // sendVideoReward falls back to matchScore.
        oldRate = newRate = userProfile.getRate();
        // Lets onVideoShowed receive RewardEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        findViews();
        showMatch();
        updateAchievements();

        progressDialog = DialogFactory.createLoadingDialog(getDialogContext());
        // Posted at the current uptime with the runnable as its own token, so it runs on the next
        // loop pass and can still be cancelled by that token. The retry in showSendError posts it
        // the same way.
        uiHandler.postAtTime(sendDataRunnable, sendDataRunnable, SystemClock.uptimeMillis());
        // After 300 ms, runSecondTask slides the result panel in and starts the count-ups.
        uiHandler.postDelayed(ResultActivitySecondTask.create(this), 300L);
        // The game socket stays open while GameActivity hands over; it is closed once this screen
        // is up.
        uiHandler.postDelayed(ResultActivityFourthTask.create(this), 1000L);
        // runSixthTask animates the lucky-wheel button only if it is still visible by then.
        uiHandler.postDelayed(ResultActivitySixthTask.create(this), 4000L);
    }

    private void readExtras(Intent intent) {
        // Each missing extra falls back to its default: 0 for numbers, false for flags and null
        // for strings.
        categoryId = intent.getIntExtra("catId", 0);
        userGuessTime = intent.getStringExtra("userGuessTime");
        enemyGuessTime = intent.getStringExtra("enemyGuessTime");
        drawingImagePath = intent.getStringExtra("drawingImagePath");
        guessImagePath = intent.getStringExtra("guessImagePath");
        userWord = intent.getStringExtra("userWord");
        matchScore = intent.getIntExtra("matchScore", 0);
        enemyWord = intent.getStringExtra("enemyWord");
        matchLog = intent.getStringExtra("matchLog");
        userBackPressed = intent.getBooleanExtra("userBackPressed", false);
        enemyBackPressed = intent.getBooleanExtra("enemyBackPressed", false);
        firstResultFlag = intent.getBooleanExtra("firstResultFlag", false);
        secondResultFlag = intent.getBooleanExtra("secondResultFlag", false);
        thirdResultFlag = intent.getBooleanExtra("thirdResultFlag", false);
        enemyUser = (UserSerializer) intent.getSerializableExtra("enemyInfo");
        // The JSON copy is parsed only when the Serializable extra is absent. A parse failure is
        // printed and leaves enemyUser null, which the avatar, profile, friend and rating paths
        // all check for.
        if (enemyUser == null && !TextUtils.isEmpty(intent.getStringExtra("enemyJson"))) {
            try {
                enemyUser = new Gson().fromJson(intent.getStringExtra("enemyJson"), UserSerializer.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A match left with back press counts as lost; a forced end decides by its log. Results
        // that end in "Decrease" (a player left on purpose) earn no coins; otherwise each result
        // flag of the match earns one.
        matchWon = !userBackPressed && (matchLog == null || matchLog.startsWith("forceWin") || enemyBackPressed);
        // Example: flags true, false, true give 2 coins. The same flags with a log ending in
        // "Decrease" give 0.
        if (matchLog != null && matchLog.endsWith("Decrease")) earnedCoins = 0;
        else earnedCoins = (firstResultFlag ? 1 : 0) + (secondResultFlag ? 1 : 0) + (thirdResultFlag ? 1 : 0);
        resultPageRes = matchWon ? R.raw.win : R.raw.wrong_guess;
        // A win makes the rate-us prompt of the play-mode chooser due by its own rule.
        if (matchWon) AppPreferences.setUserWin(this, true);
    }

    private void findViews() {
        // The scroll listener gets the header height, the bar height and the bar colour once here.
        // onScrollChanged receives them back with every scroll.
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.result_scroll);
        resultHeader = findViewById(R.id.result_header);
        topBar = findViewById(R.id.result_topBar);
        resultContainer = findViewById(R.id.result_container);
        scoreText = (TextView) findViewById(R.id.result_score);
        coinText = (TextView) findViewById(R.id.result_coin);
        multiplierText = (TextView) findViewById(R.id.result_multiplier);
        finalScoreText = (TextView) findViewById(R.id.result_finalScore);
        bonusText = (TextView) findViewById(R.id.result_bonus);
        userTimeText = (TextView) findViewById(R.id.result_userTime);
        enemyTimeText = (TextView) findViewById(R.id.result_enemyTime);
        userWordText = (TextView) findViewById(R.id.result_userWord);
        enemyWordText = (TextView) findViewById(R.id.result_enemyWord);
        enemyNameText = (TextView) findViewById(R.id.result_enemyName);
        enemyAvatar = (ImageView) findViewById(R.id.result_enemyAvatar);
        drawingImage = (ImageView) findViewById(R.id.result_drawing);
        buttonsContainer = findViewById(R.id.result_buttons);
        playLeagueButton = findViewById(R.id.result_playLeague);
        luckyWheelButton = findViewById(R.id.result_luckyWheel);
        doubleScoreButton = findViewById(R.id.result_doubleScore);
        rankPager = (ViewPager) findViewById(R.id.result_rankPager);
        rankIndicator = (SmartTabLayout) findViewById(R.id.result_rankIndicator);

        findViewById(R.id.result_playAgain).setOnClickListener(ResultActivityFirstClickListener.create(this));
        playLeagueButton.setOnClickListener(ResultActivitySecondClickListener.create(this));
        luckyWheelButton.setOnClickListener(ResultActivityThirdClickListener.create(this));
        doubleScoreButton.setOnClickListener(ResultActivityFourthClickListener.create(this));
        findViewById(R.id.result_home).setOnClickListener(ResultActivityFifthClickListener.create(this));
        findViewById(R.id.result_rateDrawing).setOnClickListener(ResultActivitySixthClickListener.create(this));
        findViewById(R.id.result_addFriend).setOnClickListener(ResultActivitySeventhClickListener.create(this));
        enemyAvatar.setOnClickListener(ResultActivityEighthClickListener.create(this));
        findViewById(R.id.result_more).setOnClickListener(ResultActivityNinthClickListener.create(this));

        // Read in pixels so they compare directly with the scroll offsets onScrollChanged gets.
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.result_header_height);
        int barHeight = getResources().getDimensionPixelSize(R.dimen.result_bar_height);
        scrollView.setOnScrollListener(ResultActivityScrollListener.create(this, headerHeight, barHeight,
                getResources().getColor(R.color.result_bar)));
    }

    private void showMatch() {
        Category category = AppSession.getInstance().getCategoryById(categoryId);
        // An unknown category id gives null, which hides the league button instead of failing.
        playLeagueButton.setVisibility(category != null && category.isLeague() ? View.VISIBLE : View.GONE);
        // Both stay invisible until runSecondTask slides the panel in and runFifthTask reveals the
        // buttons.
        resultContainer.setVisibility(View.INVISIBLE);
        buttonsContainer.setVisibility(View.INVISIBLE);
        // The x2 video is offered only for points won.
        doubleScoreButton.setVisibility(matchWon && matchScore > 0 ? View.VISIBLE : View.GONE);
        userWordText.setText(userWord == null ? "" : userWord);
        enemyWordText.setText(enemyWord == null ? "" : enemyWord);
        multiplierText.setText(NumberFormatter.format("X1"));
        if (enemyUser != null) {
            enemyNameText.setText(enemyUser.getDisplayName());
            // A failed avatar load is printed and leaves the image view as it was; the screen goes
            // on.
            try {
                AvatarLoader.loadImage(this, enemyAvatar, enemyUser.getAvatarLink());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The drawer's own drawing is shown; the guesser sees the drawing they guessed.
        String imagePath = !TextUtils.isEmpty(drawingImagePath) ? drawingImagePath : guessImagePath;
        // An empty path, or a file that no longer exists, hides the image view rather than
        // decoding nothing.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists())
            drawingImage.setImageBitmap(android.graphics.BitmapFactory.decodeFile(imagePath));
        else drawingImage.setVisibility(View.GONE);
    }

    private void updateAchievements() {
        // Counts one match and then a win or a loss from matchWon. Any exception is printed, so
        // this bookkeeping never stops the screen from opening.
        try {
            AchievementManager.getInstance().incrementMatchCount();
            if (matchWon) AchievementManager.getInstance().incrementWins();
            else AchievementManager.getInstance().incrementLooses();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FragmentManager getDialogContext() {
        // Every DialogFactory call and the double-score dialog on this screen are built on this
        // support fragment manager.
        return getSupportFragmentManager();
    }

    /**
     * Sends the match points (negative after leaving the match) and the coins earned.
     */
    private void sendResult() {
        // The log line holds the plain values; only their encoded forms go to the server.
        AppLogger.log(logTag, "sending result: score=" + matchScore + " coins=" + earnedCoins + " log=" + matchLog);
        // App data is encrypted by AppData before it goes out with the request.
        String appData = AppData.getEncryptedAppData(AppData.getInstance().getAppData());
        // Only the size of matchScore is encoded. Whether the player stayed goes separately as
        // !userBackPressed, and ResultActivity$35 handles the answer.
        BoomApiClient.getMainInstance().updateGameResult(categoryId, NumberWordCodec.encodeNumber(Math.abs(matchScore)),
                !userBackPressed, NumberWordCodec.encodeNumber(earnedCoins), true, appData, new ResultActivity$35(this));
    }

    void showSendError() {
        // The loading dialog is closed first so the error dialog does not sit on top of it.
        dismissProgressDialog();
        DialogFactory.createTextDialog(getDialogContext(), getString(R.string.errorInSendingData),
                getString(R.string.server_connecting_failed), "", getString(R.string.retry), 0, false,
                new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // Only errorRetryType 2, the failed result send, resends; any other value
                        // just closes the dialog. A new loading dialog is needed because
                        // dismissProgressDialog cleared the old one.
                        if (errorRetryType == 2) {
                            progressDialog = DialogFactory.createLoadingDialog(getDialogContext());
                            uiHandler.postAtTime(sendDataRunnable, sendDataRunnable, SystemClock.uptimeMillis());
                        }
                    }
                });
    }

    void dismissProgressDialog() {
        // The null check plus clearing make repeated calls harmless. An exception from dismiss is
        // printed, and the reference is still cleared.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    void showCoinDialog() {
        // Set even when no coins were earned, so it marks that this step ran, not that a dialog
        // appeared.
        dataShown = true;
        if (earnedCoins > 0) {
            // runSeventhTask loads the coin sound on the next loop pass, alongside the coin
            // dialog.
            uiHandler.post(ResultActivitySeventhTask.create(this));
            // The stored balance already holds these coins (ResultActivity$35): state 2 shows it as is.
            AppPreferences.setHasCoinUpdated(this, 2);
            DialogFactory.createValueDialog(getDialogContext(), earnedCoins, 1000, true, true, 2, null);
        }
    }

    /**
     * League categories show the league ranks near the player; ResultActivity$36 fills the pager.
     */
    void fetchRankings() {
        // Only the category id goes with the request; the answer reaches showRanks with
        // fromRanking set.
        BoomApiClient.getMainInstance().getLeagueRankingDetailed(categoryId, new ResultActivity$36(this));
    }

    /**
     * The video reward resends this match's points, so the server counts them twice.
     */
    void sendVideoReward(boolean videoRewardFlag) {
        progressDialog = DialogFactory.createLoadingDialog(getDialogContext());
        // Example: oldRate 1200, newRate 1230 and matchScore 20 give 30. Before the server
        // answers, newRate equals oldRate, so 0 loses to 20 and 20 is sent.
        int gain = Math.max(newRate - oldRate, matchScore);
        // ResultActivity$5 gets the double-score text and the same flag the request carried.
        BoomApiClient.getMainInstance().updateRate(0, NumberWordCodec.encodeNumber(gain), videoRewardFlag,
                new ResultActivity$5(this, getString(R.string.double_score_new_score), videoRewardFlag));
    }

    @Subscribe
    public void onVideoShowed(RewardEvent event) {
        try {
            // Only events for the rate ad zone are handled, and events from other zones are
            // ignored. isChecked decides between sending the reward and asking the player to try
            // again.
            if (AdHelper.getInstance().parseAdZone(event.getText()) == AdHelper.AdZone.rate) {
                if (event.isChecked()) sendVideoReward(true);
                else ToastUtil.showMessage(this, getString(R.string.ads_try_again));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the rank pager: a ranking answer gives one league page, a match result gives the
     * total and last-month neighbours.
     */
    private void showRanks(ResultResponse result, boolean fromRanking) {
        // pages and titles are parallel lists; RankPagerAdapter reads the same position from both.
        final List<List<UserSerializer>> pages = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        if (fromRanking) {
            pages.add(result.getLeagueNears());
            titles.add(getString(R.string.league_play));
        } else {
            pages.add(result.getNears());
            titles.add(getString(R.string.total));
            pages.add(result.getMonthlyNears());
            titles.add(getString(R.string.in_last_month_2));
        }
        // nearUsers feeds the near-ranks entry of the more menu, so a null first page becomes an
        // empty list.
        nearUsers = pages.get(0) != null ? pages.get(0) : new ArrayList<UserSerializer>();
        rankPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager(), pages, titles));
        // The indicator is bound after the adapter is set so it can read the page titles and
        // count.
        rankIndicator.setViewPager(rankPager);
        rankPager.setVisibility(View.VISIBLE);
        rankIndicator.setVisibility(View.VISIBLE);
    }

    private String bonusScore(int rate) {
        // Records newRate as a side effect, so the later bonus count-up and double-score steps see
        // the server's rate.
        newRate = rate;
        int bonus = rate - oldRate;
        // Example: oldRate 1200 and rate 1215 give "+15". Rate 1190 gives "-10" with its own minus
        // sign, and equal rates give "0".
        return NumberFormatter.format((bonus > 0 ? "+" : "") + bonus);
    }

    private void showBonus(String bonus) {
        bonusText.setText(bonus);
        YoYo.with(Techniques.BounceIn).duration(500L).playOn(bonusText);
        // Counts the final score from the lower of the two rates. Old 1200 and new 1215 count from
        // 1200 up to 1215, while old 1200 and new 1190 start at 1190 and show it at once.
        uiHandler.post(ResultActivityThirdValueTask.create(this, Math.min(oldRate, newRate), newRate));
    }

    private void showDoubleScore(String text) {
        // Hiding the button stops a second reward request from it.
        doubleScoreButton.setVisibility(View.GONE);
        // Same gain as sendVideoReward; the dialog shows it and its double, for example 30 and 60.
        int gain = Math.max(newRate - oldRate, matchScore);
        new DoubleScoreDialog().configure(getString(R.string.double_score_this_round_score), text,
                getString(R.string.ok), gain, gain * 2, null).show(getSupportFragmentManager(), "doubleScore");
    }

    private void scheduleBanner(int seconds) {
        // The multiplication is done in long. runThirdTask then shows the popup only if
        // bannerPending is still set.
        uiHandler.postDelayed(ResultActivityThirdTask.create(this), seconds * 1000L);
    }

    /**
     * One count-up step: shows current and, while below target, returns the next value
     * (a tenth of the way, at least 1), else -1.
     */
    private int countStep(TextView view, int current, int target) {
        // Example with target 100: 0, 10, 19, 27, 34, 40 and so on, each step a tenth of what
        // remains. Steps drop to 1 once fewer than 20 remain, and the run ends by showing 100 and
        // returning -1. A target at or below current shows current once and stops.
        view.setText(NumberFormatter.format(current));
        if (current >= target) return -1;
        return Math.min(target, current + Math.max(1, (target - current) / 10));
    }

    private static int seconds(String time) {
        try {
            // Parses a decimal and drops the fraction, so "12.7" gives 12. Null, empty or
            // unparsable text gives 0.
            return TextUtils.isEmpty(time) ? 0 : (int) Float.parseFloat(time);
        } catch (Exception e) {
            return 0;
        }
    }

    private void openMain(String action) {
        Intent intent = new Intent(this, MainActivity.class);
        // A null action is the plain way home and carries no catId. Any action also carries the
        // category, so MainActivity can start that mode for it.
        if (action != null) {
            intent.setAction(action);
            intent.putExtra("catId", categoryId);
        }
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
        // hands this intent to it rather than stacking a new one. finish then closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void openProfile(int userId) {
        Intent intent = new Intent(this, MainActivity.class);
        // The player's own id opens their profile by action alone, and any other id goes along as
        // userId. This screen is not finished, so it stays underneath.
        if (userId == userProfile.getId()) intent.setAction("showMYProfile");
        else {
            intent.setAction("showProfile");
            intent.putExtra("userId", userId);
        }
        startActivity(intent);
    }

    private void addFriend() {
        // Nothing is sent without an opponent, and the request carries an empty message.
        if (enemyUser == null) return;
        BoomApiClient.getMainInstance().sendFriendRequest(enemyUser.getId(), "", new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse friendRequestResponse, Response response) {
                ToastUtil.showMessage(ResultActivity.this, getString(R.string.friend_request_sent));
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showMessage(ResultActivity.this, getString(R.string.server_connecting_failed));
            }
        });
    }

    /**
     * The dialog gives 1 to 5 stars; one star needs a reason, picked from the server's draw report
     * types or, under the last entry, typed.
     */
    private void rateDrawing() {
        if (enemyUser == null) return;
        // Report types are fetched on every tap. A failure shows the connection toast and no
        // dialog.
        BoomApiClient.getMainInstance().getDrawReportTypes(new Callback<List<ReportTypes>>() {
            @Override
            public void success(List<ReportTypes> types, Response response) {
                // Kept for onPositionItemClick, which looks up the chosen reason by its row.
                reportTypes = types;
                List<String> titles = new ArrayList<>();
                for (ReportTypes type : types) titles.add(type.getTitle());
                titles.add(getString(R.string.other_report_types));
                DialogFactory.createReportDialog(getDialogContext(), titles, new PaintingSelectListener() {
                    @Override
                    public void onSelect(int rating, String text) {
                        sendDrawRate(rating, text);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showMessage(ResultActivity.this, getString(R.string.server_connecting_failed));
            }
        });
    }

    private void sendDrawRate(int rating, String description) {
        // The guessed drawing goes with the rating only while its file still exists; otherwise
        // null is sent with the rating and text.
        File drawing = TextUtils.isEmpty(guessImagePath) ? null : new File(guessImagePath);
        BoomApiClient.getMainInstance().rateUserDrawing2(rating, drawing != null && drawing.exists() ? drawing : null,
                description, enemyUser.getId(), new Callback<Response>() {
                    @Override
                    public void success(Response o, Response response) {
                        // After one accepted rating the rate button disappears.
                        findViewById(R.id.result_rateDrawing).setVisibility(View.GONE);
                        ToastUtil.showMessage(ResultActivity.this, getString(R.string.send_drawing_successful));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.showMessage(ResultActivity.this, getString(R.string.send_drawing_failed));
                    }
                });
    }

    private void openLuckyWheel() {
        // Reuses the list left by the last spin, which applyLuckyWheelExtras stores. A missing or
        // empty list is fetched again from the server.
        if (luckyWheelItems != null && !luckyWheelItems.isEmpty()) {
            showLuckyWheel(luckyWheelItems);
            return;
        }
        BoomApiClient.getMainInstance().getLuckyWheelItems(false, new Callback<List<LuckyWheelItem>>() {
            @Override
            public void success(List<LuckyWheelItem> items, Response response) {
                showLuckyWheel(items);
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showMessage(ResultActivity.this, getString(R.string.server_connecting_failed));
            }
        });
    }

    private void showLuckyWheel(List<LuckyWheelItem> items) {
        DialogFactory.showLuckyWheelDialog(getDialogContext(), items, false, new LuckyWheelListener() {
            @Override
            public void onSpinStart() {
            }

            @Override
            public void onSpinResult(LuckyWheelItem item, List<LuckyWheelItem> remaining, List<LuckyWheelItem> consumed) {
                // The result dialog follows 1 s after the spin. The remaining items go with it, so
                // the next opening of the wheel reuses them.
                uiHandler.postDelayed(ResultActivityExtrasTask.create(ResultActivity.this, item.title, item.description,
                        getString(R.string.ok), item, remaining), 1000L);
            }
        });
    }

    // Click handlers, tasks and listeners reached through the unnamed ResultActivity* helpers.

    public static void onFirstClick(ResultActivity activity, View view) {
        // The "playAgain" action with the category goes to MainActivity, and this screen closes.
        activity.openMain("playAgain");
    }

    public static void onSecondClick(ResultActivity activity, View view) {
        activity.openMain("playLeague");
    }

    public static void onThirdClick(ResultActivity activity, View view) {
        activity.openLuckyWheel();
    }

    public static void onFourthClick(ResultActivity activity, View view) {
        // While userScoreGift is true the tap does nothing. Otherwise a reward ad for the rate
        // zone is shown, and onVideoShowed handles its outcome.
        if (!activity.userScoreGift) AdHelper.getInstance().showRewardAd(activity, AdHelper.AdZone.rate);
    }

    public static void onFifthClick(ResultActivity activity, View view) {
        activity.openMain(null);
    }

    public static void onSixthClick(ResultActivity activity, View view) {
        activity.rateDrawing();
    }

    public static void onSeventhClick(ResultActivity activity, View view) {
        activity.addFriend();
    }

    public static void onEighthClick(ResultActivity activity, View view) {
        // With no opponent known the tap does nothing.
        if (activity.enemyUser != null) activity.openProfile(activity.enemyUser.getId());
    }

    /**
     * The "more" menu: the opponent's profile, a friend request, or the ranks near the player.
     */
    public static void onNinthClick(ResultActivity activity, View view) {
        // The order of these items fixes the positions onListItemClick switches on: 0 profile, 1
        // friend request, 2 near ranks.
        List<String> items = Arrays.asList(activity.getString(R.string.see_user_profile), activity.getString(R.string.friend_request),
                activity.getString(R.string.nearMeRanking));
        DialogFactory.createListDialog(activity.getDialogContext(), activity.getString(R.string.result_options), items,
                ResultActivityItemClickListener.create(activity));
    }

    public static void onListItemClick(ResultActivity activity, AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                onEighthClick(activity, view);
                break;
            case 1:
                activity.addFriend();
                break;
            default:
                // Any position past 1 lists nearUsers as "rank. name (rate)" rows. It remembers
                // the player's own entry, or null if the player is not among them.
                UserSerializer me = null;
                List<String> rows = new ArrayList<>();
                for (UserSerializer user : activity.nearUsers) {
                    if (user.getId() == activity.userProfile.getId()) me = user;
                    rows.add(NumberFormatter.format(user.getRank() + ". " + user.getDisplayName() + " (" + user.getRate() + ")"));
                }
                DialogFactory.createListDialog(activity.getDialogContext(), activity.getString(R.string.nearMeRanking), rows,
                        ResultActivityItemListener.create(activity, activity.nearUsers, me));
        }
    }

    /**
     * A row of the near-ranks list opens that user's profile; the player's own row opens their
     * own profile.
     */
    public static void onUserItemClick(ResultActivity activity, List users, UserSerializer user, AdapterView parent, View view, int position, long id) {
        // position indexes the same list the rows were built from, so the clicked row and user
        // line up.
        UserSerializer clicked = (UserSerializer) users.get(position);
        activity.openProfile(user != null && clicked.getId().equals(user.getId()) ? activity.userProfile.getId() : clicked.getId());
    }

    /**
     * The reason list of a one-star rating; position is the rating it belongs to.
     */
    public static void onPositionItemClick(ResultActivity activity, int position, AdapterView parent, View view, int itemPosition, long id) {
        // position is the star rating chosen earlier, and itemPosition picks the reason title from
        // reportTypes.
        activity.sendDrawRate(position, activity.reportTypes.get(itemPosition).getTitle());
    }

    /**
     * The header scrolls at half speed and the top bar's colour fades in over the header.
     */
    public static void onScrollChanged(ResultActivity activity, int headerHeight, int barHeight, int barColor,
                                       ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Moving the header by half the scroll offset keeps it at half the content's speed.
        activity.resultHeader.setTranslationY(y / 2f);
        // Example: header 300 px, bar 100 px and y 100 give 0.5 and alpha 127; y 200 or more gives
        // full colour. Math.max(1, …) avoids a division by zero when the two heights are equal.
        float ratio = Math.min(1f, Math.max(0f, (float) y / Math.max(1, headerHeight - barHeight)));
        activity.topBar.setBackgroundColor(Color.argb((int) (ratio * 255), Color.red(barColor), Color.green(barColor), Color.blue(barColor)));
    }

    public static void applyLuckyWheelExtras(ResultActivity activity, String title, String description, String buttonText,
                                             LuckyWheelItem item, List list) {
        // Stores the items left after this spin so openLuckyWheel reuses them instead of fetching.
        activity.luckyWheelItems = list;
        DialogFactory.createTextDialog(activity.getDialogContext(), title, description, "", buttonText, 0, false, null);
        // A coin prize refreshes the coin count from the session's balance.
        if (item.type == LuckyWheelItem.COIN)
            activity.coinText.setText(NumberFormatter.format(AppSession.getInstance().getCoin()));
    }

    public static void runFirstTask(ResultActivity activity) {
        // Runs each time sendDataRunnable fires, including the retries from the error dialog.
        activity.sendResult();
    }

    /**
     * The result panel slides in; ResultActivity$24 shows it and starts the music.
     */
    public static void runSecondTask(ResultActivity activity) {
        // Starts one screen height below its place and slides up to it in 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.resultContainer, "translationY",
                activity.getResources().getDisplayMetrics().heightPixels, 0);
        animator.addListener(new ResultActivity$24(activity));
        animator.setDuration(600L).start();
        // Negative scores count only to 0. All four counters start together with the slide.
        activity.uiHandler.post(ResultActivityFirstValueTask.create(activity, 0, Math.max(0, activity.matchScore)));
        activity.uiHandler.post(ResultActivitySecondValueTask.create(activity, 0, activity.earnedCoins));
        activity.uiHandler.post(ResultActivityFourthValueTask.create(activity, 0, seconds(activity.userGuessTime)));
        activity.uiHandler.post(ResultActivityFifthValueTask.create(activity, 0, seconds(activity.enemyGuessTime)));
        // The buttons appear 1200 ms after this task, once the 600 ms slide has ended.
        activity.uiHandler.postDelayed(ResultActivityFifthTask.create(activity), 1200L);
    }

    public static void runThirdTask(ResultActivity activity) {
        // Clearing bannerPending first makes any later scheduled run do nothing, and a finishing
        // activity shows no popup.
        if (activity.bannerPending && !activity.isFinishing()) {
            activity.bannerPending = false;
            AdHelper.getInstance().showCounterPopup(activity);
        }
    }

    public static void runFourthTask(ResultActivity activity) {
        // Delay 0 closes the socket at once; when the service is not running nothing happens.
        if (GameSocketService.isServiceRunning(activity))
            GameSocketService.disconnectAndDestroyWithDelay(activity, 0);
    }

    public static void runFifthTask(ResultActivity activity) {
        activity.buttonsContainer.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInUp).duration(400L).playOn(activity.buttonsContainer);
    }

    public static void runSixthTask(ResultActivity activity) {
        if (activity.luckyWheelButton.getVisibility() == View.VISIBLE)
            YoYo.with(Techniques.Tada).duration(800L).playOn(activity.luckyWheelButton);
    }

    public static void runSeventhTask(ResultActivity activity) {
        // Reached only from showCoinDialog, which posts it when coins were earned.
        SoundPlayer.getInstance().loadSound(R.raw.get_coin, false);
    }

    public static void runFirstValueTask(ResultActivity activity, int current, int target) {
        // All five value tasks follow this pattern: show one step through countStep, then repost
        // every 40 ms with the next value until it returns -1.
        int next = activity.countStep(activity.scoreText, current, target);
        if (next >= 0) activity.uiHandler.postDelayed(ResultActivityFirstValueTask.create(activity, next, target), 40L);
    }

    public static void runSecondValueTask(ResultActivity activity, int current, int target) {
        int next = activity.countStep(activity.coinText, current, target);
        if (next >= 0) activity.uiHandler.postDelayed(ResultActivitySecondValueTask.create(activity, next, target), 40L);
    }

    public static void runThirdValueTask(ResultActivity activity, int current, int target) {
        int next = activity.countStep(activity.finalScoreText, current, target);
        if (next >= 0) activity.uiHandler.postDelayed(ResultActivityThirdValueTask.create(activity, next, target), 40L);
    }

    public static void runFourthValueTask(ResultActivity activity, int current, int target) {
        int next = activity.countStep(activity.userTimeText, current, target);
        if (next >= 0) activity.uiHandler.postDelayed(ResultActivityFourthValueTask.create(activity, next, target), 40L);
    }

    public static void runFifthValueTask(ResultActivity activity, int current, int target) {
        int next = activity.countStep(activity.enemyTimeText, current, target);
        if (next >= 0) activity.uiHandler.postDelayed(ResultActivityFifthValueTask.create(activity, next, target), 40L);
    }

    @Override
    public void onBackPressed() {
        // Back leads home like the home button, not back to the game.
        openMain(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the same resource readExtras chose for a win or a loss.
        SoundPlayer.getInstance().pauseMusic(resultPageRes);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps RewardEvent from reaching a destroyed activity. Removing all
        // handler callbacks cancels pending sends, count-ups and delayed tasks.
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        // Releases every sound SoundPlayer holds, including the result music and the coin sound.
        SoundPlayer.getInstance().releaseAll();
        super.onDestroy();
    }

    // Accessors for the listener classes of this activity.
    static void access$6300(ResultActivity activity, ResultResponse result, boolean fromRanking) {
        // fromRanking picks one league page; otherwise the pager gets total and last-month pages.
        activity.showRanks(result, fromRanking);
    }

    static void access$8600(ResultActivity activity, String text) {
        activity.showDoubleScore(text);
    }

    static void access$9200(ResultActivity activity, int seconds) {
        activity.scheduleBanner(seconds);
    }

    static void access$9300(ResultActivity activity, String bonus) {
        activity.showBonus(bonus);
    }

    static String access$10300(ResultActivity activity, int rate) {
        // The caller gets the bonus text while newRate is updated in passing.
        return activity.bonusScore(rate);
    }

    /**
     * One RankingFragment4 page per user list.
     */
    static class RankPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel to titles. getCount reads only pages, so both must hold the same number of
         * entries.
         */
        private final List<List<UserSerializer>> pages;
        private final List<String> titles;

        RankPagerAdapter(FragmentManager fragmentManager, List<List<UserSerializer>> pages, List<String> titles) {
            super(fragmentManager);
            this.pages = pages;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            RankingFragment4 fragment = new RankingFragment4();
            // A new fragment is built for each position asked for, and a null list becomes an
            // empty one.
            fragment.setUsers(pages.get(position) != null ? pages.get(position) : new ArrayList<UserSerializer>());
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
