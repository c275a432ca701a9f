package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;
import ir.talbetro.boom.R;
import ir.talbetro.boom.model.GuessWord;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.customui.GuessView;
import ir.talbetro.boom.ui.customui.PicHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import unnamed.AnimationListener;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.AvatarLoader;
import unnamed.ClickRelay06;
import unnamed.ClickRelay07;
import unnamed.ClickRelay08;
import unnamed.ClickRelay09;
import unnamed.ClickRelay10;
import unnamed.ColorResolver;
import unnamed.CountdownTimer;
import unnamed.DeviceUtils;
import unnamed.DrawableResolver;
import unnamed.EmptyTaskRelay01;
import unnamed.GuessWordUtils;
import unnamed.NumberFormatter;
import unnamed.SoundPlayer;
import unnamed.SpeedDialRelay;
import unnamed.TaskRelay02;
import unnamed.TaskRelay03;
import unnamed.TaskRelay05;
import unnamed.TaskRelay06;
import unnamed.TaskRelay07;
import unnamed.TaskRelay08;
import unnamed.TaskRelay17;

public class GameActivity extends BaseAppCompatActivity {

    public static int charsPerRow = 7;
    ImageView topImage;
    ViewPager viewPager;
    RelativeLayout mainLayout;
    RelativeLayout secondaryLayout;
    View firstOverlay;
    View secondOverlay;
    View thirdOverlay;
    RelativeLayout bottomBar;
    RelativeLayout listContainer;
    RelativeLayout firstListPanel;
    ListView firstList;
    FloatingActionButton firstListButton;
    RelativeLayout secondListPanel;
    ListView secondList;
    FloatingActionButton secondListButton;
    RelativeLayout topPanel;
    RelativeLayout middlePanel;
    TextView titleText;
    TextView subtitleText;
    RelativeLayout footerLayout;
    public TextView scoreLabel;
    FloatingActionButton actionButton;
    ImageView statusImage;
    FrameLayout frameLeft;
    FrameLayout enemyAvatarFrame;
    LinearLayout keyboardRowBottom;
    LinearLayout centerBox;
    RelativeLayout bottomLayout;
    TextView opponentScoreText;
    TextView enemyRoleLabel;
    LinearLayout answerBar;
    PicHolder picHolder;
    private RelativeLayout drawingContainer;
    private ImageView drawImage;
    private View divider;
    private PicHolder opponentHolder;
    private PicHolder enemyPic;
    CountdownTimer drawCountdown;
    private int currentRound;
    RelativeLayout bottomPanel;
    private TextView descriptionText;
    private TextView iconText;
    private MaterialRatingBar firstRatingBar;
    private MaterialRatingBar enemyDrawRating;
    private Profile userProfile;
    UserSerializer currentUser;
    boolean roundFlag;
    boolean correctAnswered;
    boolean roundRunning;
    private int screenWidth;
    private String enemyPicPath;
    private String enemyDrawingPath;
    private HashMap<Integer, Boolean> charVisibility;
    private String currentWord;
    String answerWord;
    private RelativeLayout fragmentContainer;
    private RelativeLayout choosePanel;
    private LinearLayout chooseFirstRow;
    private LinearLayout chooseSecondRow;
    private LinearLayout chooseThirdRow;
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private LinearLayout answerBoxLayout;
    private LinearLayout guessAgainContainer;
    private RelativeLayout expandPanel;
    private SpeedDialView reportDial;
    private SpeedDialView helpDial;
    private LinearLayout openPanelButton;
    private TextView hintLabel;
    private TextView guessAgainButton;
    private Typeface guessTypeface;
    private boolean hideReportButton;
    int roundIndex;
    private ArrayList<GuessWord> guessWords;
    ViewAnimator viewAnimator;
    GuessView guessView;
    final String logTag;
    private final int presetValue;
    private final int presetLimit;
    boolean activeFlag;
    private int musicStreamId;
    private String[] colorNames;
    Handler uiHandler;
    int currentIndex;
    private boolean countdownActive;
    private ArrayList<Button> keyboardButtons;
    private ArrayList<String> letterValues;
    private boolean buttonsEnabled;
    private View.OnClickListener blankClickListener;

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
        // Round 1 shows the local user guessing and the opponent drawing; any other value shows
        // the reverse. animateLanding later swaps these icons to reveal the new roles.
        if (currentRound == 1) {
            roundTitle.setText(getString(R.string.userGuess));
            opponentScoreText.setText(getString(R.string.icon_brush));
            enemyRoleLabel.setText(getString(R.string.icon_question_mark));
        } else {
            roundTitle.setText(getString(R.string.userDraw));
            opponentScoreText.setText(getString(R.string.icon_question_mark));
            enemyRoleLabel.setText(getString(R.string.icon_brush));
        }
        titleIconText.setText(getString(R.string.icon_cartooni_question_mark));

