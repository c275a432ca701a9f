package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import ir.talbetro.boom.model.GameChatModel;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.service.gamesocket.GameSocketService;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
import ir.talbetro.boom.ui.customui.DrawingView;
import ir.talbetro.boom.ui.customui.GuessView;
import ir.talbetro.boom.ui.customui.PagerSlidingTabStrip;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.TimerView;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.AvatarLoader;
import unnamed.ItemClickListener;
import unnamed.AnimationListener;
import unnamed.PaintingListener;
import unnamed.QueryListener;
import unnamed.GameTouchListener;
import unnamed.GameCategoryClickListener;
import unnamed.HelpImageStartTask;
import unnamed.GameCallback;
import unnamed.PanelOverlayClickListener;
import unnamed.WordTextLayoutTask;
import unnamed.GameIntCallback;
import unnamed.ScrollToEndTask;
import unnamed.RightTabClickListener;
import unnamed.LeftTabClickListener;
import unnamed.ChatButtonClickListener;
import unnamed.StickerButtonClickListener;
import unnamed.ChatOverlayClickListener;
import unnamed.HelpIconAnimationTask;
import unnamed.HelpIconPulseRetryTask;
import unnamed.ToolsPagerAdapter;
import unnamed.GameChatAdapter;
import unnamed.DialogHelper;
import unnamed.DrawTool;
import unnamed.DrawListener;
import unnamed.ToastHelper;
import unnamed.ViewUtils;
import unnamed.NumberWordCodec;
import unnamed.NumberFormatter;
import unnamed.CountdownTimer;
import unnamed.CountdownListener;

public class GameActivity extends BaseAppCompatActivity {

    public static String coinCostKey = "wFyP#jFgA";
    TextView eraserButton;
    TextView hintText;
    TextView redoButton;
    TextView toolTitleText;
    ImageView avatarImage;
    ViewPager drawingOptionPager;
    RelativeLayout avatarContainer;
    View chatListOverlay;
    View drawOverlay;
    View stickerOverlay;
    RelativeLayout chatLayer;
    ListView chatListView;
    FloatingActionButton chatButton;
    RelativeLayout stickerPanel;
    ListView stickerListView;
    SlidingUpPanelLayout slidingPanel;
    FloatingActionButton drawOpenStickersButton;
    RelativeLayout drawSendStickerContainer;
    RelativeLayout firstAvatarContainer;
    ImageView firstAvatarImage;
    ImageView secondAvatarImage;
    RelativeLayout answerPanel;
    private FloatingActionButton fabAction;
    private LinearLayout helpImageCoinCountContainer;
    private TextView helpImageCoinIcon;
    private TextView helpImageCoinCount;
    private TextView helpImageIcon;
    LinearLayout gameConnectionLostBannerContainer;
    private TextView gameConnectionLostDescription;
    private ProgressView gameConnectionLostProgress;
    private RelativeLayout categoryIconContainer;
    private FloatingActionButton categoryButton;
    private TextView draw_categoryIcon;
    private ImageView guess_categorySvgIcon;
    private RelativeLayout bonusOverlay;
    private RelativeLayout drawingContainer;
    private DrawingView drawingView;
    private ImageView drawImage;
    private ProgressView drawTimerProgress;
    private TimerView drawingTimerDisplay;
    CountdownTimer drawCountdown;
    RelativeLayout roundDescriptionPanel;
    private RelativeLayout rateContainer;
    private MaterialRatingBar firstRatingBar;
    private MaterialRatingBar secondRatingBar;
    private RelativeLayout helpImageContainer;
    private Profile userProfile;
    UserSerializer opponentUser;
    int categoryId;
    private boolean chatScrolled;
    private PanelCallback panelCallback;
    private int screenHeight;
    private int screenWidth;
    private String helpImageUrl;
    int firstRoundType;
    private ToolsPagerAdapter pagerAdapter;
    CHorizentalScrollView horizontalScroll;
    ViewAnimator viewAnimator;
    RelativeLayout gameLayout;
    GuessView guessView;
    TextView leftTabButton;
    TextView rightTabButton;
    TextView label;
    TextView wordText;
    TextView guessWordTextScaled;
    TextView secondHintText;
    TextView colorPreview;
    TextView markerButton;
    public final int gameMode;
    private final long delayMillis;
    private boolean tabChanged;
    private boolean chatOpened;
    private int currentColor;
    private int penSize;
    private int brushLargeSize;
    private String[] wordChoices;
    List<GameChatModel> chatMessages;
    Handler uiHandler;
    int wordIndex;
    private int currentPage;
    private boolean freeHelpAvailable;
    private CountdownListener countdownListener;
    private PaintingListener drawingListener;
    private View.OnClickListener toolClickListener;
    private ItemClickListener chatItemListener;
    Runnable delayedTask;
    Runnable periodicTask;
    Runnable followUpTask;
    SlidingUpPanelLayout.PanelSlideListener panelListener;
    private PurchaseState helpState;
    private View.OnClickListener showHelpImageClickListener;
    DrawTool drawSession;
    DrawListener guessSession;

