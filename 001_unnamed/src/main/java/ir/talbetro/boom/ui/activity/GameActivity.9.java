package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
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
import com.rey.material.widget.ProgressView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.UpdateStoreItemResponse;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.DrawingView;
import ir.talbetro.boom.ui.customui.GuessView;
import ir.talbetro.boom.ui.customui.PicHolder;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AnimationListener;
import unnamed.ApiClient;
import unnamed.ApiErrorUtil;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.ArgsTaskRelay02;
import unnamed.AvatarLoader;
import unnamed.ClickRelay12;
import unnamed.CoinConverter;
import unnamed.DeviceUtils;
import unnamed.HelpImageEvent;
import unnamed.LoadingDialog;
import unnamed.NumberWordCodec;
import unnamed.ProgressRelay01;
import unnamed.ProgressRelay02;
import unnamed.SoundPlayer;
import unnamed.TaskRelay14;
import unnamed.TaskRelay15;
import unnamed.TaskRelay16;
import unnamed.ToastHelper;
import unnamed.fmb;
import unnamed.rs;
import unnamed.tu;
import unnamed.un;

public class GameActivity extends BaseAppCompatActivity {

    public static String coinCostKey = "wFyP#jFgA";

    private static String guessWordRound1Key = "guessWordRound1";
    private static String guessWordRound2Key = "guessWordRound2";
    private static String guessWordIdRound1Key = "guessWordIDRound1";
    private static String guessWordIdRound2Key = "guessWordIDRound2";
    private static String helpImageUrl1Key = "helpImageUrl1";
    private static String helpImageUrl2Key = "helpImageUrl2";
    private static String wordSender1Key = "wordSender1";
    private static String wordSender2Key = "wordSender2";

    TextView iconText;
    RelativeLayout categoryIconContainer;
    ListView listView;
    LinearLayout bottomBar2;
    SlidingUpPanelLayout slidingPanel;
    ImageView categorySvgIcon;
    RelativeLayout answerPanel;
    RelativeLayout bottomBanner;
    HorizontalScrollView enemyGuessedCharsScrollView;
    PicHolder picHolder;
    LinearLayout charsContainer;
    private FloatingActionButton tabButton;
    private LinearLayout bottomBar3;
    private TextView descriptionText;
    private TextView categoryIconText;
    private TextView helpBadgeText;
    LinearLayout connectionLostBanner;
    private TextView connectionLostDescription;
    private ProgressView connectionLostProgress;
    private RelativeLayout drawingContainer;
    private FloatingActionButton fabAction;
    private TextView helpIconView;
    private ImageView bonusImage;
    private RelativeLayout bonusOverlay;
    private RelativeLayout helpImageContainer;
    private DrawingView drawingView;
    private ImageView drawImage;
    private View divider;
    private PicHolder opponentHolder;
    RelativeLayout bottomBarDrawingContainer;
    private TextView brushPreview;
    private TextView helpCoinIcon;
    private RelativeLayout brushSizeContainer;
    private MaterialRatingBar firstRatingBar;
    private MaterialRatingBar enemyDrawRating;
    private RelativeLayout captureLayout;
    UserSerializer currentUser;
    LoadingDialog endDialog;
    private String guessWord;
    private String helpImageUrl;
    int helpDuration;
    CHorizentalScrollView horizontalScroll;
    ViewAnimator viewAnimator;
    RelativeLayout guessContainer;
    GuessView guessView;
    TextView secondHintText;
    TextView colorPreview;
    public final int maxReconnects;
    private final int bonusAmount;
    private final long hintWaitMs;
    private final int penaltyAmount;
    private final int firstRequestCode;
    private final int secondRequestCode;
    private final int thirdRequestCode;
    final String logTag;
    final String screenTag;
    private final int maxRounds;
    private final int maxScore;
    private int dotCount;
    private final int fourthRequestCode;
    private final int fifthRequestCode;
    private final int sixthRequestCode;
    private final int seventhRequestCode;
    private final int eighthRequestCode;
    boolean flagUpdatePoint;
    private int round;
    private int selectedColor;
    private int penSize;
    private int brushLargeSize;
    Handler uiHandler;
    private boolean colorTransitionEnabled;
    int lastDotIndex;
    private PurchaseState helpState;
    private boolean helpRequestInProgress;
    private int storeRetryCount;
    private int coinRetryCount;
    private boolean adLoaded;
    private boolean adShown;
    private boolean finishing;

