/*
 * Shows a paged, ranked gallery of topic drawings in a grid, plus a full-screen slideshow pager
 * over the same drawings list, with a countdown timer, per-slide voting and saving. loadDrawings
 * fetches one page at a time. The first page goes through showDrawingsWithAnimation, later pages
 * are appended to the grid directly, and every non-empty page is also added to drawings, which the
 * slide adapter and the vote and save handlers index by position. Tapping a grid cell maps its
 * position to a drawings index and opens the slideshow. The slideshow's page listener keeps
 * currentPosition, the score text and the foreground and background user detail views in step
 * while swiping. Votes are tracked per position in voteStates and votedScores, paging, timer and
 * slideshow state goes into the saved-instance bundle in e() and is read back in a(), and back
 * presses pass through backPressListener so an open slideshow closes before the fragment is left.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.DrawCompetitionListResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionModel;
import ir.talbetro.boom.model.rest.RandomWord;
import ir.talbetro.boom.ui.activity.DrawingActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.DigitalTimer;
import ir.talbetro.boom.ui.customui.HeaderGridView;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.photoview.PhotoView;
import ir.talbetro.boom.ui.customui.photoview.PhotoViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;

public class DrawCompetitionFragment3 extends TitledFragment {


    private RelativeLayout toolbar;
    private DigitalTimer digitalTimer;
    private HeaderGridView galleryGrid;
    private DrawCompetitionAdapter drawAdapter;
    private RelativeLayout headerContainer;
    private TextView toolbarTitle;
    private View actionbarShadow;
    private FloatingActionButton likeButton;
    private PhotoViewPager slideShowPager;
    private RelativeLayout slideShowContainer;
    private DrawingSlideAdapter slideAdapter;
    private TextView scoreText;
    /**
     * Foreground views show the user of the current slide and background views the user of the
     * slide being swiped toward; onPageScrolled cross-fades between the two sets.
     */
    private RelativeLayout foregroundDetailContainer, backgroundDetailContainer;
    private PicHolder foregroundAvatar, backgroundAvatar;
    private TextView foregroundName, backgroundName;
    private TextView foregroundDetail, backgroundDetail;
    /**
     * loadingProgress covers the first-page load and horizontalProgress later pages; loadDrawings
     * picks one by the value of page.
     */
    private ProgressView loadingProgress, horizontalProgress;
    private NoDataPage noDataPage;

    /**
     * Index into drawings of the slide on screen; set in onPageSelected and read by the save, like
     * and vote code.
     */
    private int currentPosition;
    /**
     * voteDrawing refuses to send a vote when the stored getLevel2 value is below this.
     */
    private final int minLevelForVote = 3;
    /**
     * Lower bounds for page alpha and scale in transformPage, so side pages never fade below 70%
     * or shrink below 92%.
     */
    private final float minAlpha = 0.7f;
    private final float minScale = 0.92f;
    /**
     * Drawing URL waiting for a storage permission result; null or empty when no save is pending.
     */
    private String pendingSavePath;
    private int screenWidth;
    /**
     * Vote state codes stored in voteStates. Being final ints with constant initializers, they are
     * compile-time constants, which is what lets likeClickListener use them as switch case labels.
     */
    private final int stateSending = 1;
    private final int stateSent = 2;
    private final int stateAlreadyVoted = 3;
    /**
     * Set by the scroll listener when the last row comes into view, cleared by appendDrawings and
     * by a failed load; it blocks repeated page requests from the same scroll.
     */
    private boolean isLoadingMore;
    /**
     * Index of the next page to request. Value 0 means the first page has not arrived yet, which
     * selects the full-screen progress, the timer setup and the no-data handling.
     */
    private int page = 0;
    /**
     * Every drawing loaded so far, in page order. The slide adapter, the vote code and the save
     * button all index it by position, so grid and pager positions must follow its order.
     */
    private List<DrawCompetitionModel> drawings = new ArrayList<>();
    /**
     * Seconds left as reported by the server or restored from the bundle, counted from
     * timerBaseAt; e() subtracts the time elapsed since then when saving.
     */
    private int remainingSeconds = 0;
    private long timerBaseAt;
    /**
     * Both maps are keyed by drawings index: voteStates holds a state code for votes being sent or
     * already cast, votedScores the score to show after this user's own successful vote. Neither
     * is written to the bundle.
     */
    private HashMap<Integer, Integer> voteStates = new HashMap<>();
    private HashMap<Integer, Integer> votedScores = new HashMap<>();
    /**
     * True while the slideshow overlay is shown; set at the start of the slide-in animation and
     * cleared at the end of the slide-out.
     */
    private boolean isSlideShowVisible = false;
    /**
     * Becomes false when showNoDataPage runs, for an empty or not-found first page; the scroll
     * listener then requests no more pages.
     */
    private boolean hasMoreItems = true;
    /**
     * Shared handler for the delayed help, winners, auto-click and highlight runnables.
     */
    private Handler handler = new Handler();
    /**
     * Image id to open in the slideshow once the first page arrives; a negative value means none.
     */
    private int highlightImageId = -1;
    /**
     * Topic id and word come from the latest page response; the id is passed on when starting a
     * drawing and the word fills the toolbar title.
     */
    private int topicId = -1;
    private String topicWord = "";
    /**
     * Guards loadDrawings so only one page request is in flight; both callbacks clear it.
     */
    private boolean isRequestingPage = false;
    /**
     * Loading dialog shown during the random-word request; dismissRequest closes it and sets this
     * back to null.
     */
    private LoadingDialog requestHandle;

    public DrawCompetitionFragment3() {

    }

    /**
     * Inflates the layout, hides the activity toolbar and installs backPressListener, then either
     * rebuilds the screen from the saved bundle or starts the first page load. Returns the
     * inflated view.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_topic_draw, container, false);
        // The topicHelpDialog flag decides whether setupViews highlights the help button and
        // clicks it automatically.
        boolean showHelp = AppPreferences.getFlag(m(), "topicHelpDialog");
        ((MainActivity) m()).hideToolbar();
        ((MainActivity) m()).setBackPressListener(backPressListener);
        // Restores the fields written by e(). The timer base is reset to now because the saved
        // remainingSeconds already has the time elapsed before saving taken off.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            isSlideShowVisible = savedInstanceState.getBoolean("isSlideShowVisible");
            page = savedInstanceState.getInt("page");
            drawings = (List<DrawCompetitionModel>) savedInstanceState.getSerializable("drawings");
            hasMoreItems = savedInstanceState.getBoolean("hasMoreItems");
            remainingSeconds = savedInstanceState.getInt("remainingSeconds");
            timerBaseAt = SystemClock.elapsedRealtime();
            topicId = savedInstanceState.getInt("topicId");
            topicWord = savedInstanceState.getString("topicWord");
        }
        setupViews(v, showHelp);
        // With drawings restored, the grid is refilled from them instead of from the server. The
        // cleared adapter is set again, and paging is re-armed with hasMoreItems true whatever
        // value was saved.
        if (drawings != null && drawings.size() > 0) {
            try {
                drawAdapter.clearItems();
                galleryGrid.setAdapter(drawAdapter);
                setHasMoreItems(true);
                hideProgress(loadingProgress);
                hideProgress(horizontalProgress);
                // The timer restarts only when some time was left at save time; zero leaves it
                // hidden.
                if (remainingSeconds > 0) {
                    digitalTimer.setVisibility(View.VISIBLE);
                    digitalTimer.setBaseTime(remainingSeconds);
                    digitalTimer.start();
                }
                showDrawingsWithAnimation(drawings);
                // The overlay is made visible directly, without the slide-in animation, and
                // showSlide then rebinds the score and user views for the saved position.
                if (isSlideShowVisible) {
                    slideShowContainer.setVisibility(View.VISIBLE);
                    showSlide(currentPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // No drawings were restored, either on a fresh start or with an empty saved list, so
            // the page held in page is fetched; it is 0 on a fresh start.
            loadDrawings();
        }

        return v;
    }
    /**
     * Finds and wires every view. It must run before any load or restore step, because those use
     * the views and adapters created here.
     */
    private void setupViews(View view, boolean showHelp) {
        boolean isSmall =  ViewUtils.isSmallScreen(m());
        // Screen width in pixels sizes the grid adapter cells, the square align view and the
        // minimum width of slideshow images.
        screenWidth = m().getWindowManager().getDefaultDisplay().getWidth();
        loadingProgress = (ProgressView) view.findViewById(R.id.loading_screen);
        horizontalProgress = (ProgressView) view.findViewById(R.id.horizontalProgressBar);
        noDataPage = (NoDataPage) view.findViewById(R.id.noDataPage);
        // The retry button of the load error page asks for the first page again.
        noDataPage.setButtonClickListener(v -> loadDrawings());
        final com.rey.material.widget.TextView btnShowHelp = (com.rey.material.widget.TextView) view.findViewById(R.id.btnShowHelp);
        final com.rey.material.widget.TextView btnShowWinners = (com.rey.material.widget.TextView) view.findViewById(R.id.btnShowWinners);
        // Both buttons run their work 400 ms later through runnables posted on the shared handler.
        btnShowHelp.setOnClickListener(this::scheduleHelpAnimation);
        btnShowWinners.setOnClickListener(this::scheduleWinnersAnimation);
        galleryGrid = (HeaderGridView) view.findViewById(R.id.galleryGrid);
        galleryGrid.setNumColumns(ViewUtils.getGridColumns(m()));
        galleryGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem equals totalItemCount when the bottom of the grid is on screen.
                final int lastItem = firstVisibleItem + visibleItemCount;
                try {
                    // Reaching the last visible row arms isLoadingMore once; it is cleared by
                    // appendDrawings or a failed request, so a page that returns no drawings leaves
                    // it set and no further page is requested.
                    if (!isLoadingMore && hasMoreItems && lastItem == totalItemCount) {
                        isLoadingMore = true;
                        // The first page is requested from a(), so the scroll listener only
                        // fetches later pages, and only once the grid already holds items.
                        if (page > 0 && drawAdapter.getCount() > 0) {
                            loadDrawings();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // An empty header row is added to the grid; addLeagueHeader later inflates the header
        // layout into it.
        headerContainer = new RelativeLayout(m());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(params);
        headerContainer.setGravity(RelativeLayout.CENTER_IN_PARENT);
        galleryGrid.addHeaderView(headerContainer);
        drawAdapter = new DrawCompetitionAdapter(m(), screenWidth,isSmall);
        galleryGrid.setAdapter(drawAdapter);
        // Applies the current hasMoreItems, which may have been restored from the bundle.
        setHasMoreItems(hasMoreItems);
        galleryGrid.setOnItemClickListener(gridItemClickListener);
        toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.topic_toolbar_bg);
        actionbarShadow = view.findViewById(R.id.actionbarShadow);
        digitalTimer = (DigitalTimer) view.findViewById(R.id.digital_timer);
        toolbarTitle = (TextView) view.findViewById(R.id.txtToolbarTitle);
        TextView btn = (TextView) view.findViewById(R.id.helpBtn);
        // With the help flag set, the button gets the active background and PerformClickRunnable
        // clicks it automatically after 2.5 seconds.
        if (showHelp) {
            btn.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
        } else {
            btn.setBackgroundResource(R.drawable.toolbar_help_button_bg);
        }
        if (showHelp) {
            handler.postDelayed(PerformClickRunnable.create(btn), 2500);
        }
        btn.setOnClickListener(ToggleClickListener3.create(this));
        TextView back = (TextView) view.findViewById(R.id.backBtn);
        back.setOnClickListener(ActionClickListener.create(this));
        slideShowContainer = (RelativeLayout) view.findViewById(R.id.slideShowContainer);
        slideShowPager = (PhotoViewPager) view.findViewById(R.id.drawingSlideShowPager);
        likeButton = (FloatingActionButton) view.findViewById(R.id.likeButton);
        scoreText = (TextView) view.findViewById(R.id.txtScore);
        foregroundDetailContainer = (RelativeLayout) view.findViewById(R.id.user_detail_container_foreground);
        backgroundDetailContainer = (RelativeLayout) view.findViewById(R.id.user_detail_container_background);
        foregroundAvatar = (PicHolder) view.findViewById(R.id.user_avatar_foreground);
        foregroundAvatar.setCustomBackground(R.drawable.game_avatar_bg);
        backgroundAvatar = (PicHolder) view.findViewById(R.id.user_avatar_background);
        backgroundAvatar.setCustomBackground(R.drawable.game_avatar_bg);
        foregroundName = (TextView) view.findViewById(R.id.user_name_foreground);
        backgroundName = (TextView) view.findViewById(R.id.user_name_background);
        foregroundDetail = (TextView) view.findViewById(R.id.user_detail_foreground);
        backgroundDetail = (TextView) view.findViewById(R.id.user_detail_background);
        TextView slideShowSaveBtn = (TextView) view.findViewById(R.id.slideShow_saveBtn);
        slideShowSaveBtn.setOnClickListener(RetryClickListener5.create(this));
        TextView slideShowCloseBtn = (TextView) view.findViewById(R.id.slideShow_closeBtn);
        slideShowCloseBtn.setOnClickListener(SlideShowCancelClickListener.create(this));
        View alignView = view.findViewById(R.id.alignView);
        // Gives alignView a height equal to the screen width, making it square.
        alignView.getLayoutParams().height = screenWidth;
        alignView.requestLayout();
        slideAdapter = new DrawingSlideAdapter();
        slideShowPager.setAdapter(slideAdapter);
        // transformPage scales and fades slideshow pages while swiping; false keeps the normal
        // drawing order of pages.
        slideShowPager.setPageTransformer(false, PageTransformer.create(this));
        slideShowPager.setOnPageChangeListener(slidePageListener);
        likeButton.setOnClickListener(likeClickListener);

        // On small screens the two buttons are set to 12 dip text.
        if (isSmall){
            TextView button1 =(TextView) view.findViewById(R.id.button_1);
            TextView button2 =(TextView) view.findViewById(R.id.button_2);
            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    private void scheduleHelpAnimation(View btn) {
        handler.postDelayed(ResetRunnable3.create(this), 400);
    }

    final void setMainMenuEnabled() {
        ((MainActivity) m()).setMainMenuEnabled(false);
    }

    private void scheduleWinnersAnimation(View btn) {
        handler.postDelayed(ReloadRunnable.create(this), 400);
    }


    /**
     * Does nothing while the slideshow is open. Otherwise it resets the topicHelpDialog preference
     * that a() reads, and plays a squeeze-bounce on the button with the runnable from
     * SyncRunnable2.create(this).
     */
    void showHelpOnce(View btn) {
        try {
            if (!isSlideShowVisible) {
                AppPreferences.resetFlag(m(), "topicHelpDialog");
                ViewAnimations.squeezeBounce(btn, SyncRunnable2.create(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showHelpDialog() {
        try {
            ((MainActivity) m()).showInfoDialog(R.string.helpDialogTitle, R.string.topic_competition_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the back-press listener first so backPressListener no longer intercepts, then
     * forwards the press.
     */
    void onBackClicked(View btn) {
        ((MainActivity) m()).setBackPressListener(null);
        m().onBackPressed();
    }

    /**
     * Saves the drawing of the slide on screen; onPageSelected keeps currentPosition in step with
     * the pager.
     */
    void onSaveClicked(View btn) {
        int remotePosition = currentPosition;
        final String imageUrl = drawings.get(remotePosition).getDrawingUrl();
        saveDrawing(imageUrl);
    }

    void onCloseSlideshowClicked(View btn) {
        hideSlideshow();
    }

    /**
     * Returns this for chaining. It must be set before the first page arrives, since only the
     * page-0 branch of onDrawingsLoaded checks it.
     */
    public DrawCompetitionFragment3 setHighlightImageId(int highlightImageId) {
        this.highlightImageId = highlightImageId;
        return this;
    }

    /**
     * position is the page's offset from the centre: 0 for the centred page and ±1 one page away.
     * Example: at position 0.2 the normalized value is 0.8, giving alpha 0.8 while scale clamps up
     * to 0.92; at position 1 alpha is 0.7 and scale is 0.92.
     */
    void transformPage(View page, float position) {
        try {
            final float normalizedposition = 1 - Math.abs(position);
            float alpha = normalizedposition > minAlpha ? normalizedposition : minAlpha;
            float scale = normalizedposition > minScale ? normalizedposition : minScale;
            page.setAlpha(alpha);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for a logged-in user. It shows a loading dialog and asks the server for the topic
     * word. Depending on the energy flag in the reply, it then opens the drawing screen or hands
     * the same word details to the activity's no-energy flow.
     */
    final void startRandomWord() {
        if (((MainActivity) m()).checkLoggedIn()) {
            try {
                // If creating the dialog fails, requestHandle stays null and dismissRequest then
                // does nothing.
                requestHandle = DialogFactory.createLoadingDialog(o());
            } catch (Exception e) {
                e.printStackTrace();
            }
            BoomApiClient.getMainInstance().getTopicWord(new Callback<RandomWord>() {

                @Override
                public void success(RandomWord w, Response response) {
                    try {
                        dismissRequest(requestHandle);
                        // The value from isE is stored before branching; the branch itself uses
                        // isHasEnergy.
                        BoomDatabase.getInstance().setHasEnergy(w.isE());
                        if (w.isHasEnergy()) {
                            // The guess word arrives Base64-encoded and is decoded before being
                            // passed on, together with the topicId from the last page response.
                            Intent i = DrawingActivity.createDrawingIntent(m(), w.getCat(), topicId, Base64Utils.decodeBase64(w.getGuessWord())
                                    , w.getWordSender(), w.getWordImage());
                            m().startActivity(i);
                        } else {
                            ((MainActivity) m()).handleNoEnergy(w.getCat(), 0, "", "", false, true, topicId, 0, "", Base64Utils.decodeBase64(w.getGuessWord())
                                    , w.getWordSender(), w.getWordImage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dismissRequest(requestHandle);
                    try {
                        ToastUtil.showMessage(m(), a(R.string.checkInternetConnectionAndRetry));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field. After dismissing, the field is set to null so a later call
     * does nothing; if dismiss throws, the field keeps its value.
     */
    private void dismissRequest(LoadingDialog requestHandle) {
        if (requestHandle != null) {
            try {
                requestHandle.dismiss();
                this.requestHandle = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the header layout into the grid's header container and refreshes the grid adapter.
     * Each call adds one more header view to the container.
     */
    private void addLeagueHeader() {
        try {
            LayoutInflater vi = (LayoutInflater) m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.header_draw_competition, null);
            headerContainer.setGravity(Gravity.CENTER);
            headerContainer.addView(v);
            drawAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the foreground user views. The container's click listener is built with userId so that
     * a tap knows which user was shown.
     */
    private void bindForeground(int userId, String avatarUrl, String name, String location, int gender, int age) {
        foregroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(m(), foregroundAvatar, avatarUrl, gender);
        foregroundName.setText(name);
        String detailText = a(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location);
        foregroundDetail.setText(detailText);
        foregroundDetailContainer.setOnClickListener(PositionClickListener2.create(this, userId));
    }

    /**
     * Opens the given user's profile through the activity, passing false as the first argument.
     */
    void onBackgroundProfileClick(int userId, View v) {
        ((MainActivity) m()).openUserProfile(false, userId);
    }

    /**
     * Works like bindForeground for the background views, and also resets the background avatar to
     * half scale, the size onPageScrolled starts from.
     */
    private void bindBackground(int userId, String avatarUrl, String name, String location, int gender, int age) {
        backgroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(m(), backgroundAvatar, avatarUrl, gender);
        backgroundName.setText(name);
        String detailText = a(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location);
        backgroundDetail.setText(detailText);
        backgroundAvatar.setScaleX(0.5f);
        backgroundAvatar.setScaleY(0.5f);
        backgroundDetailContainer.setOnClickListener(IndexedClickListener.create(this, userId));
    }

    void onForegroundProfileClick(int userId, View v) {
        ((MainActivity) m()).openUserProfile(false, userId);
    }

    /**
     * Requests the page held in page: the first page shows the full-screen progress, later pages
     * the horizontal bar. Calls made while a request is in flight are ignored.
     */
    private void loadDrawings() {
        if (!isRequestingPage) {
            isRequestingPage = true;
            if (page == 0) {
                showProgress(loadingProgress);
            } else {
                showProgress(horizontalProgress);
            }
            // Each reply carries a topic id, a topic word, the time left and one page of drawings.
            BoomApiClient.getMainInstance().getCompetitionDrawings("topic_ranking", page, new Callback<DrawCompetitionListResponse>() {
                @Override
                public void success(DrawCompetitionListResponse drawCompetitionListResponse, Response response) {
                    onDrawingsLoaded(drawCompetitionListResponse, response);
                }

                public void onDrawingsLoaded(DrawCompetitionListResponse result, Response response) {
                    isRequestingPage = false;
                    try {
                        hideProgress(loadingProgress);
                        hideProgress(horizontalProgress);
                        // Topic id and word are taken from every successful reply, including empty
                        // ones.
                        topicId = result.getTopicId();
                        topicWord = result.getTopicWord();
                        if (result.getDraws() != null && result.getDraws().size() > 0) {
                            // The first page opens any highlighted image, starts the countdown and
                            // hands the list to showDrawingsWithAnimation, which fills the grid.
                            // Later pages go straight to the grid adapter.
                            if (page == 0) {
                                if (highlightImageId >= 0) {
                                    scrollToHighlightedImage(result.getDraws());
                                }
                                // timerBaseAt marks when remainingSeconds was received, so e() can
                                // subtract the time elapsed since.
                                timerBaseAt = SystemClock.elapsedRealtime();
                                remainingSeconds = result.getTimeLeft();
                                if (remainingSeconds > 0) {
                                    digitalTimer.setVisibility(View.VISIBLE);
                                    digitalTimer.setBaseTime(remainingSeconds);
                                    digitalTimer.start();
                                }
                                showDrawingsWithAnimation(result.getDraws());
                            } else {
                                noDataPage.setVisibility(View.GONE);
                                appendDrawings(true, result.getDraws());
                                drawAdapter.notifyDataSetChanged();
                            }
                            // page advances only on a non-empty reply; an empty or failed reply
                            // leaves it unchanged, so the same page would be asked for again.
                            page++;
                            // drawings is appended after the grid adapter is fed, and the slide
                            // pager reads this same list, so slideAdapter.notifyDataSetChanged() below must run after
                            // this line to pick up the new count.
                            drawings.addAll(result.getDraws());
                            // While the pager is still on its first item, the foreground views are
                            // bound to the first drawing, so they are filled before any swipe.
                            if (slideShowPager.getCurrentItem() == 0) {
                                bindForeground(drawings.get(0).getUserId(), drawings.get(0).getAvatar(), drawings.get(0).getFullname(), drawings.get(0).getLocation(), drawings.get(0).getSex(), drawings.get(0).getAge());
                            }
                            slideAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page still starts the timer; passing null makes
                            // showDrawingsWithAnimation show the no-data page, which also stops
                            // paging.
                            if (page == 0) {
                                timerBaseAt = SystemClock.elapsedRealtime();
                                remainingSeconds = result.getTimeLeft();
                                if (remainingSeconds > 0) {
                                    digitalTimer.setVisibility(View.VISIBLE);
                                    digitalTimer.setBaseTime(remainingSeconds);
                                    digitalTimer.start();
                                }
                                showDrawingsWithAnimation(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Clears both guards so a later scroll or retry can request again.
                    isRequestingPage = false;
                    setLoadingMore(false);
                    hideProgress(loadingProgress);
                    hideProgress(horizontalProgress);
                    // Only a failed first page replaces the screen: not found shows the no-data
                    // page, any other error the error page with its retry button. A failed later
                    // page leaves the grid as it is.
                    if (page == 0) {
                        try {
                            if (RetrofitErrorHandler.isNotFound(error)) {
                                showNoDataPage();
                            } else {
                                showErrorPage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the toolbar title from topicWord, then fills the grid. If the toolbar is hidden, it
     * slides down after 600 ms and the grid is cleared and filled when that 250 ms animation ends.
     * If the toolbar is already visible, items are appended at once and the league header is
     * added. A null or empty list shows the no-data page on both paths.
     */
    private void showDrawingsWithAnimation(final List<DrawCompetitionModel> drawings) {
        toolbarTitle.setText(a(R.string.topic_word_of_week, this.topicWord));
        if (toolbar.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoYo.with(Techniques.SlideInDown).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    toolbar.setVisibility(View.VISIBLE);
                                    if (m() != null) {
                                        ((MainActivity) m()).hideActionbarShadow();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    actionbarShadow.setVisibility(View.VISIBLE);
                                    // The parameter shadows the drawings field: on the first page
                                    // it is the reply's list, on restore it is the field itself.
                                    if (drawings != null && drawings.size() > 0) {
                                        drawAdapter.clearItems();
                                        noDataPage.setVisibility(View.GONE);
                                        appendDrawings(true, drawings);
                                    } else {
                                        showNoDataPage();
                                    }

                                    ((MainActivity) m()).isInEnergyFlow();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(250).playOn(toolbar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 600);
        } else {
            try {
                actionbarShadow.setVisibility(View.VISIBLE);
                if (drawings != null && drawings.size() > 0) {
                    noDataPage.setVisibility(View.GONE);
                    appendDrawings(true, drawings);
                    drawAdapter.notifyDataSetChanged();
                    addLeagueHeader();
                } else {
                    showNoDataPage();
                }
                AppLogger.verbose("league adapter notify");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first drawing whose image id equals highlightImageId and opens its slide one
     * second later. The delay lets the rest of the first-page callback run, which adds the list to
     * drawings and notifies the slide adapter, so showSlide finds the index filled. If nothing
     * matches, nothing happens.
     */
    private void scrollToHighlightedImage(List<DrawCompetitionModel> drawings) {
        try {
            for (int i = 0; i < drawings.size(); i++) {
                if (drawings.get(i).getImageId() == highlightImageId) {
                    final int position = i;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showSlide(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoDataPage() {
        try {
            // Marking that there are no more items stops the scroll listener from requesting
            // pages; this page hides its button.
            setHasMoreItems(false);
            noDataPage.setVisibility(View.VISIBLE);
            noDataPage.setIconColor(n().getColor(R.color.gray160));
            noDataPage.setButtonBackground(R.drawable.button_gray_selector);
            noDataPage.setTextColor(n().getColor(R.color.white));
            noDataPage.setText(R.string.no_draw_competition);
            noDataPage.setIcon(R.string.icon_warning);
            noDataPage.resetButton();
            noDataPage.hideButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showNoDataPage, this keeps hasMoreItems and shows the retry button, whose listener
     * from setupViews calls loadDrawings again.
     */
    private void showErrorPage() {
        try {
            noDataPage.setVisibility(View.VISIBLE);
            noDataPage.setIconColor(n().getColor(R.color.gray160));
            noDataPage.setButtonBackground(R.drawable.button_gray_selector);
            noDataPage.setTextColor(n().getColor(R.color.white));
            noDataPage.setText(R.string.error_notification);
            noDataPage.setIcon(R.string.icon_warning);
            noDataPage.setButtonText(a(R.string.retry));
            noDataPage.resetButton();
            noDataPage.showButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress(ProgressView progress) {
        try {
            progress.setVisibility(View.VISIBLE);
            progress.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress(ProgressView progress) {
        progress.stop();
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * The grid's header row takes the first getNumColumns() positions, so subtracting the column
     * count turns a grid position into a drawings index: with 3 columns, position 5 opens drawing
     * 2.
     */
    void onGridItemClick(AdapterView<?> parent, View v, int pos, long id) {
        try {
            int remotePos = pos - galleryGrid.getNumColumns();
            showSlide(remotePos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pager to the index, shows the model's score and binds both the foreground and
     * background views to the same user before sliding the overlay in. currentPosition changes
     * only through onPageSelected, when the pager moves to a different item.
     */
    private void showSlide(int remotePos) {
        slideShowPager.setCurrentItem(remotePos);
        final DrawCompetitionModel model = drawings.get(remotePos);
        setScoreText(model.getScore());
        bindForeground(model.getUserId(), model.getAvatar(), model.getFullname(), model.getLocation(), model.getSex(), model.getAge());
        bindBackground(model.getUserId(), model.getAvatar(), model.getFullname(), model.getLocation(), model.getSex(), model.getAge());
        showSlideshow();
    }

    private void resetLikeButtonColor() {
        try {
            likeButton.setBackgroundColor(n().getColor(R.color.badge_red));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the 500 ms slide-in only if the overlay is not visible yet. The flag and visibility
     * are set when the animation starts, so the view is visible while it moves.
     */
    private void showSlideshow() {
        try {
            if (slideShowContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.SlideInUp).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            isSlideShowVisible = true;
                            slideShowContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500).playOn(slideShowContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the overlay out over 500 ms; it becomes INVISIBLE and isSlideShowVisible false only
     * when the animation ends.
     */
    private void hideSlideshow() {
        try {
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.SlideOutDown).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            isSlideShowVisible = false;
                            slideShowContainer.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500).playOn(slideShowContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the score text over 200 ms, writes the new score at the end, then bounces it back in
     * over another 200 ms.
     */
    private void animateScoreChange(final int score) {
        try {
            YoYo.with(Techniques.ZoomOut).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        setScoreText(score);
                        YoYo.with(Techniques.BounceIn).duration(200).playOn(scoreText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(200).playOn(scoreText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative scores format the absolute value and put the minus sign after the number: -5
     * becomes the formatted 5 followed by "-", inside the rankingScore string.
     */
    private void setScoreText(final int score) {
        scoreText.setVisibility(View.VISIBLE);
        if (score >= 0) {
            scoreText.setText(a(R.string.rankingScore, NumberFormatter.format(String.valueOf(score))));
        } else {
            scoreText.setText(a(R.string.rankingScore, NumberFormatter.format(String.valueOf(Math.abs(score))) + "-"));
        }
    }

    /**
     * Downloads at once when either storage permission is already granted. Otherwise it keeps the
     * URL in pendingSavePath and asks for both permissions with request code 25782; the retry
     * happens in onRequestPermissionResult when a PermissionResult event arrives.
     */
    public void saveDrawing(String url) {
        int hasReadPermission = ContextCompat.checkSelfPermission(m(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWritePermission = ContextCompat.checkSelfPermission(m(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasReadPermission == PackageManager.PERMISSION_GRANTED || hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            AppLogger.log("DB", "PERMISSION GRANTED");
            AppUtils.downloadDrawing(m(), url);
        } else {
            pendingSavePath = url;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 25782);
        }
    }

    /**
     * A permission result retries a pending save once, if storage access is now granted.
     */
    @Subscribe
    public void onRequestPermissionResult(PermissionResult result) {
        if (!TextUtils.isEmpty(pendingSavePath)) {
            if (AppUtils.hasStoragePermission(m())) {
                AppUtils.downloadDrawing(m(), pendingSavePath);
            }
            // Cleared whether or not permission was granted, so a later PermissionResult event
            // does not start this download.
            pendingSavePath = null;
        }
    }


    @Override
    public int getTitleResId() {
        return R.string.competition;
    }

    /**
     * Registers with EventBus so onRequestPermissionResult receives PermissionResult events, and
     * h() unregisters. EventBus throws if the same subscriber registers twice, so the two calls
     * must stay paired.
     */
    @Override
    public void g() {
        super.g();
        EventBus.getDefault().register(this);
    }

    @Override
    public void h() {
        super.h();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes this fragment's back-press listener from the activity.
     */
    @Override
    public void z() {
        super.z();
        try {
            ((MainActivity) m()).setBackPressListener(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the state that a() reads back. remainingSeconds is reduced by the whole seconds since
     * timerBaseAt and floored at 0: with 600 left and 125.4 s elapsed, 475 is saved.
     */
    @Override
    public void e(Bundle outState) {
        super.e(outState);
        try {
            outState.putInt("currentPosition", currentPosition);
            outState.putBoolean("isSlideShowVisible", isSlideShowVisible);
            outState.putInt("page", page);
            // drawings is cast to Serializable and read back with getSerializable, so the list and
            // its models must be serializable.
            outState.putSerializable("drawings", (Serializable) drawings);
            outState.putBoolean("hasMoreItems", hasMoreItems());
            outState.putInt("remainingSeconds", Math.max(0, remainingSeconds - (int) ((SystemClock.elapsedRealtime() - timerBaseAt) / 1000)));
            outState.putString("topicWord", topicWord);
            outState.putInt("topicId", topicId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the paging flag and clears the load-more guard. Items are added only when the list is
     * non-empty and the adapter is a BaseListAdapter, and the list is cast unchecked to drawing
     * models.
     */
    public void appendDrawings(boolean hasMoreItems, List<?> data) {
        setHasMoreItems(hasMoreItems);
        setLoadingMore(false);
        if (data != null && data.size() > 0 && drawAdapter instanceof BaseListAdapter) {
            drawAdapter.addItems((List<DrawCompetitionModel>) data);
        }
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
    }

    /**
     * Nothing happens when not logged in, and below level minLevelForVote a message is shown
     * instead. Otherwise the position is marked as sending, so further like taps only show a
     * message, and the vote is sent for the image id.
     */
    private void voteDrawing(final int position, int imageId) {
        if (((MainActivity) m()).checkLoggedIn()) {
            if (BoomDatabase.getInstance().getLevel2() < minLevelForVote) {
                String minLevelStr = a(R.string.min_level_For_vote, NumberFormatter.format(String.valueOf(minLevelForVote)));
                ToastUtil.showMessageWithColor(m(), minLevelStr, 1);
            } else {
                voteStates.put(position, stateSending);
                BoomApiClient.getMainInstance().voteForDrawing(imageId, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        onVoteSuccess(response, response2);
                    }

                    // A successful vote marks the position as already voted and records the
                    // model's score plus one as the score to show; the animation runs only if the
                    // user is still on that slide.
                    public void onVoteSuccess(Response response, Response response2) {
                        try {

                                voteStates.put(position, stateAlreadyVoted);
                                votedScores.put(position, drawings.get(position).getScore() + 1);
                                if (position == currentPosition) {
                                    animateScoreChange(drawings.get(position).getScore() + 1);
                                }
                                ToastUtil.showMessage(m(), a(R.string.draw_competition_vote_sent));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            // A forbidden reply is recorded as an already cast vote. Any other
                            // failure removes the state, so the next tap on that slide tries
                            // again.
                            if (RetrofitErrorHandler.isForbidden(error)) {
                                voteStates.put(position, stateAlreadyVoted);
                                ToastUtil.showMessage(m(), a(R.string.draw_competition_already_vote));
                            } else {
                                voteStates.remove(position);
                                if (position == currentPosition) {
                                    resetLikeButtonColor();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }



    /**
     * Pager adapter over the drawings field itself, so its count follows that list;
     * notifyDataSetChanged must run after the list changes, as it does in onDrawingsLoaded.
     */
    class DrawingSlideAdapter extends PagerAdapter {
        private LayoutInflater inflater = LayoutInflater.from(m());

        public DrawingSlideAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a freshly inflated view added to the container and returned as its own
            // key, which isViewFromObject compares by identity.
            View v = inflater.inflate(R.layout.row_drawing_competition_slider, container, false);
            final PhotoView image = (PhotoView) v.findViewById(R.id.image);
            DrawCompetitionModel model = getItem(position);
            AvatarLoader.loadImageWithMinWidth(m(), image, model.getDrawingUrl(), screenWidth, null);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return drawings != null ? drawings.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public DrawCompetitionModel getItem(int position) {
            return drawings.get(position);
        }
    }

    private AdapterView.OnItemClickListener gridItemClickListener = GridItemClickListener.create(this);

    /**
     * Drives the user detail cross-fade while swiping, and updates the position, score and
     * foreground user when a page becomes current.
     */
    private ViewPager.OnPageChangeListener slidePageListener = new ViewPager.OnPageChangeListener() {
        // isDragging is true from the start of a drag until the next state change.
        // directionPending asks the next onPageScrolled to decide the direction once, and
        // isSwipeRight keeps that decision for the rest of the swipe.
        private boolean isDragging = false;
        private boolean directionPending;
        private boolean isSwipeRight;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // The first scroll callback after a drag starts decides the swipe direction
            // and binds the neighbouring drawing's user to the background detail views.
            if (directionPending) {
                // Moving to the next page, the pager reports the current position with an offset
                // growing from 0; moving back, it reports the previous position with an offset
                // falling from 1. So an offset under 0.5 on the first callback means a swipe
                // toward the next drawing, and that neighbour, if it exists, is bound to the
                // background views.
                if (0.5f > positionOffset) {
                    AppLogger.debug("going left, position : " + (currentPosition + 1));
                    isSwipeRight = false;
                    int foregroundPosition = currentPosition + 1;
                    if (foregroundPosition >= 0 && foregroundPosition < drawings.size()) {
                        DrawCompetitionModel pModel = drawings.get(foregroundPosition);
                        bindBackground(pModel.getUserId(), pModel.getAvatar(), pModel.getFullname(), pModel.getLocation(), pModel.getSex(), pModel.getAge());
                    }
                } else {
                    AppLogger.debug("going right, position : " + (currentPosition - 1));
                    isSwipeRight = true;
                    int foregroundPosition = currentPosition - 1;
                    if (foregroundPosition >= 0 && foregroundPosition < drawings.size()) {
                        DrawCompetitionModel pModel = drawings.get(foregroundPosition);
                        bindBackground(pModel.getUserId(), pModel.getAvatar(), pModel.getFullname(), pModel.getLocation(), pModel.getSex(), pModel.getAge());
                    }
                }
                directionPending = false;
            }
            AppLogger.verbose("position offset : " + positionOffset + " | is swipe right : " + isSwipeRight);

            // Swipe back: the offset falls from 1 toward 0, the background grows with 1 - offset
            // and the foreground shrinks with offset, each detail block staying at alpha 0 until
            // its mapping passes 0.5. Example: offset 0.8 gives background alpha 0 and avatar
            // scale 0.5, foreground alpha 0.8 and scale 0.8, with text shifted by a tenth of the
            // avatar width.
            if (isSwipeRight) {
                // An offset of 0 means the pager has settled, and this branch then changes
                // nothing.
                if (positionOffset > 0) {

                    final float backgroundMapping = 1f - positionOffset;
                    if (backgroundMapping > 0.5f) {
                        backgroundDetailContainer.setAlpha(backgroundMapping);
                        // Text shifts by half the avatar width times the offset; at the 0.5
                        // cut-off this equals the fixed quarter-width shift of the hidden branch,
                        // so the text does not jump.
                        backgroundName.setTranslationX((backgroundAvatar.getWidth() * positionOffset) / 2f);
                        backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * positionOffset) / 2f);

                    } else {
                        final float offset = 0.5f;
                        backgroundDetailContainer.setAlpha(0f);

                        backgroundName.setTranslationX((backgroundAvatar.getWidth() * offset) / 2f);
                        backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * offset) / 2f);

                    }

                    // Avatar scale never goes below 0.5, the size bindBackground sets.
                    backgroundAvatar.setScaleX(Math.max(1f - positionOffset, 0.5f));
                    backgroundAvatar.setScaleY(Math.max(1f - positionOffset, 0.5f));

                    final float foregroundMapping = positionOffset;
                    if (foregroundMapping > 0.5f) {
                        foregroundDetailContainer.setAlpha(foregroundMapping);
                        foregroundName.setTranslationX((backgroundAvatar.getWidth() * Math.abs(1f - positionOffset)) / 2f);
                        foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * Math.abs(1f - positionOffset)) / 2f);
                    } else {
                        final float offset = 0.5f;
                        foregroundDetailContainer.setAlpha(0f);

                        foregroundName.setTranslationX((backgroundAvatar.getWidth() * offset) / 2f);
                        foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * offset) / 2f);
                    }

                    foregroundAvatar.setScaleX(Math.max(positionOffset, 0.5f));
                    foregroundAvatar.setScaleY(Math.max(positionOffset, 0.5f));
                }
            } else {

                // Swipe forward, and also the settled state with offset 0: the background grows
                // with the offset and the foreground shrinks with 1 - offset. Example: offset 0.3
                // gives background alpha 0 and scale 0.5, foreground alpha 0.7, scale 0.7 and text
                // shifted by 0.15 of the avatar width; offset 0 restores the foreground to full
                // alpha and scale.
                if (positionOffset > 0.5) {

                    backgroundDetailContainer.setAlpha(positionOffset);
                    backgroundName.setTranslationX((backgroundAvatar.getWidth() * (1f - positionOffset)) / 2f);
                    backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * (1f - positionOffset)) / 2f);


                } else {
                    final float offset = 0.5f;
                    backgroundDetailContainer.setAlpha(0f);

                    backgroundName.setTranslationX((backgroundAvatar.getWidth() * offset) / 2f);
                    backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * offset) / 2f);
                }

                backgroundAvatar.setScaleX(Math.max(positionOffset, 0.5f));
                backgroundAvatar.setScaleY(Math.max(positionOffset, 0.5f));

                final float foregroundMapping = 1f - positionOffset;
                if (foregroundMapping > 0.5f) {
                    foregroundDetailContainer.setAlpha(1 - positionOffset);
                    foregroundName.setTranslationX((backgroundAvatar.getWidth() * positionOffset) / 2f);
                    foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * positionOffset) / 2f);
                } else {
                    final float offset = 0.5f;
                    foregroundDetailContainer.setAlpha(0f);

                    foregroundName.setTranslationX((backgroundAvatar.getWidth() * offset) / 2f);
                    foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * offset) / 2f);
                }

                foregroundAvatar.setScaleX(Math.max(1f - positionOffset, 0.5f));
                foregroundAvatar.setScaleY(Math.max(1f - positionOffset, 0.5f));
            }

        }

        // Runs when a new slide becomes current. It scrolls the grid, stores currentPosition,
        // resets the like button colour, and shows this user's own voted score if there is one,
        // else the model's score. It then binds the foreground to that drawing's user.
        @Override
        public void onPageSelected(int position) {

            AppLogger.verbose("page selected : " + position);
            galleryGrid.smoothScrollToPosition(position);
            currentPosition = position;
            resetLikeButtonColor();
            if (votedScores != null && votedScores.containsKey(position)) {
                setScoreText(votedScores.get(position));
            } else {
                setScoreText(drawings.get(position).getScore());
            }

            final DrawCompetitionModel model = drawings.get(currentPosition);
            bindForeground(model.getUserId(), model.getAvatar(), model.getFullname(), model.getLocation(), model.getSex(), model.getAge());
        }

        // directionPending is raised only on the move into dragging; any other state, settling or
        // idle, ends the drag so that the next drag decides its direction again.
        @Override
        public void onPageScrollStateChanged(int state) {
            if (!isDragging && state == ViewPager.SCROLL_STATE_DRAGGING) {
                isDragging = true;
                directionPending = true;
            } else {
                isDragging = false;
            }
        }
    };

    /**
     * A stored state for the current slide turns the tap into a message; without one, the vote for
     * that drawing's image id is sent.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (voteStates != null && voteStates.containsKey(currentPosition)) {
                    switch (voteStates.get(currentPosition)) {
                        case stateSending:
                            ToastUtil.showMessage(m(), a(R.string.draw_competition_vote_sending));
                            break;
                        case stateSent:
                            ToastUtil.showMessage(m(), a(R.string.draw_competition_vote_sent));
                            break;
                        case stateAlreadyVoted:
                            ToastUtil.showMessage(m(), a(R.string.draw_competition_already_vote));
                            break;
                    }
                } else {
                    voteDrawing(currentPosition, drawings.get(currentPosition).getImageId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Installed on the activity in a(). A back press first closes an open slideshow; when the
     * slideshow is not visible, the listener is removed and the press forwarded, leaving the
     * fragment.
     */
    private VoidCallback backPressListener = new VoidCallback() {
        @Override
        public void onDone() {
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                hideSlideshow();
            } else {
                ((MainActivity) m()).setBackPressListener(null);
                m().onBackPressed();
            }
        }
    };

}
