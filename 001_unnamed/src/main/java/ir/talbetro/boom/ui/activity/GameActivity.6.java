package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.leinardi.android.speeddial.SpeedDialView;
import com.rey.material.widget.FloatingActionButton;
import ir.talbetro.boom.R;
import ir.talbetro.boom.model.SuggestWordResponse;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.ReportTypes;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.GuessView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.LoadingDialog;
import unnamed.AppSession;
import unnamed.AchievementManager;
import unnamed.AppUtils;
import unnamed.ApiErrorUtil;
import unnamed.ApiClient;
import unnamed.AnimationListener;
import unnamed.TaskRelay09;
import unnamed.DialogHelper;
import unnamed.StringCallback2;
import unnamed.ToastHelper;
import unnamed.NumberWordCodec;
import unnamed.NumberFormatter;
import unnamed.AppLogger;
import unnamed.SoundPlayer;
import unnamed.CoinConverter;
import unnamed.CountdownTimer;

public class GameActivity extends BaseAppCompatActivity {
    public static int charsPerRow = 7;
    ListView listView;
    TextView guessReceivedChatText;
    TextView chatMessageTextA;
    RelativeLayout drawStickerContainer;
    RelativeLayout guessStickerContainer;
    TextView infoTextView;
    public TextView txtCurrentScore;
    TextView messageTextView;
    FloatingActionButton clearFab;
    FloatingActionButton sendFab;
    RelativeLayout firstAvatarContainer;
    RelativeLayout drawChatContainer;
    ImageView firstAvatarImage;
    ImageView secondAvatarImage;
    RelativeLayout drawSendStickerContainer;
    RelativeLayout bottomBar;
    ImageView stickerImage;
    CountdownTimer drawCountdown;
    LoadingDialog connectionDialog;
    private HashMap<Integer, Boolean> charVisibility;
    private String currentWord;
    String answerWord;
    private RelativeLayout choosePanel;
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private LinearLayout answerBoxLayout;
    private LinearLayout guessAgainContainer;
    private RelativeLayout expandPanel;
    private SpeedDialView reportDial;
    private SpeedDialView helpDial;
    private TextView hintLabel;
    private TextView guessAgainButton;
    private Typeface guessTypeface;
    private boolean reportDisabled;
    CHorizentalScrollView scrollView;
    GuessView guessView;
    TextView userAnswerHintText;
    final String logTag;
    private final int bonusAmount;
    private int[] wordIds;
    Handler uiHandler;
    int currentIndex;
    private boolean reportSent;
    ArrayList<Button> guessButtons;
    private ArrayList<Button> secondRowButtons;
    private ArrayList<Button> keyboardButtons;
    private ArrayList<String> letterValues;
    ArrayList<Integer> availableSlots;
    ArrayList<Integer> pinnedIds;
    private boolean buttonsEnabled;
    private boolean correctFinished;
    private View.OnClickListener letterClickListener;
    private boolean requestInProgress;
    private Runnable restartRunnable;
    private boolean correctAnimating;
    private boolean wrongAnimating;
    private boolean reportInProgress;
    private boolean reportStarted;