    private void setupAvatar() {
        picHolder.setCustomBackground(R.drawable.game_avatar_bg);
        AvatarLoader.loadPicHolderImageDefault(this, picHolder, currentUser.getAvatarLink(), currentUser.getSex());

        addDotPlaceholders(charsContainer);

        createLetterViews(bottomBar2);

        bottomBanner.setOnClickListener(
                ClickRelay12.create(this));
        enemyGuessedCharsScrollView.post(
                TaskRelay14.create(this));

        charsContainer.post(
                TaskRelay15.create(this));

    }

    private void showEnemyGuessedToast(View view) {
        if (bottomBanner.getVisibility() == View.VISIBLE) {
            ToastHelper.showMessage(GameActivity.this, getString(R.string.enemyGuessedChar));
        }
    }

    private void scrollToEnd() {
        // fullScroll and scrollTo are both called so the view reaches the end even if one of them
        // has no effect before layout finishes.
        enemyGuessedCharsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        enemyGuessedCharsScrollView.scrollTo(enemyGuessedCharsScrollView.getWidth(), 0);
    }

    private void showLastLetter() {
        try {
            // This throws if charsContainer is empty, since index -1 has no child; the catch block
            // absorbs that.
            lastDotIndex = charsContainer.getChildCount() - 1;
            View lastCharView = charsContainer.getChildAt(charsContainer.getChildCount() - 1);
            pulseView(lastCharView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * With 5 or fewer letter views, or an index in the first half, the view scrolls to the right
     * end; otherwise it scrolls to the left. For 8 letters, indices 0 to 4 go right and 5 to 7 go
     * left. Right is treated as the start here.
     */
    private void scrollToLetter(int index) {
        boolean scrollToStart = bottomBar2.getChildCount() <= 5
                || index <= bottomBar2.getChildCount() / 2;
        if (scrollToStart) {
            enemyGuessedCharsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            enemyGuessedCharsScrollView.scrollTo(enemyGuessedCharsScrollView.getWidth(), 0);
        } else {
            enemyGuessedCharsScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            enemyGuessedCharsScrollView.scrollTo(0, 0);
        }
    }

    private void pulseView(View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 3.0f, 1.0f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 3.0f, 1.0f});
        animSet.playTogether(a1, a2);
        animSet.addListener(new AnimationListener() {
        });
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(400).start();
    }

    private void createLetterViews(ViewGroup container) {
        Typeface tf = Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_iransans_bold));
        int size = getResources().getDimensionPixelSize(R.dimen.guesser_char_size);
        int m = AppUtils.dpToPx(getResources(), 5);
        // Zero-width non-joiners and spaces are stripped first, so one box is made per visible
        // character. For example, a two-word answer with 7 letters plus a space gives 7 boxes.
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
            // Each letter view's id is its index, starting at 0, so a letter can be found by
            // position.
            c.setId(i);
            container.addView(c);
        }
    }

    private void onHelpClick(View view) {
        requestHelpImage();
    }

    /**
     * Guarded by helpRequestInProgress so repeated taps cannot start a second coin check while one
     * is pending. Every branch that ends the request, including the network callbacks and their
     * catch blocks, clears the flag; a path that left it set would block help for the rest of the
     * activity.
     */
    private void requestHelpImage() {
        if (helpRequestInProgress) return;
        // adLoaded is set only by the image loader's success callback. Until the image has
        // arrived, a tap starts a load with requestAfterLoad = true, so this method runs again
        // once the image is ready.
        if (adLoaded) {
            // notSet means help has not been obtained yet. waiting is announced through the event
            // bus while a purchase call is in flight, and bought means the image is already paid
            // for. In that last case a tap only toggles the image for free.
            if (helpState == PurchaseState.notSet) {
                helpRequestInProgress = true;

                // Image-help items already in the stored session are spent before any coins. Once
                // the image is shown, the store item is updated on the server in the background.
                int bought = AppSession.getInstance().getImageHelpCount();
                if (bought > 0) {
                    helpRequestInProgress = false;
                    buyHelpWithStore();
                    toggleHelpImageAlpha();
                    showHelpImageUnlocked();
                } else {
                    int coin = AppSession.getInstance().getCoin();
                    // The required coin amount is decoded from coinCostKey rather than stored as a
                    // number. The same key is sent to addUserCoin when paying, so the checked cost
                    // and the charged item stay tied to one value.
                    int need = NumberWordCodec.decodeNumber(coinCostKey);
                    // The locally cached balance is only a quick filter. When it is high enough,
                    // the server balance is fetched, and the purchase goes ahead only if that
                    // figure also covers the cost.
                    if (coin < need) {
                        helpRequestInProgress = false;
                        try {
                            ToastHelper.showMessage(GameActivity.this, getString(R.string.getCoinAfterGame));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ApiClient.getMainInstance().getUserCoin(new Callback<CoinResponse>() {
                            @Override
                            public void success(CoinResponse coinResponse, Response response) {
                                try {
                                    helpRequestInProgress = false;
                                    int coinAmount = CoinConverter.getCoinAmount(coinResponse);
                                    int boughtInt = NumberWordCodec.decodeNumber(coinCostKey);
                                    if (coinAmount >= boughtInt) {
                                        SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                                        buyHelpWithCoins();
                                        showHelpImageUnlocked();
                                        toggleHelpImageAlpha();
                                    } else {
                                        ToastHelper.showMessage(GameActivity.this, getString(R.string.getCoinAfterGame));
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
                                    ToastHelper.showMessage(GameActivity.this, getString(R.string.server_connecting_failed));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } else if (helpState == PurchaseState.waiting) {
                try {
                    ToastHelper.showMessage(GameActivity.this, getString(R.string.please_be_patient));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                helpRequestInProgress = false;
                toggleHelpImageAlpha();
            }
        } else {
            ToastHelper.showMessage(GameActivity.this, getString(R.string.help_image_loading));
            loadHelpImage(helpImageUrl, true);
        }
    }

    /**
     * This sets helpState to bought once the server accepts the store-item update. A failure other
     * than payment-required is retried up to 3 more times, so there are 4 attempts in total; after
     * that the state returns to notSet. A payment-required failure switches to paying with coins.
     * The image is already visible before any of this resolves.
     */
    private void buyHelpWithStore() {
        // Resetting the counter here means each recursive retry also resets it to 0, so
        // storeRetryCount never goes past 1 between calls.
        storeRetryCount = 0;
        fmb.a().d(new HelpImageEvent(PurchaseState.waiting));
        ApiClient.getMainInstance().updateImageHelpStoreItem(new Callback<UpdateStoreItemResponse>() {
            @Override
            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {
                AppSession.getInstance().setImageHelpCount(updateStoreItemResponse.getImageHelpCount());
                helpState = PurchaseState.bought;
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    if (!ApiErrorUtil.isPaymentRequired(error)) {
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
     * This charges the help cost through addUserCoin with the coinCostKey item. On success, the
     * session's coin and timed-coin values are replaced with the server's figures. Any failure is
     * retried up to 3 times, then the state falls back to notSet.
     */
    private void buyHelpWithCoins() {
        // As in buyHelpWithStore, each recursive retry reruns this reset before the callback
        // checks coinRetryCount.
        coinRetryCount = 0;
        fmb.a().d(new HelpImageEvent(PurchaseState.waiting));
        final String itemKey = coinCostKey;
        ApiClient.getMainInstance().addUserCoin(itemKey, false, new Callback<CoinResponse>() {
            @Override
            public void success(CoinResponse coinResponse, Response response) {
                AppSession.getInstance().setCoinAndTimedCoin(CoinConverter.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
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
     * An empty or null url does nothing, so adLoaded stays false and later taps keep showing the
     * loading message. Relative paths get UserPicture.PREFIX added in front.
     */
    private void loadHelpImage(String url, final boolean requestAfterLoad) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = UserPicture.PREFIX + url;
            }

            AvatarLoader.loadImageWithListener(this, url, drawImage, 7, new tu<String, rs>() {
                @Override
                public boolean a(Exception e, String model, un<rs> target, boolean isFirstResource) {
                    // Both listener callbacks return false, so the image library still handles the
                    // result on its own and sets the image into drawImage.
                    adLoaded = false;
                    return false;
                }

                @Override
                public boolean a(rs resource, String model, un<rs> target, boolean isFromMemoryCache, boolean isFirstResource) {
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
     * This flips the help image between shown and hidden, tracked by adShown. When hidden, it
     * fades in and holds near full alpha for about 3000 ms, then settles at 0.25, so it stays
     * faintly visible over the drawing. When shown, it fades from 0.25 to 0 over 500 ms and then
     * becomes INVISIBLE. The image is reloaded first if it has not loaded yet.
     */
    private void toggleHelpImageAlpha() {
        try {
            try {
                if (!adLoaded) {
                    loadHelpImage(helpImageUrl, false);
                }
                if (adShown) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(drawImage, "alpha", new float[]{0.25f, 0.00f});
                    animator.addListener(new AnimationListener() {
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
                    animator.addListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                // adShown is set when the animation starts, not when it ends, so a
                                // tap during the fade-in takes the hide branch.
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

    private void showBonusBanner() {
        try {
            YoYo.with(Techniques.BounceInDown)
                    .withListener(new AnimationListener() {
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

                                // The bonus banner stays on screen for 4000 ms after bouncing in,
                                // then fades out over 500 ms.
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
                    .withListener(new AnimationListener() {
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
     * The new size is stored for the current mode only: penSize when painting, brushLargeSize
     * otherwise. This lets each mode keep its own size. The sliding panel is then closed.
     */
    private void applyBrushSize(int size) {

        if (drawingView.getMode() == DrawingView.Mode.PAINTING) {
            penSize = size;
        } else {
            brushLargeSize = size;
        }

        drawingView.setBrushSize(size);

        slidingPanel.d();

    }

    private void applyBrushColor(int color) {
        selectedColor = color;
        setFillColor(color);
        drawingView.setColor(color);

        // This assumes colorPreview's background is a TransitionDrawable whenever the flag is set;
        // any other drawable would throw ClassCastException here.
        if (colorTransitionEnabled) {
            TransitionDrawable transition = (TransitionDrawable) colorPreview.getBackground();
            transition.startTransition(300);
        }
        slidingPanel.d();

    }

    /**
     * Empty or null messages are dropped before any UI work is posted.
     */
    private void showToastOnUi(String message, int showFor) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        runOnUiThread(
                ArgsTaskRelay02.create(this, message, showFor));

    }

    private void showHelpBanner(String message, int duration) {
        try {
            connectionLostBanner.setBackgroundResource(R.drawable.rect_blue_bottom_rounded);
            // If the banner is already visible, only the text and progress are updated.
            // helpDuration is set, and the slide-in played, only when the banner first appears.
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

    private void slideInHelpBanner() {
        if (connectionLostBanner != null) {
            if (connectionLostBanner.getVisibility() != View.VISIBLE) {
                try {
                    YoYo.with(Techniques.SlideInDown)
                            .withListener(new AnimationListener() {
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
     * Dismisses endDialog first. The banner's colour is reset to the light blue background only
     * after the slide-out ends, so the next showing starts from blue.
     */
    final void slideOutHelpBanner() {
        dismissDialog(endDialog);
        if (connectionLostBanner != null) {
            if (connectionLostBanner.getVisibility() == View.VISIBLE) {
                try {
                    YoYo.with(Techniques.SlideOutUp)
                            .withListener(new AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        finishing = false;
                                        int color = R.color.app_blue_light;
                                        DeviceUtils.tintBackground(getResources(), connectionLostBanner, color, R.drawable.rect_blue_bottom_rounded);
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
     * The finishing flag keeps the hide task from being queued more than once. It is cleared when
     * the slide-out animation ends, which allows a later hide.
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

    private void setHelpBannerRed() {
        connectionLostBanner.setBackgroundResource(R.drawable.rect_red_bottom_rounded);
    }

    public interface ActionCallback {
        void onComplete();
    }

    /**
     * value gives each state a fixed number, separate from its ordinal.
     */
    public enum PurchaseState {
        notSet(0), waiting(1), bought(2);

        public final int value;

        private PurchaseState(int value) {
            this.value = value;
        }
    }

}
