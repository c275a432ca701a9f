/*
 * Shows a paged gallery of competition drawings under a countdown timer, with a full-screen slide
 * show in which the shown drawing can be voted on and saved. loadDrawings asks for one page at a
 * time by pageIndex. The first page also sets the timer and goes through showDrawings, while later
 * pages are appended to the grid adapter directly. Every non-empty page is added to the drawings
 * list, and the grid (after its header row), the slide-show pager, voteStates and scoreOverrides
 * all index into that list by position. Scrolling to the grid's end asks for the next page,
 * tapping a tile opens the slide show at the same index, and position, page, list, load-more flag
 * and remaining seconds are kept across recreation through the saved instance state.
 */
package unnamed;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.CompetitionRandomWord;
import ir.talbetro.boom.model.rest.DrawCompetitionListResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionModel;
import ir.talbetro.boom.model.rest.Word;
import ir.talbetro.boom.ui.activity.DrawingActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.DigitalTimer;
import ir.talbetro.boom.ui.customui.HeaderGridView;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.photoview.PhotoView;
import ir.talbetro.boom.ui.customui.photoview.PhotoViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Drawing competition home fragment
 */
public class DrawCompetitionFragment extends TitledFragment {

    /**
     * Grid with one header row added in setupViews, so the adapter positions it reports are offset
     * by the column count (see onGalleryItemClick).
     */
    private HeaderGridView galleryGrid;
    private RelativeLayout headerContainer;
    private RelativeLayout toolbar;
    private View actionbarShadow;
    /**
     * Display width in pixels, read once in setupViews. It sets the height of alignView and the
     * minimum width used when loading slide images.
     */
    private int screenWidth;
    /**
     * loadingScreen is the spinner shown while the first page loads; progressBar is shown while
     * any later page loads.
     */
    private ProgressView loadingScreen, progressBar;
    private NoDataPage noDataPage;
    private DigitalTimer digitalTimer;

    /*Slide show components*/
    private RelativeLayout slideShowContainer;
    /**
     * Pager over the same drawings list as the grid; each page shows one drawing through
     * SlideShowAdapter.
     */
    private PhotoViewPager slideShowPager;
    private FloatingActionButton likeButton;
    /**
     * Two user panels cross-faded during a swipe: the foreground one holds the author of the shown
     * drawing, the background one the author of the drawing being swiped toward.
     */
    private RelativeLayout foregroundContainer, backgroundContainer;
    private PicHolder foregroundAvatar, backgroundAvatar;
    private TextView foregroundName, backgroundName, foregroundDetail, backgroundDetail, scoreText;
    /*Slide show components*/

    private int currentPosition, pendingImageId = -1;
    /**
     * Next page to request. It is 0 until a non-empty page arrives and goes up by one only after a
     * non-empty response, so 0 also marks that nothing has been shown yet.
     */
    private int pageIndex = 0;
    /**
     * Every drawing loaded so far, in arrival order. Its indexes are the positions used by the
     * pager, voteStates, scoreOverrides and currentPosition.
     */
    private List<DrawCompetitionModel> drawings = new ArrayList<>();
    private int remainingSeconds = 0; //remaining time(in seconds)
    /**
     * Value of SystemClock.elapsedRealtime when remainingSeconds was last set; onSaveInstanceState
     * subtracts the whole seconds that passed since then.
     */
    private long timerBaseAt;
    /**
     * voteStates maps a drawing position to voteSending, voteSent or voteAlready; a missing key
     * lets the like button send a vote. scoreOverrides holds score plus one after a successful
     * vote, and onPageSelected prefers it to the model's score.
     */
    private HashMap<Integer, Integer> voteStates = new HashMap<>(), scoreOverrides = new HashMap<>();
    private SlideShowAdapter slideShowAdapter;
    /**
     * Becomes true when the show animation starts and false when the hide animation ends; it is
     * saved and used to reopen the slide show after recreation.
     */
    private boolean slideShowVisible = false;
    private DrawCompetitionAdapter galleryAdapter;

    /**
     * Request and load-more flags
     */
    private boolean requesting = false, loadingMore = false;

    /**
     * Delay handler
     */
    private Handler handler = new Handler();

    /**
     * A flag for fetching more items on scroll
     */
    private boolean hasMoreItems = true;

    /**
     * Loading dialog shown while random words are fetched; cancelRequest dismisses it and sets
     * this field back to null.
     */
    private LoadingDialog wordRequest;

    /**
     * Drawing URL kept while storage permissions are requested, so onRequestPermissionResult can
     * start the download afterwards.
     */
    private String pendingSavePath;

    /**
     * Empty constructor, needed so the platform can recreate the fragment.
     */
    public DrawCompetitionFragment() {
        super();
    }

    /**
     * Stores an image id to open once the first page arrives and returns this so it can be chained
     * after the constructor. Only the first page's list is searched for the id (see
     * selectPendingDrawing), and the field starts at -1, which the >= 0 check in loadDrawings
     * treats as nothing pending.
     */
    public DrawCompetitionFragment withImageId(int imageId){
        this.pendingImageId = imageId;
        return this;
    }

    @Override
    public int getTitleResId() {
        return R.string.competition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_draw_competition,
                container, false);

        // Read before setupViews because that method uses it to highlight the help button and
        // schedule a runnable on it.
        final boolean isFirstTime = AppPreferences.getFlag(getActivity(), "drawHelpDialog");

        ((MainActivity) getActivity()).hideToolbar();
        ((MainActivity) getActivity()).setBackListener(backPressListener);