    /**
     * Progress runs from 0 to 1: the report dial scales with it, and the score label slides up by
     * the unshown share of its own width. For example, progress 0.25 with a 200 px wide label
     * gives a translation of -150 px.
     */
    public void setPanelTransitionProgress(float progress) {
        try {
            // While reporting is disabled the report dial keeps whatever scale it had.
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
     * Same motion as the panel transition, but it drives the help dial instead, and it runs
     * whether or not reporting is disabled.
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
     * Reporting needs something on the canvas. If no paths are drawn yet, it is allowed only once
     * the countdown is below 170000 ms. reportInProgress stops a second report from starting while
     * one is already running.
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
                        ToastHelper.showMessage(this, getString(R.string.report_drawing_inProcess));
                    }
                } else {
                    // getRemaining() is compared in milliseconds, so this reads as 170 seconds
                    // left on the draw timer.
                    if (drawCountdown.getRemaining() < 170000L) {
                        if (!reportInProgress) {
                            reportStarted = false;
                            reportInProgress = true;
                            sendReport();
                        } else {
                            ToastHelper.showMessage(this, getString(R.string.report_drawing_inProcess));
                        }
                    } else {
                        ToastHelper.showMessage(this, getString(R.string.thereIsNothingToReport));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A report is sent at most once per activity. After that, further clicks only show a toast.
     * reportInProgress is not cleared on this path. It is cleared only when an exception is thrown
     * here or when fetching the report types fails.
     */
    private void sendReport() {
        try {
            if (reportSent) {
                ToastHelper.showMessage(this, getString(R.string.rate_sent_already));
            } else {
                createReportDialog();
                loadReportTypes();
                // This is set only after the dialog and the request have both been started without
                // throwing.
                reportStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportInProgress = false;
        }
    }

    private void createReportDialog() {
        try {
            connectionDialog = DialogHelper.createLoadingDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed only on success, just before the titles are shown. Failure only
     * clears reportInProgress, so the user can try again.
     */
    private void loadReportTypes() {
        ApiClient.getMainInstance().getDrawReportTypes(new Callback<List<ReportTypes>>() {
            @Override
            public void success(List<ReportTypes> reportTypesList, Response response) {

                List<String> reportTypeStringList = new ArrayList<String>();

                // Titles keep the server's order. An empty list still dismisses the dialog and
                // shows an empty choice.
                for (int i = 0; i < reportTypesList.size(); i++) {
                    reportTypeStringList.add(reportTypesList.get(i).getTitle());
                }
                dismiss(connectionDialog);
                showReportTypes(reportTypeStringList);
            }

            @Override
            public void failure(RetrofitError error) {
                reportInProgress = false;
            }
        });
    }

    /**
     * This creates one empty slot button per letter. The first charsPerRow slots go in the first
     * row and any others in the second row, which is shown only when needed. Each button's id is
     * its letter position in the word. An empty or null word adds nothing.
     */
    private void addLetterButtons(String word) {

        if (!TextUtils.isEmpty(word)) {
            int buttonSize = AppUtils.dpToPx(getResources(),30);
            int buttonMargin = AppUtils.dpToPx(getResources(),7);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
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
                // After this step guessButtons is no longer in id order. For a 9-letter word with
                // charsPerRow 7, the list goes from ids [0..6] to [7,8,0..6] and then, once
                // reversed, to [6,5,4,3,2,1,0,8,7]. A list index therefore does not equal a
                // button's id once there are two rows.
                guessButtons.addAll(0, secondRowButtons);
                Collections.reverse(guessButtons);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The panel grows 55 dp for words of 13 or 14 letters and 40 dp for words longer than
     * charsPerRow but shorter than 13. Other lengths leave the current size as it is.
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

            updateLayoutForHeight(1, guessPanelHeight);

        } else if (wordLength < 13 && wordLength  > charsPerRow) {
            int guessPanelHeight  = AppUtils.dpToPx(getResources(), getResources().getInteger(R.integer.userGuessFirstHeight) + 40);
            RelativeLayout.LayoutParams arrowParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            guessPanelHeight);
            expandPanel.setLayoutParams(arrowParams);
            AppLogger.debug(logTag, "change guess panel size called, state : 2");
            updateLayoutForHeight(2, guessPanelHeight);
        }

    }

    private void helpWithLetter() {
        try {
            int selectedIndex = findSelectedIndex();
            // The index must also fall inside the answer word. -1, or a map longer than the word,
            // ends in the "no char to help" toast.
            if (selectedIndex >= 0 && selectedIndex < answerWord.length()) {
                requestLetterHelp(selectedIndex);

            } else {
                ToastHelper.showMessage(this, getString(R.string.noCharToHelp));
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
     * requestInProgress is shared with word suggestions, so only one paid request of either kind
     * runs at a time. Both callbacks clear it first, even if later steps throw.
     */
    private void requestLetterHelp(final int selectedIndex) {
        if (requestInProgress) {
            ToastHelper.showMessage(this, getString(R.string.please_be_patient));
        } else {
            requestInProgress = true;
            // The same code string goes to the server and is decoded locally for the amount shown
            // in the toast, so the two must stay identical.
            ApiClient.getMainInstance().addUserCoin("jFgA", false, new Callback<CoinResponse>() {
                @Override
                public void success(CoinResponse coinResponse, Response response) {
                    requestInProgress = false;
                    // The balance is updated and the letter revealed only when the response
                    // carries a Double coin value. Any other response silently does nothing.
                    if (coinResponse.coin instanceof Double) {
                        try {
                            ToastHelper.showMessageWithColor(GameActivity.this,
                                    getString(R.string.getCoinAndHelpUser,
                                            NumberFormatter
                                                    .formatNumber(String.valueOf(NumberWordCodec.decodeNumber("jFgA")))), 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            AppLogger.debug(logTag, "post coin : " + CoinConverter.getCoinAmount(coinResponse));
                            AppSession.getInstance().setCoinAndTimedCoin(CoinConverter.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                            SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                            AchievementManager.getInstance().incrementBuyHelpPackage();

                            final String selectedChar = letterValues.get(selectedIndex);

                            // Only the first keyboard key whose text matches the letter is used,
                            // and the method returns right after it. The slot is marked revealed
                            // before the animation starts, so findSelectedIndex skips it straight
                            // away.
                            for (Button letterButton : keyboardButtons) {
                                if (letterButton.getText().toString().equals(selectedChar)) {
                                    charVisibility.put(selectedIndex, false);
                                    fadeOutLetter(letterButton, selectedIndex, true, false);
                                    GameSocketService.getInstance().sendEnemyGuessedChar(selectedChar, selectedIndex, true, true);
                                    return;
                                }
                            }
                            // If no keyboard key shows the letter, the letter is placed in its
                            // slot directly with no key to hide.
                            charVisibility.put(selectedIndex, false);
                            bounceInLetter(null, selectedIndex, true, false, selectedChar);
                            GameSocketService.getInstance().sendEnemyGuessedChar(selectedChar, selectedIndex, true, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    requestInProgress = false;

                    if (ApiErrorUtil.isPaymentRequired(error)) {
                        try {
                            ToastHelper.showMessage(GameActivity.this, getString(R.string.getCoinAfterGame));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            ToastHelper.showMessage(GameActivity.this, getString(R.string.server_connecting_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * wordIds[currentIndex] must be a valid round index when this is called.
     */
    private void requestWordSuggestion() {
        if (requestInProgress) {
            ToastHelper.showMessage(this, getString(R.string.please_be_patient));
        } else {
            requestInProgress = true;
            ApiClient.getMainInstance().getSuggestedWords(wordIds[currentIndex], new Callback<SuggestWordResponse>() {
                @Override
                public void success(SuggestWordResponse suggestWordResponse, Response response) {
                    requestInProgress = false;
                    try {
                        // The stored balance changes only when the server says coins were spent,
                        // yet the pay sound always plays.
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
                    if (ApiErrorUtil.isNotFound(error)) {
                        try {
                            ToastHelper.showMessage(GameActivity.this, getString(R.string.noWordToSuggest));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (ApiErrorUtil.isPaymentRequired(error)) {
                        try {
                            ToastHelper.showMessage(GameActivity.this, getString(R.string.getCoinAfterGame));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ToastHelper.showMessage(GameActivity.this, getString(R.string.server_connecting_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only a pick equal to currentWord counts. Any other pick just shows a toast and changes
     * nothing.
     */
    private void showSuggestedWords(List<String> wordList) {
        DialogHelper.createListFromDialog(getActivity(), wordList, new StringCallback2() {
            @Override
            public void onValue(String passedWord) {
                if (!passedWord.equals(currentWord)) {
                    ToastHelper.showMessageWithColor(GameActivity.this, getString(R.string.choosedWordIsWrong), 1);
                } else {
                    AppLogger.info("suggest word, passed word is : " + passedWord);
                    // Order matters here. Selected letters are returned first, since that marks
                    // their slots true in charVisibility, and only then is the map cleared before
                    // the restart runs.
                    submitSelectedLetters();
                    charVisibility.clear();
                    uiHandler.post(restartRunnable);
                }
            }
        });
    }

    final String getGuessText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Button button : guessButtons) {
            stringBuilder.append(button.getText().toString());
        }
        return stringBuilder.toString();
    }

    /**
     * A guess is complete only when no slot has empty text. An empty guessButtons list counts as
     * complete.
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
     * again. The exception is a slot whose button id is in pinnedIds, which stays. The opponent is
     * then told which indexes were cleared.
     */
    private void submitSelectedLetters() {
        try {
            List<Integer> selectedList = new ArrayList<>();
            resetWrongAnimation();
            for (int index : availableSlots) {
                Button letterBtn = guessButtons.get(index);
                if (!letterBtn.getText().equals("") && !pinnedIds.contains(letterBtn.getId())) {
                    slideOutLetter(letterBtn);
                    charVisibility.put(index, true);
                    selectedList.add(index);
                }
            }
            GameSocketService.getInstance().sendClearEnemyGuessedChars(selectedList);
            hintLabel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * correctAnimating keeps this to one run. The fade lasts 500 ms, and the next step is posted
     * after 800 ms, so it begins after the fade has ended.
     */
    final void playCorrectAnimation() {
        try {
            if (!correctAnimating) {
                AppLogger.debug(logTag, "Correct answer animation started");
                correctAnimating = true;
                try {
                    // This indexes guessButtons by answer position, so the list must hold at least
                    // answerWord.length() buttons. Otherwise the loop stops at the caught
                    // exception.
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
                scaler.addListener(new AnimationListener() {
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

    private void showCorrectPopup() {
        AppLogger.debug(logTag, "Correct answer Bounce Up");
        YoYo.with(Techniques.BounceInUp).withListener(new AnimationListener() {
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
                    // correctFinished makes sure onCorrectAnswer runs once, even if the popup
                    // animation is played again.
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
     * wrongAnimating blocks repeats until resetWrongAnimation clears it. buttonsEnabled here
     * records that the wrong-answer styling is on, and it is set only after the animation has been
     * started.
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

                    YoYo.with(Techniques.BounceInUp).withListener(new AnimationListener() {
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
     * This undoes playWrongAnimation only when its styling is showing. The container is hidden,
     * and the transition reset, only when the 250 ms fade ends.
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
                AnimatorSet fadeOutWrongAnimSet = new AnimatorSet();
                fadeOutWrongAnimSet.playTogether(
                        ObjectAnimator.ofFloat(guessAgainContainer, "alpha", 1f, 0f)
                );
                fadeOutWrongAnimSet.addListener(new AnimationListener() {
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
     * A null view does nothing. The key is made unclickable before the fade, so it cannot be
     * tapped twice. When the fade ends, its text is cleared and the letter moves into its slot.
     */
    private void fadeOutLetter(final View view, final int selectedIndex, final boolean pinLetter, final boolean isEnemy) {
        if (view != null) {
            final String letter = ((Button) view).getText().toString();
            view.setClickable(false);
            YoYo.with(Techniques.FadeOutUp).withListener(new AnimationListener() {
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
     * The slot is looked up by its index in guessButtons, not by id. The source key, if there is
     * one, is hidden only after the bounce ends.
     */
    private void bounceInLetter(final View view, final int selectedIndex, final boolean enemyKeyClicked, final boolean pinLetter, final String letter) {
        try {
            View buttonView = guessButtons.get(selectedIndex);
            YoYo.with(Techniques.BounceIn).withListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animator anim) {
                    try {
                        View buttonView = guessButtons.get(selectedIndex);
                        ((Button) buttonView).setText(letter);
                        buttonView.setAlpha(1f);
                        buttonView.setScaleX(0.9f);
                        buttonView.setScaleY(0.9f);
                        buttonView.setBackgroundResource(R.drawable.guess_button_background);
                        // Pinned letters are shown red and bold so they stand apart from the
                        // user's own picks.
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
                }
            }).duration(250).playOn(buttonView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns a slot's letter to the keyboard. The key restored is the one in choosePanel
     * with the same id as this slot button, and it gets the slot's text before the slot itself is
     * emptied at the end.
     */
    private void slideOutLetter(final Button button) {
        if (button != null) {
            YoYo.with(Techniques.SlideOutDown).withListener(new AnimationListener() {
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

    /**
     * value is the numeric form of each state: 0, 1 and 2 in declaration order.
     */
    public static enum PurchaseState {
        notSet(0), waiting(1), bought(2);
        public final int value; /* value of purchase state */

        PurchaseState(final int value) {
            this.value = value;
        }
    }

    public interface ActionCallback {
        public void onComplete();
    }
}