        userName.setText(userProfile.getDisplayName());
        enemyName.setText(currentUser.getDisplayName());

        ((ProgressView) findViewById(R.id.midPage_loader)).a();

        String nickName = !TextUtils.isEmpty(userProfile.getNickName())
                ? userProfile.getNickName()
                : getString(R.string.defultNickName);

        userNickName.setText(getString(R.string.nickName_label, nickName));

        // Starts from the placeholder so an empty or null opponent nickname falls back to it.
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

        // The guard tests the state code but the text shown is the state-and-town name, so a user
        // with a state code and an empty town name gets an empty city label rather than the
        // unknown placeholder.
        String enemyLocationText = !TextUtils.isEmpty(currentUser.getStateCode())
                ? currentUser.getStateAndTownName()
                : getString(R.string.unknown);
        enemyLocation.setText(getString(R.string.city_label, enemyLocationText));

        // A user with no draw ratings yet shows a neutral three stars; without the guard the
        // division by a zero total would yield NaN. Example: a rate sum of 14 over a total of 4
        // ratings shows 3.5 stars.
        float userDrawRate = 3;
        if (userProfile.getDrawRateTotal() > 0) {
            userDrawRate = ((float) userProfile.getDrawRate()) / userProfile.getDrawRateTotal();
        }
        firstRatingBar.setRating(userDrawRate);

        // Same neutral default for the opponent, read from the nested draw-rate object, which must
        // be non-null here.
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

        frameLeft.setBackgroundResource(getOvalBackground(userProfile.getSex()));
        enemyAvatarFrame.setBackgroundResource(getOvalBackground(currentUser.getSex()));