        // Restores the state written by onSaveInstanceState; the keys must match the ones used
        // there.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            slideShowVisible = savedInstanceState.getBoolean("isSlideShowVisible");
            pageIndex = savedInstanceState.getInt("page");
            drawings = (List<DrawCompetitionModel>) savedInstanceState.getSerializable("drawings");
            hasMoreItems = savedInstanceState.getBoolean("hasMoreItems");
            remainingSeconds = savedInstanceState.getInt("remainingSeconds");
            // The saved remainingSeconds already has the elapsed time taken off, so the base time
            // restarts from now.
            timerBaseAt = SystemClock.elapsedRealtime();
        }

        // Must run before the restore branch below, since it creates galleryAdapter, digitalTimer,
        // slideShowContainer and the other views that branch uses.
        setupViews(rootView, isFirstTime);

        /*
        * Restore the saved drawings if there are any,
        * otherwise fetch the first page
        * */
        if (drawings != null && drawings.size() > 0) {
            // A restored non-empty list is shown without a new request, and later pages continue
            // from the restored pageIndex. A null or empty list falls through to loadDrawings. Any
            // exception here is printed and the view is still returned.
            try {
                // Empties the adapter first so the restored list is not added on top of existing
                // items.
                galleryAdapter.clearItems();
                galleryGrid.setAdapter(galleryAdapter);
                // Load-more is switched on here whatever flag was saved.
                setHasMoreItems(true);
                hideProgress(loadingScreen);
                hideProgress(progressBar);
                // The timer is restarted only when time remains; at 0 it stays in whatever
                // visibility the layout gives it.
                if(remainingSeconds > 0){
                    digitalTimer.setVisibility(View.VISIBLE);
                    digitalTimer.setBaseTime(remainingSeconds);
                    digitalTimer.start();
                }
                // Which path showDrawings takes, delayed animation or immediate append, depends on
                // whether the toolbar is visible yet.
                showDrawings(drawings);
                if(slideShowVisible){
                    slideShowContainer.setVisibility(View.VISIBLE);
                    selectSlide(currentPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Nothing to restore: fetch the page at pageIndex, which is 0 on a new fragment.
            loadDrawings();
        }

        return rootView;
    }

    /**
     * Finds and wires every view. It creates galleryAdapter and slideShowAdapter and sets
     * screenWidth, all of which the rest of the fragment depends on, so it must run before any
     * loading or restoring.
     */
    private void setupViews(View rootView, final boolean isFirstTime) {
        // On small screens two buttons get 12 dip text, and the flag is also passed to the gallery
        // adapter.
        boolean isSmall = ViewUtils.isSmallScreen(getActivity());

        // Display.getWidth gives the width in pixels; it is used for square sizing below and for
        // image loading.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        loadingScreen = (ProgressView) rootView.findViewById(R.id.loading_screen);
        progressBar = (ProgressView) rootView.findViewById(R.id.horizontalProgressBar);
        noDataPage = (NoDataPage) rootView.findViewById(R.id.noDataPage);
        // The retry button of the load error page asks for the first page again.
        noDataPage.setButtonClickListener(view -> loadDrawings());

        com.rey.material.widget.TextView helpBtn = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnShowHelp);
        com.rey.material.widget.TextView winnerBtn = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnShowWinners);

        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowHelpClick(v);
            }
        });
        winnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowWinnersClick(v);
            }
        });

        galleryGrid = (HeaderGridView) rootView.findViewById(R.id.galleryGrid);
        galleryGrid.setNumColumns(ViewUtils.getGridColumns(getActivity()));
        galleryGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Count of items up to and including the last visible one. Example:
                // firstVisibleItem 10 and visibleItemCount 8 give 18, which equals a
                // totalItemCount of 18, so the end of the grid is on screen.
                final int lastItem = firstVisibleItem + visibleItemCount;
                try {
                    if (!loadingMore) {
                        /*
                         * Load more only if has more items and user scrolled
						 * down
						 */
                        if (hasMoreItems && (lastItem == totalItemCount)) {
                            // Set before the page check so further scroll callbacks do nothing
                            // until appendDrawings or a failed request clears it.
                            loadingMore = true;
                            // The first page is loaded only from onCreateView or the retry button,
                            // never from scrolling; this needs at least one page shown and a
                            // non-empty adapter.
                            if (pageIndex > 0
                                    && galleryAdapter.getCount() > 0) {
                                loadDrawings();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Empty container added as the grid header; addHeaderView fills it later with the inflated
        // header layout. It is added before the adapter is set.
        headerContainer = new RelativeLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(params);
        headerContainer.setGravity(RelativeLayout.CENTER_IN_PARENT);
        galleryGrid.addHeaderView(headerContainer);
        /**init gallery adapter**/
        galleryAdapter = new DrawCompetitionAdapter(getActivity(), screenWidth, isSmall);
        // The adapter gets its items through appendDrawings and addItems, not from the drawings
        // list directly.
        galleryGrid.setAdapter(galleryAdapter);
        /**init gallery adapter**/

        setHasMoreItems(hasMoreItems);

        // Grid taps go to onGalleryItemClick, which turns the grid position into a drawings index.
        galleryGrid.setOnItemClickListener(onItemClickListener);

        toolbar = (RelativeLayout) rootView.findViewById(R.id.toolbar);
        // The toolbar starts hidden or shown as the layout sets it; showDrawings animates it in
        // when it is not visible.
        toolbar.setBackgroundResource(R.drawable.draw_toolbar_bg);

        actionbarShadow = rootView.findViewById(R.id.actionbarShadow);

        // Started only when the server reports time left; setBaseTime takes seconds.
        digitalTimer = (DigitalTimer) rootView.findViewById(R.id.digital_timer);

        TextView titleText = (TextView) rootView.findViewById(R.id.txtToolbarTitle);
        titleText.setText(getString(R.string.draw_time_left));

        TextView btnHelp = (TextView) rootView.findViewById(R.id.helpBtn);

        // When the preference flag read in onCreateView is true, the help button gets the active
        // background and a runnable built from it is posted after 2500 ms.
        if (isFirstTime) {
            btnHelp.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
            handler.postDelayed(PerformClickRunnable.create(btnHelp), 2500);
        } else {
            btnHelp.setBackgroundResource(R.drawable.toolbar_help_button_bg);
        }

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpTooltip(view);
            }
        });

        TextView backBtn = (TextView) rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });

        /*Slide show views*/
        slideShowContainer = (RelativeLayout) rootView.findViewById(R.id.slideShowContainer);
        // Slide-show views; both user panels get the same avatar background.
        slideShowPager = (PhotoViewPager) rootView.findViewById(R.id.drawingSlideShowPager);
        likeButton = (FloatingActionButton) rootView.findViewById(R.id.likeButton);
        scoreText = (TextView) rootView.findViewById(R.id.txtScore);
        foregroundContainer = (RelativeLayout) rootView.findViewById(R.id.user_detail_container_foreground);
        backgroundContainer = (RelativeLayout) rootView.findViewById(R.id.user_detail_container_background);
        foregroundAvatar = (PicHolder) rootView.findViewById(R.id.user_avatar_foreground);
        foregroundAvatar.setCustomBackground(R.drawable.game_avatar_bg);
        backgroundAvatar = (PicHolder) rootView.findViewById(R.id.user_avatar_background);
        backgroundAvatar.setCustomBackground(R.drawable.game_avatar_bg);
        foregroundName = (TextView) rootView.findViewById(R.id.user_name_foreground);
        backgroundName = (TextView) rootView.findViewById(R.id.user_name_background);
        foregroundDetail = (TextView) rootView.findViewById(R.id.user_detail_foreground);
        backgroundDetail = (TextView) rootView.findViewById(R.id.user_detail_background);

        TextView slideShowSaveBtn = (TextView) rootView.findViewById(R.id.slideShow_saveBtn);
        slideShowSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick(view);
            }
        });

        TextView slideShowCloseBtn = (TextView) rootView.findViewById(R.id.slideShow_closeBtn);
        slideShowCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });

        // Sets this view's height to the screen width, giving a square area the width of the
        // screen; requestLayout is needed for the changed params to take effect.
        View alignView = rootView.findViewById(R.id.alignView);
        alignView.getLayoutParams().height = screenWidth;
        alignView.requestLayout();

        // Must be created after screenWidth is set, since instantiateItem uses it to size images.
        slideShowAdapter = new SlideShowAdapter();
        slideShowPager.setAdapter(slideShowAdapter);
        // The page transformer comes from PageChangeDelegate; the page change listener drives the
        // user-panel cross-fade and the score.
        slideShowPager.setPageTransformer(false, PageChangeDelegate.create(this));
        slideShowPager.setOnPageChangeListener(pageChangeListener);
        likeButton.setOnClickListener(likeClickListener);
        /*Slide show views*/

        if (isSmall) {
            // Shrinks the two buttons' text on small screens only.
            TextView button_1 = (TextView) rootView.findViewById(R.id.button_1);
            TextView button_2 = (TextView) rootView.findViewById(R.id.button_2);
            button_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            button_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

    }

    /**
     * The work is posted to the handler with a 400 ms delay, so it runs after the click handling
     * returns.
     */
    void onShowHelpClick(View view) {
        handler.postDelayed(RunDelegateLoadDraw.create(this), 400);
    }

    final void lockNavigation() {
        ((MainActivity) getActivity()).setNavigationLocked(false);
    }

    /**
     * Also deferred by 400 ms through the handler.
     */
    void onShowWinnersClick(View view) {
        handler.postDelayed(RunDelegateRefreshDraw.create(this), 400);
    }

    /**
     * Does nothing while the slide show is open. Otherwise it resets the drawHelpDialog preference
     * read in onCreateView, then plays a squeeze-bounce on the button and hands it a runnable
     * built from this fragment.
     */
    void showHelpTooltip(final View view) {
        try {
            if (!slideShowVisible) {
                AppPreferences.resetFlag(getActivity(), "drawHelpDialog");
                ViewAnimations.squeezeBounce(view, RunDelegateUpdateDraw.create(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the help text in the activity's info dialog; failures, for example when the fragment
     * is detached, are printed and ignored.
     */
    final void showHelpDialog() {
        try {
            ((MainActivity) getActivity()).showInfoDialog(R.string.helpDialogTitle, R.string.draw_competition_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back listener is removed first, so it is no longer registered when onBackPressed runs.
     */
    void onBackClick(View v) {
        ((MainActivity) getActivity()).setBackListener(null);
        getActivity().onBackPressed();
    }

    /**
     * Saves the drawing at currentPosition; saveDrawing handles the permission check.
     */
    void onSaveClick(View v) {
        saveDrawing(drawings.get(currentPosition).getDrawingUrl());
    }

    void onCloseClick(View v) {
        hideSlideShow();
    }

    /**
     * Lowest getLevel2 value allowed to vote; it is also formatted into the refusal message.
     */
    private final int voteMinLevel = 3;

    /**
     * Fades and shrinks pages by distance from the center. position is 0 for the centered page and
     * moves toward -1 or 1 as it leaves. Example: position 0.2 gives alpha 0.8 and scale 0.8, and
     * the scale is raised to the 0.92 floor; position 0.5 gives alpha 0.5, raised to the 0.7
     * floor.
     */
    void applyPageTransform(View page, float position) {
        try {
            final float minAlpha = 0.7f;
            final float minScale = 0.92f;
            final float alpha = 1 - Math.abs(position);
            page.setAlpha(alpha > minAlpha ? alpha : minAlpha);
            final float scale = 1 - Math.abs(position);
            page.setScaleX(scale > minScale ? scale : minScale);
            page.setScaleY(scale > minScale ? scale : minScale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State codes stored in voteStates; likeClickListener shows a different message for each.
     */
    private final int voteSending = 1, voteSent = 2, voteAlready = 3;
    /**
     * Keeps the foreground and background user panels in step with the pager, and updates score
     * and like button when a page settles.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // dragging tracks an ongoing drag; pendingSlide is set when a drag starts so the first
        // onPageScrolled of that drag picks the direction and binds the background user once;
        // swipeRight keeps that direction for the rest of the drag.
        boolean swipeRight = false, dragging = false, pendingSlide = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the left-hand page and an offset toward the right one. Early in a
            // drag toward the next drawing the offset is small, for example 0.03 with position
            // equal to currentPosition. Early in a drag toward the previous one the left page is
            // currentPosition - 1 and the offset is near 1, for example 0.97.
            if (pendingSlide) {
                int nextPosition;
                if (0.5f > positionOffset) {
                    AppLogger.info("going left, position : " + (currentPosition + 1));
                    swipeRight = false;
                    nextPosition = currentPosition + 1;
                    // At either end of the list there is no neighbour, so the background panel
                    // keeps its earlier content.
                    if (nextPosition >= 0 && nextPosition < drawings.size()) {
                        DrawCompetitionModel model = drawings.get(nextPosition);
                        bindBackgroundUser(model.getUserId(), model.getAvatar(), model.getFullname(), model.getLocation(), model.getSex(), model.getAge());
                    }
                } else {
                    AppLogger.info("going right, position : " + (currentPosition - 1));
                    swipeRight = true;
                    nextPosition = currentPosition - 1;
                    if (nextPosition >= 0 && nextPosition < drawings.size()) {
                        DrawCompetitionModel model = drawings.get(nextPosition);
                        bindBackgroundUser(model.getUserId(), model.getAvatar(), model.getFullname(), model.getLocation(), model.getSex(), model.getAge());
                    }
                }
                pendingSlide = false;
            }

            AppLogger.debug("position offset : " + positionOffset + " | is swipe right : " + swipeRight);
            // Toward the previous drawing the offset falls from about 1 to 0. The background panel
            // appears only in the lower half: at offset 0.3 it has alpha 0.7, its text is shifted
            // by 0.15 of the avatar width, and the avatar is scaled 0.7. The foreground panel is
            // visible only above 0.5: at 0.8 it has alpha 0.8 and text shifted by 0.1 of the
            // avatar width. Both avatars stay between scale 0.5 and 1, and all text shifts use
            // backgroundAvatar's width.
            if (swipeRight) {
                // An offset of exactly 0 is skipped, so the last frame's values remain once the
                // pager settles.
                if (positionOffset > 0f) {
                    if ((1 - positionOffset) > 0.5f) {
                        backgroundContainer.setAlpha(1 - positionOffset);
                        backgroundName.setTranslationX((backgroundAvatar.getWidth() * positionOffset) / 2f);
                        backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * positionOffset) / 2f);
                    } else {
                        backgroundContainer.setAlpha(0f);
                        backgroundName.setTranslationX((backgroundAvatar.getWidth() * 0.5f) / 2f);
                        backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * 0.5f) / 2f);
                    }
                    backgroundAvatar.setScaleX(Math.max(1 - positionOffset, 0.5f));
                    backgroundAvatar.setScaleY(Math.max(1 - positionOffset, 0.5f));

                    if (positionOffset <= 0.5f) {
                        foregroundContainer.setAlpha(0f);
                        foregroundName.setTranslationX((backgroundAvatar.getWidth() * 0.5f) / 2f);
                        foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * 0.5f) / 2f);
                    } else {
                        foregroundContainer.setAlpha(positionOffset);
                        foregroundName.setTranslationX((Math.abs(1 - positionOffset) * backgroundAvatar.getWidth()) / 2f);
                        foregroundDetail.setTranslationX((Math.abs(1 - positionOffset) * backgroundAvatar.getWidth()) / 2f);
                    }
                    foregroundAvatar.setScaleX(Math.max(positionOffset, 0.5f));
                    foregroundAvatar.setScaleY(Math.max(positionOffset, 0.5f));
                }
            } else {
                // Toward the next drawing the offset rises from 0 to 1. Example at 0.7: the
                // background panel has alpha 0.7, text shifted by 0.15 of the avatar width and
                // avatar scale 0.7, while 1 - 0.7 = 0.3 is at most 0.5, so the foreground panel is
                // hidden and its avatar held at 0.5. Each panel is shown only on its own half of
                // the swipe.
                if (positionOffset > 0.5) {
                    backgroundContainer.setAlpha(positionOffset);
                    backgroundName.setTranslationX(((1 - positionOffset) * backgroundAvatar.getWidth()) / 2f);
                    backgroundDetail.setTranslationX(((1 - positionOffset) * backgroundAvatar.getWidth()) / 2f);
                } else {
                    backgroundContainer.setAlpha(0f);
                    backgroundName.setTranslationX((backgroundAvatar.getWidth() * 0.5f) / 2f);
                    backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * 0.5f) / 2f);
                }
                backgroundAvatar.setScaleX(Math.max(positionOffset, 0.5f));
                backgroundAvatar.setScaleY(Math.max(positionOffset, 0.5f));
                if ((1 - positionOffset) <= 0.5f) {
                    foregroundContainer.setAlpha(0f);
                    foregroundName.setTranslationX((backgroundAvatar.getWidth() * 0.5f) / 2f);
                    foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * 0.5f) / 2f);
                } else {
                    foregroundContainer.setAlpha(1 - positionOffset);
                    foregroundName.setTranslationX((backgroundAvatar.getWidth() * positionOffset) / 2);
                    foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * positionOffset) / 2);
                }
                foregroundAvatar.setScaleX(Math.max(1 - positionOffset, 0.5f));
                foregroundAvatar.setScaleY(Math.max(1 - positionOffset, 0.5f));
            }
        }

        // The newly settled page becomes currentPosition, the like button gets its default color,
        // and score and foreground user are taken from that drawing.
        @Override
        public void onPageSelected(int position) {
            AppLogger.debug("page selected : " + position);
            galleryGrid.smoothScrollToPosition(position);
            currentPosition = position;
            resetLikeButton();
            // A vote made in this session shows the stored score plus one, since the model's score
            // is never changed.
            if (scoreOverrides != null && scoreOverrides.containsKey(position)) {
                showScore(scoreOverrides.get(position));
            } else {
                showScore(drawings.get(position).getScore());
            }
            DrawCompetitionModel current = drawings.get(currentPosition);
            bindForegroundUser(current.getUserId(), current.getAvatar(), current.getFullname(), current.getLocation(), current.getSex(), current.getAge());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // a new drag marks the next scroll as the start of a slide
            if (!dragging && state == ViewPager.SCROLL_STATE_DRAGGING) {
                // Any later state, settling or idle, clears dragging, so the next drag sets
                // pendingSlide again. Example: DRAGGING sets both flags, then SETTLING and IDLE
                // clear dragging.
                dragging = true;
                pendingSlide = true;
            } else {
                dragging = false;
            }
        }
    };

    /**
     * A drawing with a recorded vote state only gets a message and no second request. Otherwise a
     * vote is sent for the image id at currentPosition. Any exception, such as an index outside
     * the list, is printed.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (voteStates != null && voteStates.containsKey(currentPosition)) {
                    switch (voteStates.get(currentPosition)) {
                        case voteSending:
                            ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_vote_sending));
                            break;
                        case voteSent:
                            ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_vote_sent));
                            break;
                        case voteAlready:
                            ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_already_vote));
                            break;
                    }
                } else {
                    voteForDrawing(currentPosition, drawings.get(currentPosition).getImageId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Uses the cached random words if any, otherwise fetches them first
    final void loadCompetitionWords() {
        // Only runs for a logged-in user, as checkLoggedIn reports; otherwise nothing happens.
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            String savedWords = AppPreferences.getCompetitionRandomWords(getActivity());
            // Cached words are used only if the stored JSON parses to a non-empty list. In that
            // case the word dialog opens with the energy the last fetch stored and no request is
            // made.
            if (!TextUtils.isEmpty(savedWords)) {
                // The TypeToken keeps the generic element type, so Gson builds Word objects rather
                // than untyped maps.
                Type listType = new TypeToken<List<Word>>() {}.getType();
                List<Word> words = new Gson().fromJson(savedWords, listType);
                if (words != null && words.size() > 0) {
                    openWordDrawing(words, AppSession.getInstance().getProfile().getHasEnergy());
                    return;
                }
            }
            // If the dialog cannot be created, wordRequest stays as it was and cancelRequest later
            // skips a null.
            try {
                wordRequest = DialogFactory.createLoadingDialog(getFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first argument is passed as the string false.
            BoomApiClient.getMainInstance().getRandomWordForCompetition("false", new Callback() {
                @Override
                public void success(Object randomWord, Response response) {
                    onWordsLoaded((CompetitionRandomWord) randomWord, response);
                }

                // Dismisses the loading dialog, sets the session flag from the response's isE
                // value, and opens the word dialog with the fetched words and isHasEnergy.
                public void onWordsLoaded(CompetitionRandomWord randomWord, Response response) {
                    try {
                        cancelRequest(wordRequest);
                        AppSession.getInstance().setHasEnergy(randomWord.isE());
                        openWordDrawing(randomWord.getRandomWords(), randomWord.isHasEnergy());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On failure only the dialog is dismissed and a connection message shown; nothing
                // is cached, so the next call fetches again.
                @Override
                public void failure(RetrofitError retrofitError) {
                    cancelRequest(wordRequest);
                    try {
                        ToastUtil.showMessage(getActivity(), getString(R.string.checkInternetConnectionAndRetry));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //Called after loading random words for competition
    private void openWordDrawing(final List<Word> words, final boolean hasEnergy) {
        // The words are stored in preferences on every call, including when they came from there,
        // so later calls in loadCompetitionWords skip the request while a non-empty list is
        // stored.
        AppPreferences.setCompetitionRandomWords(getActivity(), words);
        // onRefresh is left empty, so the dialog's refresh action does nothing here.
        DialogFactory.createWordDialog(getFragmentManager(), words, new WordListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onWordSelected(Word word) {
                // hasEnergy true starts DrawingActivity directly with the word's category, guess
                // word, sender and image. Otherwise the same word fields go to
                // MainActivity.openPainting along with fixed default arguments.
                if (hasEnergy) {
                    Intent intent = DrawingActivity.createDrawingIntent(getActivity(), word.getCat(), 0, word.getGuessWord(),
                            word.getWordSender(), word.getWordImage());
                    getActivity().startActivity(intent);
                } else {
                    ((MainActivity) getActivity()).openPainting(word.getCat(), 0, "", "", false, true, 0, 0, "",
                            word.getGuessWord(), word.getWordSender(), word.getWordImage());
                }
            }
        });
    }

    /**
     * Dismisses the given dialog and always clears the wordRequest field, whichever dialog was
     * passed. A null dialog is a no-op, and errors during dismiss are printed.
     */
    private void cancelRequest(LoadingDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
                wordRequest = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered in onCreateView and onResume and removed in onPause. With the slide show open,
     * back only closes it; otherwise the listener unregisters itself and passes back to the
     * activity.
     */
    private VoidCallback backPressListener = new VoidCallback() {
        @Override
        public void onDone() {
            // Checks the container's visibility, which stays VISIBLE during the 500 ms hide
            // animation, so a second press in that time runs hideSlideShow again.
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                hideSlideShow();
            } else {
                ((MainActivity) getActivity()).setBackListener(null);
                getActivity().onBackPressed();
            }
        }
    };

    /**
     * Inflates the header layout into headerContainer, centers it, and notifies the adapter so the
     * grid lays it out. Only the immediate branch of showDrawings calls it.
     */
    private void addHeaderView() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View headerView = inflater.inflate(R.layout.header_draw_competition, null);
            headerContainer.setGravity(Gravity.CENTER);
            headerContainer.addView(headerView);
            galleryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards grid taps to onGalleryItemClick.
     */
    private AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    onGalleryItemClick(parent, view, position, id);
                }
            };

    /**
     * Fills the foreground panel for the shown drawing. The old avatar is cleared before the new
     * one is loaded, with sex passed to the loader. The click listener is replaced on each call so
     * it opens the profile of this userId.
     */
    private void bindForegroundUser(final int userId, final String avatar, final String fullName, final String location, final int sex, final int age) {
        foregroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(getActivity(), foregroundAvatar, avatar, sex);
        foregroundName.setText(fullName);
        // The detail line fills the user_detail resource with the formatted age and the location.
        foregroundDetail.setText(getString(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location));
        foregroundContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForegroundProfile(userId, view);
            }
        });
    }

    void openForegroundProfile(int userId, View v) {
        ((MainActivity) getActivity()).openProfile(false, userId);
    }

    /**
     * Same as bindForegroundUser but for the background panel, the one for the drawing being
     * swiped toward.
     */
    private void bindBackgroundUser(final int userId, String avatar, String fullName, String location, int sex, int age) {
        backgroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(getActivity(), backgroundAvatar, avatar, sex);
        backgroundName.setText(fullName);
        backgroundDetail.setText(getString(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location));
        // Starts the avatar at half size, the same 0.5 floor onPageScrolled uses, so it grows from
        // there as the swipe goes on.
        backgroundAvatar.setScaleX(0.5f);
        backgroundAvatar.setScaleY(0.5f);
        backgroundContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBackgroundProfile(userId, view);
            }
        });
    }

    void openBackgroundProfile(int userId, View view) {
        ((MainActivity) getActivity()).openProfile(false, userId);
    }

    /**
     * Asks for the page at pageIndex. The requesting flag drops overlapping calls from scrolling
     * or retry until a callback clears it. The first page shows the full-screen spinner and later
     * pages the progress bar.
     */
    private void loadDrawings() {
        if (!requesting) {
            requesting = true;
            if (pageIndex == 0) {
                showProgress(loadingScreen);
            } else {
                showProgress(progressBar);
            }

            // The first argument is the API client's placeholderUrl field; the page number goes as
            // the second.
            BoomApiClient.getMainInstance().getCompetitionDrawings(BoomApiClient.placeholderUrl,
                    pageIndex, new Callback() {
                        @Override
                        public void success(Object listResponse, Response response) {
                            onDrawingsLoaded((DrawCompetitionListResponse) listResponse, response);
                        }

                        public void onDrawingsLoaded(DrawCompetitionListResponse drawingsResponse,
                                                     Response response) {
                            // Cleared before any other work, so an exception below does not block
                            // later requests.
                            requesting = false;
                            try {
                                hideProgress(loadingScreen);
                                hideProgress(progressBar);
                                // A null or empty draw list goes to the else branch below.
                                if (drawingsResponse.getDraws() != null && drawingsResponse.getDraws().size() > 0) {
                                    /*Show drawings*/
                                    if (pageIndex == 0) {
                                        // Searches this first page for the id given to
                                        // withImageId; the slide opens later through a delayed
                                        // post.
                                        if (pendingImageId >= 0) {
                                            selectPendingDrawing(drawingsResponse.getDraws());
                                        }
                                        // Time left is read only from the first page; later pages
                                        // leave the timer as it is.
                                        timerBaseAt = SystemClock.elapsedRealtime();
                                        remainingSeconds = drawingsResponse.getTimeLeft();
                                        if (remainingSeconds > 0) {
                                            digitalTimer.setVisibility(View.VISIBLE);
                                            digitalTimer.setBaseTime(remainingSeconds);
                                            digitalTimer.start();
                                        }
                                        // The first page goes through showDrawings, which may
                                        // append after its toolbar animation, while later pages
                                        // are appended and shown at once.
                                        showDrawings(drawingsResponse.getDraws());
                                    } else {
                                        // Hides any empty or error page left from an earlier
                                        // failure.
                                        noDataPage.setVisibility(View.GONE);
                                        appendDrawings(true, drawingsResponse.getDraws());
                                        galleryAdapter.notifyDataSetChanged();
                                    }
                                    /*Show drawings*/

                                    pageIndex++;
                                    // Runs after the adapter calls for this page. The delayed
                                    // posts in showDrawings and selectPendingDrawing run later, so
                                    // by then drawings already holds this page. On the first page
                                    // the list starts empty, so an index into the response list is
                                    // also its index here.
                                    drawings.addAll(drawingsResponse.getDraws());

                                    // Whenever the pager is on item 0, the foreground panel is
                                    // bound to the first drawing, on later pages as well.
                                    if(slideShowPager.getCurrentItem() == 0){
                                        bindForegroundUser(drawings.get(0).getUserId(), drawings.get(0).getAvatar(), drawings.get(0).getFullname(),
                                                drawings.get(0).getLocation(), drawings.get(0).getSex(), drawings.get(0).getAge());
                                    }

                                    // Tells the pager the list grew, so getCount and the pages
                                    // follow the new size.
                                    slideShowAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page still starts the timer and shows the
                                    // empty state through showDrawings(null). An empty later page
                                    // changes nothing on screen.
                                    if (pageIndex == 0) {
                                        timerBaseAt = SystemClock.elapsedRealtime();
                                        remainingSeconds = drawingsResponse.getTimeLeft();
                                        if (remainingSeconds > 0) {
                                            digitalTimer.setVisibility(View.VISIBLE);
                                            digitalTimer.setBaseTime(remainingSeconds);
                                            digitalTimer.start();
                                        }
                                        showDrawings(null);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Clears both request flags so scrolling or retry can ask again. A failed
                        // later page shows nothing. On the first page, a not-found error gives the
                        // empty state without a button, and any other error gives the error state
                        // whose Retry button calls loadDrawings.
                        @Override
                        public void failure(RetrofitError retrofitError) {
                            requesting = false;
                            setLoadingMore(false);
                            hideProgress(loadingScreen);
                            hideProgress(progressBar);
                            if (pageIndex == 0) {
                                try {
                                    if (RetrofitErrorHandler.isNotFound(retrofitError))
                                        showEmptyState();
                                    else
                                        showErrorState();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        }
    }

    /**
     * Puts a list into the grid or shows the empty state. If the toolbar is not visible yet, it
     * waits 600 ms and slides the toolbar down over 250 ms: at the start it shows the toolbar and
     * hides the activity's action bar shadow, and at the end it shows this fragment's own shadow
     * and fills the grid. If the toolbar is already visible, the list is added at once and the
     * header is inflated.
     */
    private void showDrawings(final List<DrawCompetitionModel> drawingList) {
        if (toolbar.getVisibility() != View.VISIBLE) {
            // The runnable holds drawingList, so the list it later appends is the one passed in,
            // even if drawings has grown by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoYo.with(Techniques.SlideInDown).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    toolbar.setVisibility(View.VISIBLE);
                                    if (getActivity() != null) {
                                        ((MainActivity) getActivity()).hideActionbarShadow();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    actionbarShadow.setVisibility(View.VISIBLE);
                                    if (drawingList != null && drawingList.size() > 0) {
                                        // This path clears the adapter before appending; the
                                        // immediate path below does not.
                                        galleryAdapter.clearItems();
                                        noDataPage.setVisibility(View.GONE);
                                        appendDrawings(true, drawingList);
                                    } else {
                                        showEmptyState();
                                    }
                                    ((MainActivity) getActivity()).isInEnergyFlow();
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
            // Immediate path, used when the toolbar is already visible, such as after a restore
            // whose layout shows it.
            try {
                actionbarShadow.setVisibility(View.VISIBLE);

                if (drawingList != null && drawingList.size() > 0) {
                    noDataPage.setVisibility(View.GONE);
                    appendDrawings(true, drawingList);
                    galleryAdapter.notifyDataSetChanged();
                    // The header is inflated only on this path, after the items are added.
                    addHeaderView();
                } else {
                    showEmptyState();
                }
                AppLogger.debug("league adapter notify");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the slide show on the first drawing whose image id equals pendingImageId, 1000 ms
     * later, which is after the 600 ms delay and 250 ms toolbar animation in showDrawings. With no
     * match nothing happens, and pendingImageId is left as it is.
     */
    private void selectPendingDrawing(List<DrawCompetitionModel> list) {
        try {
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).getImageId() == pendingImageId){
                    final int position = i;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectSlide(position);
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

    /**
     * Sets hasMoreItems from the argument and clears loadingMore even for an empty or null list,
     * so a finished page always lets scrolling ask again. Items are added only when there are some
     * and the adapter is a BaseListAdapter; the cast assumes the elements are
     * DrawCompetitionModel.
     */
    public void appendDrawings(boolean has_more_items, List<? extends Object> listData) {
        setHasMoreItems(has_more_items);
        setLoadingMore(false);
        if (listData != null && listData.size() > 0) {
            if (galleryAdapter instanceof BaseListAdapter) {
                galleryAdapter.addItems((List<DrawCompetitionModel>) listData);
            }
        }
    }

    /**
     * Also turns off load-more, so scrolling will not ask for pages after an empty result. The
     * button is hidden because retrying would give the same result.
     */
    private void showEmptyState() {
        try {
            setHasMoreItems(false);
            noDataPage.setVisibility(View.VISIBLE);
            noDataPage.setIconColor(getResources().getColor(R.color.gray160));
            noDataPage.setButtonBackground(R.drawable.button_gray_selector);
            noDataPage.setTextColor(getResources().getColor(R.color.white));
            noDataPage.setText(R.string.no_draw_competition);
            noDataPage.setIcon(R.string.icon_warning);
            noDataPage.resetButton();
            noDataPage.hideButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves hasMoreItems unchanged and shows a Retry button whose listener, set in setupViews,
     * calls loadDrawings.
     */
    private void showErrorState() {
        try {
            noDataPage.setVisibility(View.VISIBLE);
            noDataPage.setIconColor(getResources().getColor(R.color.gray160));
            noDataPage.setButtonBackground(R.drawable.button_gray_selector);
            noDataPage.setTextColor(getResources().getColor(R.color.white));
            noDataPage.setText(R.string.error_notification);
            noDataPage.setIcon(R.string.icon_warning);
            noDataPage.setButtonText(getString(R.string.retry));
            noDataPage.resetButton();
            noDataPage.showButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the view visible and starts its animation; errors, such as a null view, are printed.
     */
    private void showProgress(ProgressView pb) {
        try {
            pb.setVisibility(View.VISIBLE);
            pb.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space in the layout.
     */
    private void hideProgress(ProgressView pb) {
        pb.stop();
        pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Converts a grid position to a drawings index by taking away the header row, which fills one
     * row of getNumColumns cells. Example with 3 columns: position 3 gives drawing 0 and position
     * 7 gives drawing 4. A tap in the header row gives a negative index; drawings.get throws
     * before the slide show opens, and the exception is caught.
     */
    void onGalleryItemClick(AdapterView parent, View view, int position, long id) {
        try {
            int innerPosition = position - (galleryGrid.getNumColumns());
            selectSlide(innerPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pager to the index, then sets the score and binds both panels to that drawing's
     * author, so the background panel holds valid content before the first swipe. Opening the
     * slide show comes last; if the index is outside the list, get throws before that step.
     */
    private void selectSlide(int innerPosition) {
        slideShowPager.setCurrentItem(innerPosition);
        // The score is read from the model here, without checking scoreOverrides.
        DrawCompetitionModel current = drawings.get(innerPosition);
        showScore(current.getScore());
        bindForegroundUser(current.getUserId(), current.getAvatar(), current.getFullname(), current.getLocation(), current.getSex(), current.getAge());
        bindBackgroundUser(current.getUserId(), current.getAvatar(), current.getFullname(), current.getLocation(), current.getSex(), current.getAge());
        showSlideShow();
    }

    /**
     * Restores the like button's red badge color; called on each page change and after a vote
     * fails for the shown drawing.
     */
    private void resetLikeButton() {
        try {
            likeButton.setBackgroundColor(getResources().getColor(R.color.badge_red));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if already visible. The flag and visibility are set when the 500 ms slide-up
     * starts, so the container is on screen for the whole animation.
     */
    private void showSlideShow() {
        try {
            if (slideShowContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.SlideInUp).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            slideShowVisible = true;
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
     * Flag and visibility change only when the 500 ms slide-down ends, so the container stays
     * VISIBLE until then.
     */
    private void hideSlideShow() {
        try {
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.SlideOutDown).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            slideShowVisible = false;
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
     * Zooms the score out over 200 ms, sets the new value at the end, then bounces it back in over
     * 200 ms.
     */
    private void animateScoreChange(final int score) {
        try {
            YoYo.with(Techniques.ZoomOut).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        showScore(score);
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
     * Negative scores show their absolute value followed by a minus sign. Example: -5 is formatted
     * as 5 with - appended before it goes into rankingScore, while 12 is formatted as 12.
     */
    private void showScore(int score) {
        scoreText.setVisibility(View.VISIBLE);
        if (score >= 0) {
            scoreText.setText(getString(R.string.rankingScore, NumberFormatter.format(String.valueOf(score))));
        } else {
            scoreText.setText(getString(R.string.rankingScore, NumberFormatter.format(String.valueOf(Math.abs(score))) + "-"));
        }
    }

    /**
     * Stores what onCreateView reads back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("currentPosition", currentPosition);
            outState.putBoolean("isSlideShowVisible", slideShowVisible);
            outState.putInt("page", pageIndex);
            // The list is put in as Serializable, which holds for the ArrayList created here only
            // if its DrawCompetitionModel elements are serializable too.
            outState.putSerializable("drawings", (Serializable) drawings);
            outState.putBoolean("hasMoreItems", getHasMoreItems());
            // Saves the time still left, not the original value. Example: 120 seconds set 45.7
            // seconds ago gives 120 - 45 = 75, and the result is never below 0.
            outState.putInt("remainingSeconds", Math.max(0, remainingSeconds - (int) ((SystemClock.elapsedRealtime() - timerBaseAt) / 1000)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter that reads the fragment's drawings list directly, so its count follows that
     * list and loadDrawings must call notifyDataSetChanged after adding to it.
     */
    class SlideShowAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public SlideShowAdapter() {
            super();
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and added to the container by hand below, the view
            // the pager later removes in destroyItem.
            View view = inflater.inflate(R.layout.row_drawing_competition_slider, container, false);
            PhotoView image = (PhotoView) view.findViewById(R.id.image);
            DrawCompetitionModel model = getItem(position);
            // Loads the drawing at least screenWidth wide; the last argument is null.
            AvatarLoader.loadImageWithMinWidth(getActivity(), image, model.getDrawingUrl(), screenWidth, null);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return drawings != null ? drawings.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so the key and the view are
            // compared directly.
            return view == obj;
        }

        public DrawCompetitionModel getItem(int position) {
            return drawings.get(position);
        }
    }

    /**
     * Read by the scroll listener; set from appendDrawings, showEmptyState and onCreateView.
     */
    public void setHasMoreItems(boolean flag) {
        hasMoreItems = flag;
    }

    public boolean getHasMoreItems() {
        return hasMoreItems;
    }

    /**
     * Cleared by appendDrawings and by a failed page request.
     */
    public void setLoadingMore(boolean isLoading) {
        loadingMore = isLoading;
    }

    /**
     * Request code passed to requestPermissions below.
     */
    final static int REQUEST_PERMISSION_READ_WRITE_EXTERNAL = 25782;

    /**
     * Downloads the drawing at url, or keeps the url and asks for storage permissions first.
     */
    public void saveDrawing(String url) {

        // The request is made only when both the read and the write permission are missing; if
        // either is granted the download starts at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Kept so onRequestPermissionResult can download it once the result comes back as a
            // PermissionResult event.
            pendingSavePath = url;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_READ_WRITE_EXTERNAL);
        } else {
            AppLogger.log("DB", "PERMISSION GRANTED");
            AppUtils.downloadDrawing(getActivity(), url);
        }
    }

    /**
     * The fragment gets events only between onStart and onStop, so a PermissionResult posted while
     * it is stopped is not delivered here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs only while registered in onStart; a PermissionResult with no pending save is ignored.
     */
    @Subscribe
    public void onRequestPermissionResult(PermissionResult result) {
        // A permission result posted while a save is pending downloads the stored path if storage
        // access is now granted, and the pending path is then cleared.
        if (!TextUtils.isEmpty(pendingSavePath)) {
            // If permission is still missing, nothing is downloaded, but the path is cleared all
            // the same, so a later save asks again.
            if (AppUtils.hasStoragePermission(getActivity())) {
                AppUtils.downloadDrawing(getActivity(), pendingSavePath);
            }
            pendingSavePath = null;
        }
    }

    /**
     * Puts back the back listener that onPause removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ((MainActivity) getActivity()).setBackListener(backPressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the back listener so back presses are not sent to this fragment while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            ((MainActivity) getActivity()).setBackListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a vote for imageId and records the result under position. Users who are not logged in
     * get nothing, and those below voteMinLevel get a message.
     */
    private void voteForDrawing(final int position, final int imageId) {

        if (((MainActivity) getActivity()).checkLoggedIn()) {
            // Example: a getLevel2 of 2 is below 3 and is refused; 3 or more may vote.
            if (AppSession.getInstance().getLevel2() < voteMinLevel) {
                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.min_level_For_vote, NumberFormatter.format(String.valueOf(voteMinLevel)))
                        , 1);
            } else {
                // Marked before the request, so taps while it runs only show the sending message.
                voteStates.put(position, voteSending);
                BoomApiClient.getMainInstance().voteForDrawing(imageId,
                        new Callback() {
                            @Override
                            public void success(Object model, Response response2) {
                                // The success object is cast to Response and passed on with the
                                // raw response.
                                onVoteSuccess((Response) model, response2);
                            }

                            public void onVoteSuccess(Response response, Response response2) {
                                try {
                                    // A successful vote is stored as voteAlready, so later taps
                                    // show the already-voted message. Example: a model score of 7
                                    // stores 8 in scoreOverrides, and the score animates to 8 if
                                    // that drawing is still shown.
                                    voteStates.put(position, voteAlready);
                                    scoreOverrides.put(position, drawings.get(position).getScore() + 1);
                                    if (position == currentPosition) {
                                        animateScoreChange(drawings.get(position).getScore() + 1);
                                    }
                                    ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_vote_sent));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                try {
                                    // A forbidden reply is treated as a vote already made. Any
                                    // other error removes the state so the user can tap again, and
                                    // the like button is reset if that drawing is still shown.
                                    if (RetrofitErrorHandler.isForbidden(retrofitError)) {
                                        voteStates.put(position, voteAlready);
                                        ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_already_vote));
                                    } else {
                                        voteStates.remove(position);
                                        if (position == currentPosition) {
                                            resetLikeButton();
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

}