    public interface PanelCallback {
        void invoke();
    }

    private void showGuessCategoryDialog(Category category, View view) {
        String guessDialogText = getString(R.string.wordInWitchCategory_guess, category.name);
        ToastHelper.showMessage(this, guessDialogText);
    }

    private void positionRoundDescriptionPanel() {
        int baseDimension = getResources().getDimensionPixelSize(R.dimen.round_description_dialog_width);
        // The width is widened by a fifth of the dimension: a 250 px base gives 50 px extra and a
        // 300 px panel.
        int extraOffset = baseDimension / 5;
        int calculatedWidth = baseDimension + extraOffset;
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(calculatedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParams.addRule(RelativeLayout.BELOW, R.id.scoreContainer);
        int margin = getResources().getDimensionPixelSize(R.dimen.global_padding_xLarge);
        // The top margin is half of what remains after subtracting the panel's current height from
        // screenWidth, so the panel must already be measured; an unmeasured panel reports height 0
        // and gets half of screenWidth.
        bannerParams.setMargins(margin, (screenWidth - roundDescriptionPanel.getHeight()) / 2, margin, 0);
        roundDescriptionPanel.setLayoutParams(bannerParams);
        roundDescriptionPanel.requestLayout();
    }

    private void showStickerPanel(View view) {
        // The panel animates in only when it is not already visible, so repeated taps do not
        // restart the bounce.
        if (stickerPanel.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.BounceInUp)
                    .withListener(new AnimationListener() {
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
        DialogHelper.showDialogModel(getNavigationHost(), new QueryListener() {
            @Override
            public void onQuery(String stickerCode) {
                AvatarLoader.loadImage(GameActivity.this,firstAvatarImage,stickerCode);
                GameSocketService.getInstance().sendStickerMessage(stickerCode);

                if (firstRoundType == 0) {
                    setAvatarSelected(firstAvatarContainer,true);
                } else if (firstRoundType == 1) {
                    setAvatarSelected(drawSendStickerContainer,true);
                }

            }
        });

    }

    private void hideStickerPanel(View view) {
        hideViewPair(stickerOverlay, stickerPanel);
    }

    /**
     * value holds the numeric code of each state, from 0 to 2.
     */
    public enum PurchaseState {
        notSet(0),
        waiting(1),
        bought(2);

        public final int value;

        PurchaseState(int val) {
            this.value = val;
        }
    }

    private void initDrawMode() {
        penSize = getResources().getInteger(R.integer.pen_size_1);
        brushLargeSize = getResources().getInteger(R.integer.brush_size_4);


        drawingTimerDisplay = (TimerView) findViewById(R.id.matchActivity_timer_drawing);
        drawingTimerDisplay.setCounterTime(String.valueOf(200));

        drawTimerProgress = (ProgressView) findViewById(R.id.matchActivity_timer_progress_drawing);
        drawTimerProgress.setProgress(1f);
        // The countdown runs for 200 seconds, matching the 200 shown on the timer display just
        // above; the two values must change together.
        drawCountdown = new CountdownTimer(this, drawTimerProgress, drawingTimerDisplay.getCounter(),
                200 * 1000,
                countdownListener);

        drawingContainer = (RelativeLayout) findViewById(R.id.drawingContainer);
        // The drawing area and help image are made square by using the screen width as their
        // height.
        drawingContainer.getLayoutParams().height = screenWidth;

        bonusOverlay = (RelativeLayout) findViewById(R.id.helpImageTextContainer);
        drawImage = (ImageView) findViewById(R.id.helpImage);
        // The help image starts fully transparent so it stays invisible until it is revealed.
        drawImage.setAlpha(0.0f);
        drawImage.getLayoutParams().height = screenWidth;
        drawImage.setOnTouchListener(GameTouchListener.create(this));
        loadHelpImage(helpImageUrl, false);


        drawingView.setMode(DrawingView.DrawingMode.PAINTING);
        drawingView.setDrawingListener(drawingListener);

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) guessWordTextScaled.getLayoutParams();
        // The scaled word sits 35 dp above the bottom of the square drawing area.
        layout.topMargin = screenWidth - AppUtils.dpToPx(getResources(), 35);
        guessWordTextScaled.setLayoutParams(layout);


        categoryIconContainer = (RelativeLayout) findViewById(R.id.draw_categoryIconContainer);
        try {
            draw_categoryIcon = (TextView) findViewById(R.id.draw_categoryIcon);
            guess_categorySvgIcon = (ImageView) findViewById(R.id.draw_categorySvgIcon);
            categoryButton = (FloatingActionButton) findViewById(R.id.draw_btnCategoryIcon);
            Category category = AppSession.getInstance().getCategoryById(categoryId);
            // An empty color hides the container, but the parse below still runs on "#" alone and
            // throws, so the catch block handles this case as well.
            if (TextUtils.isEmpty(category.color)) {
                categoryIconContainer.setVisibility(View.GONE);
            }

            // A malformed color string throws here; the catch below hides the whole category icon
            // rather than showing a button with a wrong color.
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
        gameConnectionLostBannerContainer = (LinearLayout) findViewById(R.id.drawConnectionLostBannerContainer);
        gameConnectionLostDescription = (TextView) findViewById(R.id.drawConnectionLostDescription);
        gameConnectionLostProgress = (ProgressView) findViewById(R.id.drawConnectionLostCounterProgress);
        gameConnectionLostProgress.a();
        // Without a help image the help button is hidden and made unclickable, and the answer
        // panel is re-anchored to the bottom of the parent to fill the freed space.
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
            // With free helps left, the badge shows the free count and keeps pulsing; otherwise it
            // shows the coin price decoded from coinCostKey and does not pulse.
            if (AppSession.getInstance().getFreeHelpImageCount() > 0) {
                helpImageCoinIcon.setVisibility(View.GONE);
                helpImageCoinCount.setText(getString(R.string.free_badge, NumberFormatter.formatNumber(AppSession.getInstance().getFreeHelpImageCount())));
                helpImageCoinCountContainer.setBackgroundResource(R.drawable.oval_green_border);
                // freeHelpAvailable must be set before refreshHelpCoinBadge, which only pulses
                // while it is true.
                freeHelpAvailable = true;
                refreshHelpCoinBadge();
            } else {
                freeHelpAvailable = false;
                helpImageCoinCountContainer.setBackgroundResource(R.drawable.oval_green_border);
                helpImageCoinCount.setText(NumberFormatter.localizeDigits(String.valueOf(NumberWordCodec.decodeNumber(GameActivity.coinCostKey))));
            }

            // The help image flow starts after a 3000 ms delay, and only when a help image URL
            // exists.
            uiHandler.postDelayed(HelpImageStartTask.create(this), 3000);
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

        // Without an opponent the right side shows the unknown name, the default nickname and an
        // empty avatar link.
        if (opponentUser != null) {
            txtUserNameRight.setText(opponentUser.getDisplayName());
            // An empty opponent nickname falls back to the default nickname.
            if (!TextUtils.isEmpty(opponentUser.getNickName())) {
                txtNickNameRight.setText(opponentUser.getNickName());
            } else {
                txtNickNameRight.setText(getString(R.string.defultNickName));
            }
            AvatarLoader.loadPicHolderImageDefault(this,enemyPicHolder, opponentUser.getAvatarLink(),opponentUser.getSex());

        } else {
            txtUserNameRight.setText(getString(R.string.unknown));
            txtNickNameRight.setText(getString(R.string.defultNickName));
            AvatarLoader.loadPicHolderImageDefault(this,enemyPicHolder,"",0);
        }

        avatarContainer.setOnClickListener(toolClickListener);
        avatarImage.setOnClickListener(toolClickListener);
        secondHintText.setOnClickListener(toolClickListener);
        markerButton.setOnClickListener(toolClickListener);
        eraserButton.setOnClickListener(toolClickListener);
        colorPreview.setOnClickListener(toolClickListener);
        hintText.setOnClickListener(toolClickListener);
        redoButton.setOnClickListener(toolClickListener);


        final PagerSlidingTabStrip drawingToolsPagerIndicatorStrip = (PagerSlidingTabStrip) findViewById(R.id.drawingOptionTab);
        pagerAdapter = new ToolsPagerAdapter(this, drawSession, guessSession, getLeftScore(), getRightScore(), getDrawScore());
        pagerAdapter.setCurrentView(drawingOptionPager);
        drawingOptionPager.setAdapter(pagerAdapter);
        // Keeping three offscreen pages with the pager opened on page 3 keeps the other tool pages
        // alive; currentPage must start equal to the selected item so the first selection is
        // compared correctly.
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
                // Reselecting the current page only re-highlights it; a real change resets the old
                // tab, expands the panel and records the new page.
                if (page != currentPage) {
                    resetTab(currentPage);
                    highlightTab(page);

                    tabChanged = true;
                    // Page 0 expands the panel to the top, every other page expands it normally.
                    if (page == 0) {
                        expandDrawPanelToTop();
                    } else {
                        expandDrawPanel();
                    }
                    currentPage = page;
                    // Leaving page 0 resets the color preview's transition, so its background must
                    // be a TransitionDrawable.
                    if (page != 0) {
                        TransitionDrawable d2 = (TransitionDrawable) colorPreview.getBackground();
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

        slidingPanel.setOverlayed(true);
        panelCallback = GameCallback.create(this);
        slidingPanel.setPanelSlideListener(panelListener);

        drawOverlay.setOnClickListener(PanelOverlayClickListener.create(this));
        RelativeLayout.LayoutParams paramsC = (RelativeLayout.LayoutParams) wordText.getLayoutParams();
        // The word text is pushed down by a third of the screen height before its layout pass;
        // WordTextLayoutTask then runs after layout is known.
        paramsC.setMargins(0, (screenHeight / 3), 0, 0);
        wordText.post(WordTextLayoutTask.create(this));



        drawingView.setBrushSize(penSize);
        currentColor = getResources().getColor(R.color.color_default);
        drawingView.setColor(currentColor);
        setFillColor(currentColor);
        // wordIndex must be a valid index into wordChoices before setup, or this throws.
        label.setText(wordChoices[wordIndex]);
        wordText.setText(wordChoices[wordIndex]);

        horizontalScroll.setScrollLeftListener(GameIntCallback.create(this));
        horizontalScroll.post(ScrollToEndTask.create(this));
        // The right tab is shown only if the chat row has not been scrolled yet.
        if (!chatScrolled) {
            showRightTab();
        }

        rightTabButton.setOnClickListener(RightTabClickListener.create(this));

        leftTabButton.setOnClickListener(LeftTabClickListener.create(this));

        // The drawing panel starts hidden after all its listeners are in place.
        setDrawPanelHidden();


        chatMessages = GameChatModel.createGameChatLis(getResources().getStringArray(R.array.gameChatList));
        GameChatAdapter chatListAdapter = new GameChatAdapter(this, chatMessages);
        chatListAdapter.setListener(chatItemListener);
        chatListView.setAdapter(chatListAdapter);

        chatButton.setOnClickListener(ChatButtonClickListener.create(this));

        drawOpenStickersButton.setOnClickListener(StickerButtonClickListener.create(this));

        chatListOverlay.setOnClickListener(ChatOverlayClickListener.create(this));

        setupAvatar();

    }




    private boolean handleDrawTouch(View view, MotionEvent event) {
        return drawingView.onTouchEvent(event);
    }




    private void showDrawCategoryDialog(Category category, View view) {
        String drawDialogText = getString(R.string.wordInWitchCategory_draw, category.name);
        ToastHelper.showMessage(this, drawDialogText);
    }




    private void scrollToChatTab() {
        chatOpened = true;
        // Only the first opening scrolls the row to its end; chatOpened is set either way so
        // collapseSlidingPanel knows to act.
        if (!chatScrolled) {
            horizontalScroll.smoothScrollTo(horizontalScroll.getWidth(), 0);
            showRightTab();
        }
    }

    private void collapseSlidingPanel(View view) {
        // Collapses only after the chat was opened through scrollToChatTab, then clears the flag
        // so a second tap does nothing.
        if (chatOpened) {
            slidingPanel.d();
            chatOpened = false;
        }
    }

    private void shrinkTitleText() {
        // A word that wraps onto more than one line gets a smaller title and label so it fits.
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

    private void scrollToEnd() {
        // fullScroll alone may not reach the end before layout settles, so an explicit scrollTo to
        // the view width follows.
        horizontalScroll.fullScroll(View.FOCUS_RIGHT);
        horizontalScroll.scrollTo(horizontalScroll.getWidth(), 0);
    }

    private void showOptionsTab(View view) {
        scrollPanelToTop();
        showLeftTab();

    }

    private void scrollToChatEnd(View view) {
        horizontalScroll.fullScroll(View.FOCUS_RIGHT);
        horizontalScroll.scrollTo(horizontalScroll.getWidth(), 0);
        showRightTab();
    }

    private void showChatListPanel(View view) {
        // Opening the chat list first closes the sliding panel when it is open, so the two layers
        // never show together.
        if (chatLayer.getVisibility() != View.VISIBLE) {
            if (slidingPanel.e()) {
                slidingPanel.d();
            }
            YoYo.with(Techniques.BounceInUp)
                    .withListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Visibility is switched on when the bounce starts, so the view never
                            // appears before its animation.
                            chatLayer.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration(500)
                    .playOn(chatLayer);
            // The overlay is reset to full opacity because hiding may have faded it out.
            chatListOverlay.setAlpha(1f);
            chatListOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void pickSecondAvatar(View view) {
        DialogHelper.showDialogModel(getNavigationHost(), new QueryListener() {
            @Override
            public void onQuery(String stickerCode) {
                // The sticker is shown on the second avatar, sent to the opponent, and the
                // container matching the first round type is marked selected; other round types
                // mark nothing.
                AvatarLoader.loadImage(GameActivity.this,secondAvatarImage,stickerCode);

                GameSocketService.getInstance().sendStickerMessage(stickerCode);

                if (firstRoundType == 0) {
                    setAvatarSelected(firstAvatarContainer,true);
                } else if (firstRoundType == 1) {
                    setAvatarSelected(drawSendStickerContainer,true);
                }

            }
        });
    }

    private void hideChatListPanel(View view) {
        if (chatLayer.getVisibility() == View.VISIBLE) {
            hideViewPair(chatListOverlay, chatLayer);
        }
    }

    private void refreshHelpCoinBadge() {

        try {
            // The badge re-pulses itself from the pulse's completion callback for as long as free
            // helps remain; clearing freeHelpAvailable stops the loop after the current pulse.
            if (freeHelpAvailable)
                ViewUtils.pulseSlow(helpImageCoinCountContainer, new Runnable() {
                    @Override
                    public void run() {
                        refreshHelpCoinBadge();
                    }
                });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startHelpIconPulse() {
        try {
            // The icon shakes only while it is visible and the help is not bought; each shake ends
            // by calling back here, so the loop stops once either condition fails.
            if (helpImageIcon.getVisibility() == View.VISIBLE && helpState != PurchaseState.bought) {
                helpImageIcon.post(HelpIconAnimationTask.create(this));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateHelpIcon() {
        try {
            // The pivot is set to the icon center so the shake rotates in place; width and height
            // are zero before layout.
            helpImageIcon.setPivotX(helpImageIcon.getWidth() / 2);
            helpImageIcon.setPivotY(helpImageIcon.getHeight() / 2);


            // The shake lasts 1000 ms with a 1.2 scale and then schedules the next round.
            ViewUtils.shakeWithRotation(helpImageIcon, 1000, 1.2f, HelpIconPulseRetryTask.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void retryHelpIconPulse() {
        startHelpIconPulse();
    }

    private void showRightTab() {

        // Showing one tab button hides the other when the animation starts, so exactly one stays
        // visible.
        if (rightTabButton.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            rightTabButton.setVisibility(View.VISIBLE);
                            leftTabButton.setVisibility(View.INVISIBLE);
                        }
                    })
                    .duration(500)
                    .playOn(rightTabButton);
        }
    }

    private void showLeftTab() {

        if (leftTabButton.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            leftTabButton.setVisibility(View.VISIBLE);
                            rightTabButton.setVisibility(View.INVISIBLE);
                        }
                    })
                    .duration(500)
                    .playOn(leftTabButton);
        }
    }
}