        // Sizing and animation run after the views are bound, posted so they see measured layout.
        scheduleLayout();
    }

    private void scheduleLayout() {
        // Posted to the view's queue so it runs after the next layout pass, when widths are known.
        answerBar.post(TaskRelay02.create(this));
    }

    /**
     * Two avatar frames share the screen width after side margins and padding. Example: 1080 px
     * wide, 40 px margin and 16 px padding give (1080 - 80 - 32) / 2 = 484 px per frame.
     */
    private void sizeAvatarFrames() {
        int frameSize = screenWidth - getResources().getDimensionPixelSize(R.dimen.avatar_left_mrgin) * 2;
        frameSize -= getResources().getDimensionPixelSize(R.dimen.global_padding) * 2;
        frameSize /= 2;
        enemyAvatarFrame.getLayoutParams().height = frameSize;
        frameLeft.getLayoutParams().height = frameSize;
        frameLeft.requestLayout();
        enemyAvatarFrame.requestLayout();
        // The follow-up step waits 1.5 s so the resized frames are laid out and visible before the
        // next animation starts.
        frameLeft.postDelayed(TaskRelay17.create(this), 1500);
    }

    private void animateTitleIn() {
        YoYo.with(Techniques.BounceInDown).withListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }).duration(700).playOn(bottomLayout);
    }

    /**
     * The role icons fly out after a one-second delay and are only hidden once the animation ends,
     * so they stay visible while moving.
     */
    final void animateTakingOff() {
        YoYo.with(Techniques.TakingOff).withListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                opponentScoreText.setVisibility(View.INVISIBLE);
            }
        }).duration(400).delay(1000).playOn(opponentScoreText);
        YoYo.with(Techniques.TakingOff).withListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                enemyRoleLabel.setVisibility(View.INVISIBLE);
            }
        }).duration(400).delay(1000).playOn(enemyRoleLabel);

        answerBar.post(TaskRelay03.create(this));
    }

    /**
     * Pivots are set from current sizes, so this must run after layout; with zero sizes the
     * rotation would turn around the corner. The round text spins opposite to the avatars.
     */
    private void animateFlip() {
        frameLeft.setPivotX(frameLeft.getWidth() / 2);
        frameLeft.setPivotY(frameLeft.getHeight() / 2);
        ObjectAnimator flipLeft = ObjectAnimator.ofFloat(frameLeft, "rotation", 0f, 180f);

        enemyAvatarFrame.setPivotX(enemyAvatarFrame.getWidth() / 2);
        enemyAvatarFrame.setPivotY(enemyAvatarFrame.getHeight() / 2);
        ObjectAnimator flipRight = ObjectAnimator.ofFloat(enemyAvatarFrame, "rotation", 0f, 180f);

        answerBar.setPivotX(answerBar.getWidth() / 2);
        answerBar.setPivotY(answerBar.getHeight() / 2);
        ObjectAnimator flipRoundText = ObjectAnimator.ofFloat(answerBar, "rotation", 0f, -180f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(flipRoundText, flipLeft, flipRight);
        // The 1.5 s start delay lines up with the handler post below; landing only begins when all
        // three rotations end.
        animatorSet.setStartDelay(1500L);

        animatorSet.addListener(new AnimationListener() {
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
     * Only loads the switch sound into the player; nothing here plays it.
     */
    private static void playSwitchSound() {
        int resId = R.raw.midpage_switch;
        SoundPlayer.getInstance().loadSound(resId, false);
    }

    private void animateLanding() {
        YoYo.with(Techniques.Landing).withListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Icons are set at the start of landing so the new roles appear as the labels drop
                // in, mirroring bindMidPageViews.
                if (currentRound == 1) {
                    opponentScoreText.setText(getString(R.string.icon_question_mark));
                    enemyRoleLabel.setText(getString(R.string.icon_brush));
                } else {
                    opponentScoreText.setText(getString(R.string.icon_brush));
                    enemyRoleLabel.setText(getString(R.string.icon_question_mark));
                }
                opponentScoreText.setVisibility(View.VISIBLE);
            }
        }).duration(400).playOn(opponentScoreText);
        YoYo.with(Techniques.Landing).withListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                enemyRoleLabel.setVisibility(View.VISIBLE);
            }
        }).duration(400).playOn(enemyRoleLabel);

        YoYo.with(Techniques.BounceInDown).withListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                keyboardRowBottom.setVisibility(View.VISIBLE);
            }
        }).duration(600).playOn(keyboardRowBottom);

        YoYo.with(Techniques.BounceInDown).withListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                centerBox.setVisibility(View.VISIBLE);
            }
        }).duration(600).playOn(centerBox);
    }

    /**
     * 1 and 2 choose gendered gradients; every other value, including 0, falls back to the neutral
     * one.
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
     * Exceptions are logged rather than thrown so a failed post cannot end the round flow.
     */
    private void showPanel() {
        try {
            bottomPanel.post(TaskRelay05.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animatePanelIn() {
        try {
            YoYo.with(Techniques.BounceInDown).withListener(new AnimationListener() {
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
     * The panel is removed from layout only after the fade ends; setting GONE earlier would cut
     * the animation.
     */
    final void animatePanelOut() {
        try {
            YoYo.with(Techniques.FadeOutUp).withListener(new AnimationListener() {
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
     * Order matters: state flags are cleared before the countdown restarts so a timer tick cannot
     * see the previous round's answer. The pinger starts only on the first of the two rounds.
     */
    final void startRound2() {
        roundRunning = true;

        if (currentIndex == 0) {
            startWebSocketPinger();
        }

        unlockMatchView();

        correctAnswered = false;
        roundFlag = false;

        drawCountdown.reset();
        AppLogger.b(logTag, "startRound(). time:" + (drawCountdown.getRemaining() / 1000L));
        drawCountdown.start();

        // The bottom panel is only shown in role 0.
        if (roundIndex == 0)
            showPanel();
    }

    /**
     * Flips between roles 0 and 1; any other value stays unchanged but the round view still
     * refreshes.
     */
    private void toggleRole() {
        if (roundIndex == 1)
            roundIndex = 0;
        else if (roundIndex == 0)
            roundIndex = 1;

        showRoundView();
    }

    /**
     * The countdown is paused, not reset, so the remaining time stays readable; startRound2 resets
     * it.
     */
    final void finishRound2() {
        AppLogger.b(logTag, "finishRound(). time:" + (drawCountdown.getRemaining() / 1000L));

        roundRunning = false;
        drawCountdown.pause();
        countdownActive = false;

        SoundPlayer.getInstance().pauseSound(R.raw.timer);
        SoundPlayer.getInstance().pauseMusic(musicStreamId);

        // Role 0 captures the guess view and role 1 the drawing container, after hiding the
        // overlay image, so each snapshot holds only the relevant content.
        if (roundIndex == 0) {
            try {
                enemyDrawingPath = captureView(guessView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (roundIndex == 1) {
            try {
                // The UI task is posted, not run inline, so the capture below can happen before it
                // runs.
                runOnUiSafely();
                drawImage.setAlpha(0f);
                enemyPicPath = captureView(drawingContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // currentIndex counts finished rounds: after the first the roles swap, after the second
        // the end-of-round request is sent instead.
        if (currentIndex == 0) {
            AppLogger.b(logTag, "Switching round, on finish round : " + currentIndex);
            currentIndex++;
            toggleRole();
        } else {
            AppLogger.b(logTag, "run end game monitor, on finish round : " + currentIndex);
            sendEndRoundRequest();
        }
    }

    /**
     * Rebinds the mid-page with the new role before showing it as child 1 of the animator.
     */
    private void showRoundView() {
        bindMidPageViews();
        viewAnimator.setDisplayedChild(1);
    }

    private void runOnUiSafely() {
        runOnUiThread(TaskRelay06.create(this));
    }

    private void showLockView() {
        if (divider != null) {
            try {
                divider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unlockMatchView() {
        try {
            if (divider != null) {
                divider.setVisibility(View.INVISIBLE);
                AppLogger.b(logTag, "Match View UnLocked . . . ");
            } else {
                AppLogger.b(logTag, "Lock View is null, can not unlocking !!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.b(logTag, "there is a exception in unlocking match view !!!");
        }
    }

    /**
     * The screen-size branches all set eight characters per row; any other category keeps the
     * previous static value, which is shared by every instance.
     */
    private void setupRound() {

        switch (DeviceUtils.getScreenSizeCategory(this)) {
            case 4:
            case 5:
                charsPerRow = 8;
                break;
            case 3:
            case 2:
                charsPerRow = 8;
                break;
        }

        // currentIndex picks the word for this round, so it must be a valid index into colorNames.
        currentWord = colorNames[currentIndex];
        guessTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_iransans_bold));

        // strips zero-width and direction marks and spaces from the word
        final String pattern = "\u200a\u200b\u200c\u200d\u200e\u200f ";
        // Quoting keeps the characters literal inside the class, so a regex metacharacter added to
        // the list cannot change the pattern.
        final String regexBody = Pattern.quote(pattern);
        final String regex = "[" + regexBody + "]";

        answerWord = currentWord.replaceAll(regex, "");
        guessWords = GuessWordUtils.createGuessWords(answerWord);

        // The letter list and visibility map use the stripped word, so their indexes match the
        // answer, not the raw word.
        buildLetterList(answerWord);
        charVisibility = new HashMap<>();
        initCharVisibility();
        bindViews();
    }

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

        // Transitions start fully applied before the delayed refresh tasks add buttons at 200 ms
        // and 400 ms.
        setMainTransitionProgress(1f);

        setPanelTransitionProgress(1f);

        updateGuessPanelSize();

        bottomBar.postDelayed(TaskRelay07.create(this), 200);
        bottomBar.postDelayed(TaskRelay08.create(this), 400);

        reportDial.setOnChangeListener(new SpeedDialView.OnChangeListener() {
            @Override
            public boolean onMainActionSelected() {
                onReportClicked();
                // Returning false leaves the speed dial to handle its own open and close state.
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

        // The report dial is wired first and hidden afterwards, so it stays configured if shown
        // again.
        if (hideReportButton) {
            reportDial.setVisibility(View.GONE);
        }
    }

    private void refreshGuessWords() {
        try {
            addGuessButtons(guessWords);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshLetters() {
        try {
            addLetterButtons(answerWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * buttonsEnabled lets the collapse submit only once until re-enabled; the expand handler
     * submits with no such guard.
     */
    private void onCollapseClicked(View view) {
        if (buttonsEnabled) {
            submitSelectedLetters();
            buttonsEnabled = false;
        }
    }

    private void onResetClicked(View view) {
        slidePanelUp();
    }

    private void onExpandClicked(View view) {
        submitSelectedLetters();
    }

    private void onGuessAgainClicked(View view) {
        slidePanelUp();
    }

    private void onPanelClicked(View view) {
        slidePanelUp();
    }

    private void setupSpeedDial() {

        Drawable touchHandDrawable = DrawableResolver.getDrawable(this, R.drawable.ic_help_char);

        SpeedDialActionItem helpCharFab = new SpeedDialActionItem
                .Builder(R.id.help_char_fab, touchHandDrawable)
                .a(ColorResolver.getColor(this, R.color.app_orange))
                .a(getString(R.string.help_char_text))
                .c(ColorResolver.getColor(this, R.color.gray110))
                .b(Color.WHITE)
                .a();
        helpDial.a(helpCharFab);

        Drawable findIconDrawable = DrawableResolver.getDrawable(this, R.drawable.ic_help_word);

        SpeedDialActionItem findWordFav = new SpeedDialActionItem
                .Builder(R.id.help_word_fab, findIconDrawable)
                .a(getString(R.string.help_word_test))
                .a(ColorResolver.getColor(this, R.color.app_blue_gray))
                .c(ColorResolver.getColor(this, R.color.gray110))
                .b(Color.WHITE)
                .a();
        helpDial.a(findWordFav);

        helpDial.setOnActionSelectedListener(SpeedDialRelay.create(this));
    }

    /**
     * Unknown action ids are ignored; returning false lets the dial close after any choice.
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
     * Appends without clearing, so a second call adds the letters again after the old ones.
     */
    private void buildLetterList(String word) {
        for (int i = 0; i < word.length(); i++) {
            letterValues.add(String.valueOf(word.charAt(i)));
        }
    }

    /**
     * Every answer position starts visible, keyed by index from 0 to length - 1.
     */
    private void initCharVisibility() {
        for (int i = 0; i < answerWord.length(); i++) {
            charVisibility.put(i, true);
        }
    }

    /**
     * A null or empty list adds nothing. Buttons fill rows of charsPerRow: with 8 per row, items
     * 0-7 go to the first row, 8-15 to the second, and all the rest to the third, shown only when
     * needed. All buttons share one LayoutParams object.
     */
    private void addGuessButtons(ArrayList<GuessWord> guessWords) {

        if (guessWords == null || guessWords.size() == 0) {
            return;
        }

        int SIZE_DP = 33;
        int MARGIN_DP = 4;

        int size = AppUtils.dpToPx(getResources(), SIZE_DP);
        int margin = AppUtils.dpToPx(getResources(), MARGIN_DP);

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

            // Every created button is kept in keyboardButtons, in the same order as guessWords.
            keyboardButtons.add(button);
        }
    }

    /**
     * The stored int is separate from ordinal order, so these values can be kept stable if
     * constants are reordered.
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

    public interface ActionCallback {
        void onComplete();
    }
}
