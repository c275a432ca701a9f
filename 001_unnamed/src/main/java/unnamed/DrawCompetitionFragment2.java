/*
 * Shows a paged drawing competition as a grid and a full-screen slide show, and lets a logged-in
 * user vote, save a drawing or start a new painting. loadDrawings fetches pages from the API, and
 * each non-empty page is added both to the grid adapter and to the drawings list that backs
 * SlideAdapter, so a grid cell and a pager page address the same item. Tapping a cell opens the
 * slide show at that item. The page-change listener then cross-fades two user detail panels and
 * keeps currentPosition up to date for the like and save buttons. Vote states, score overrides and
 * the countdown live in fields, and onSaveInstanceState stores the list, page, position and
 * remaining time so onCreateView can rebuild the screen without a new request.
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
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.DrawCompetitionListResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionModel;
import ir.talbetro.boom.model.rest.PaintingImage;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment state is kept in fields shared by the view callbacks, the network callbacks and the
 * pager listener, so every callback reads and writes the same currentPosition, drawings and maps.
 */
public class DrawCompetitionFragment2 extends TitledFragment {

    private HeaderGridView galleryGrid;
    private RelativeLayout gridHeaderContainer;

    private DrawCompetitionAdapter gridAdapter;
    private ProgressView loadingProgress, refreshProgress;
    private NoDataPage noDataView;

    /**
     * Lowest session level allowed to vote; voteForDrawing compares it with AppSession's level, so
     * level 2 is refused and level 3 is accepted.
     */
    private final int minVoteLevel = 3;

    /**
     * Lower bounds used by applyPageTransform, so a page sliding out never fades below 70% opacity
     * or shrinks below 92% size.
     */
    private final float minFadeAlpha = 0.7f;
    private final float minScale = 0.92f;

    /**
     * Values stored in voteStates for a slide position; the like button's switch picks its toast
     * from them.
     */
    private final int stateSending = 1;
    private final int stateSent = 2;
    private final int stateAlreadyVoted = 3;

    /**
     * Display width in pixels, used as the slide image's minimum load width and as the height of
     * the square align view.
     */
    private int screenWidth;

    private RelativeLayout slideShowContainer;
    private PhotoViewPager slideShowPager;

    private SlideAdapter slideAdapter;

    /**
     * Zero-based index of the next page to request; it grows by one only after a response that
     * contains drawings, so zero also means nothing has been shown yet.
     */
    private int currentPage = 0;
    /**
     * Every drawing loaded so far, in request order. SlideAdapter reads this list directly, so a
     * pager position is an index into it.
     */
    private List<DrawCompetitionModel> drawings = new ArrayList<>();

    private RelativeLayout toolbar;
    private View actionbarShadow;

    private DigitalTimer countdownTimer;
    /**
     * Seconds left on the countdown as last reported by the server, measured from timerBaseAt.
     */
    private int remainingSeconds = 0;
    /**
     * SystemClock.elapsedRealtime() at the moment remainingSeconds was taken, used to work out the
     * time still left when state is saved.
     */
    private long timerBaseAt;

    /**
     * Vote state per slide position; a missing key means no vote has been sent from this screen
     * for that position.
     */
    private HashMap<Integer, Integer> voteStates = new HashMap<>();

    /**
     * Position of the slide now shown, set by onPageSelected and restored from saved state.
     */
    private int currentPosition;

    private RelativeLayout foregroundUserContainer, backgroundUserContainer;
    private TextView foregroundName, backgroundName;
    private PicHolder foregroundAvatar, backgroundAvatar;
    private TextView foregroundDetail, backgroundDetail;

    private TextView scoreText;
    private FloatingActionButton likeButton;

    /**
     * Score to show for a position after a successful vote, taking precedence over the model's
     * score in onPageSelected.
     */
    private HashMap<Integer, Integer> scoreOverrides = new HashMap<>();

    /**
     * Mirrors whether the slide show is shown; it flips at the start of the show animation and at
     * the end of the hide animation.
     */
    private boolean slideShowVisible = false;

    /**
     * hasMoreItems gates paging in the grid scroll listener, and loadingMore keeps the listener
     * from asking again until a page is appended or a request fails.
     */
    private boolean hasMoreItems = true;
    private boolean loadingMore;

    private Handler uiHandler = new Handler();

    /**
     * Image id to open in the slide show once the first page arrives; a negative value means none.
     */
    private int targetImageId = -1;

    /**
     * Set while a page request is in flight so repeated scroll or retry events do not start a
     * second request.
     */
    private boolean loadingInProgress = false;

    /**
     * Loading dialog shown while startPainting waits for the server; releaseRequest dismisses it
     * and clears this field.
     */
    private LoadingDialog paintingRequest;

    public DrawCompetitionFragment2() {
    }

    /**
     * Returns this fragment so the target id can be set in a chain when the fragment is created.
     */
    public DrawCompetitionFragment2 setTargetImageId(int imageId) {
        targetImageId = imageId;
        return this;
    }

    /**
     * Rebuilds from saved state when the bundle holds drawings, showing them without a request.
     * Otherwise it calls loadDrawings to fetch the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_draw_competition, container, false);

        // Read before initViews so the help button can pick its background and schedule an
        // automatic click.
        final boolean isHelpDialogShown = AppPreferences.getFlag(getActivity(), "paintingHelpDialog");

        ((MainActivity) getActivity()).hideToolbar();
        ((MainActivity) getActivity()).setBackListener(backPressListener);

        // Restores the fields written by onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            slideShowVisible = savedInstanceState.getBoolean("isSlideShowVisible");

            currentPage = savedInstanceState.getInt("page");
            drawings = (List<DrawCompetitionModel>) savedInstanceState.getSerializable("drawings");

            hasMoreItems = savedInstanceState.getBoolean("hasMoreItems");
            remainingSeconds = savedInstanceState.getInt("remainingSeconds");
            // The saved remainingSeconds has already been reduced by the time elapsed before
            // saving, so the base is reset to now. For example, 75 seconds saved means 75 seconds
            // counted from this moment.
            timerBaseAt = SystemClock.elapsedRealtime();
        }

        initViews(rootView, isHelpDialogShown);

        if (drawings != null && drawings.size() > 0) {
            try {
                // The adapter is emptied and reattached before showDrawings appends the restored
                // list again.
                gridAdapter.clearItems();
                galleryGrid.setAdapter(gridAdapter);

                setHasMoreItems(true);

                hideProgress(loadingProgress);
                hideProgress(refreshProgress);

                // The timer is shown and started only while time remains; at zero it keeps the
                // visibility set in the layout.
                if (remainingSeconds > 0) {
                    countdownTimer.setVisibility(View.VISIBLE);
                    countdownTimer.setBaseTime(remainingSeconds);
                    countdownTimer.start();
                }
                showDrawings(drawings);

                // Reopens the slide show at the saved position when it was open before.
                if (slideShowVisible) {
                    slideShowContainer.setVisibility(View.VISIBLE);
                    selectSlide(currentPosition);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Covers both a fresh start and a restore with no drawings; currentPage decides which
            // progress view appears.
            loadDrawings();
        }

        return rootView;
    }

    private void initViews(View rootView, boolean isHelpDialogShown) {
        // Wires every view the fragment uses and stores the references in fields. It must run
        // before anything that shows drawings, since those methods read the fields set here.
        final boolean isSmallScreen = ViewUtils.isSmallScreen(getActivity());

        // Width in pixels from the default display, taken once for this view.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        loadingProgress = (ProgressView) rootView.findViewById(R.id.loading_screen);
        refreshProgress = (ProgressView) rootView.findViewById(R.id.horizontalProgressBar);
        noDataView = (NoDataPage) rootView.findViewById(R.id.noDataPage);
        // The retry button of the load error page asks for the first page again.
        noDataView.setButtonClickListener(view -> loadDrawings());

        com.rey.material.widget.TextView btnShowHelp = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnShowHelp);
        com.rey.material.widget.TextView btnShowWinners = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnShowWinners);

        btnShowHelp.setOnClickListener(view -> showHelpDelayed(view));
        btnShowWinners.setOnClickListener(view -> showWinnersDelayed(view));

        galleryGrid = (HeaderGridView) rootView.findViewById(R.id.galleryGrid);
        galleryGrid.setNumColumns(ViewUtils.getGridColumns(getActivity()));
        galleryGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index one past the last visible grid item; it equals totalItemCount when the end
                // of the grid is on screen.
                final int lastItem = firstVisibleItem + visibleItemCount;

                try {
                    // loadingMore is set before the request and cleared only through
                    // setLoadingMore(false), which appendDrawings and the failure callback call. A
                    // later page with no items therefore leaves it set, and scrolling asks for
                    // nothing more.
                    if (!loadingMore && hasMoreItems) {
                        if (lastItem == totalItemCount) {
                            loadingMore = true;

                            // The first page is loaded by onCreateView or the retry button, so
                            // scrolling only requests later pages and only once the grid holds
                            // items.
                            if (currentPage > 0 && gridAdapter.getCount() > 0) {
                                loadDrawings();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // An empty container added as the grid header; addHeaderView fills it later once drawings
        // are shown.
        gridHeaderContainer = new RelativeLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        gridHeaderContainer.setLayoutParams(params);
        gridHeaderContainer.setGravity(13);

        galleryGrid.addHeaderView(gridHeaderContainer);

        // Cell sizes depend on the screen width and small-screen flag given here.
        gridAdapter = new DrawCompetitionAdapter(getActivity(), screenWidth, isSmallScreen);
        galleryGrid.setAdapter(gridAdapter);

        setHasMoreItems(hasMoreItems);

        galleryGrid.setOnItemClickListener(gridItemClickListener);

        toolbar = (RelativeLayout) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.painting_toolbar_bg);

        actionbarShadow = rootView.findViewById(R.id.actionbarShadow);

        countdownTimer = (DigitalTimer) rootView.findViewById(R.id.digital_timer);

        TextView titleText = (TextView) rootView.findViewById(R.id.txtToolbarTitle);
        titleText.setText(getString(R.string.draw_time_left));

        final TextView helpButton = (TextView) rootView.findViewById(R.id.helpBtn);

        // When the preference flag is set, the help button gets its active background and is
        // clicked automatically after 2.5 seconds.
        if (isHelpDialogShown) {
            helpButton.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
        } else {
            helpButton.setBackgroundResource(R.drawable.toolbar_help_button_bg);
        }

        if (isHelpDialogShown) {
            // The click listener is set a few lines below, long before this delayed click runs, so
            // the click reaches showHelpIfNeeded.
            uiHandler.postDelayed(helpButton::performClick, 2500);
        }

        helpButton.setOnClickListener(view -> showHelpIfNeeded(view));

        TextView backBtn = (TextView) rootView.findViewById(R.id.backBtn);

        backBtn.setOnClickListener(view -> onBackClicked(view));

        slideShowContainer = (RelativeLayout) rootView.findViewById(R.id.slideShowContainer);
        slideShowPager = (PhotoViewPager) rootView.findViewById(R.id.drawingSlideShowPager);

        likeButton = (FloatingActionButton) rootView.findViewById(R.id.likeButton);
        scoreText = (TextView) rootView.findViewById(R.id.txtScore);

        foregroundUserContainer = (RelativeLayout) rootView.findViewById(R.id.user_detail_container_foreground);
        backgroundUserContainer = (RelativeLayout) rootView.findViewById(R.id.user_detail_container_background);

        foregroundAvatar = (PicHolder) rootView.findViewById(R.id.user_avatar_foreground);
        foregroundAvatar.setCustomBackground(R.drawable.game_avatar_bg);

        backgroundAvatar = (PicHolder) rootView.findViewById(R.id.user_avatar_background);
        backgroundAvatar.setCustomBackground(R.drawable.game_avatar_bg);

        foregroundName = (TextView) rootView.findViewById(R.id.user_name_foreground);
        backgroundName = (TextView) rootView.findViewById(R.id.user_name_background);

        foregroundDetail = (TextView) rootView.findViewById(R.id.user_detail_foreground);
        backgroundDetail = (TextView) rootView.findViewById(R.id.user_detail_background);

        TextView saveBtn = (TextView) rootView.findViewById(R.id.slideShow_saveBtn);

        saveBtn.setOnClickListener(view -> onSaveClicked(view));

        TextView closeBtn = (TextView) rootView.findViewById(R.id.slideShow_closeBtn);

        closeBtn.setOnClickListener(view -> onCloseClicked(view));

        View alignView = rootView.findViewById(R.id.alignView);

        // Gives the align view a height equal to the screen width, making a square area for the
        // slide image.
        alignView.getLayoutParams().height = screenWidth;
        alignView.requestLayout();

        slideAdapter = new SlideAdapter();
        slideShowPager.setAdapter(slideAdapter);
        // Each pager page passes through applyPageTransform as it moves, which fades and shrinks
        // pages away from the centre.
        slideShowPager.setPageTransformer(false, (view, position) -> applyPageTransform(view, position));
        slideShowPager.setOnPageChangeListener(slidePageChangeListener);

        likeButton.setOnClickListener(likeClickListener);

        // On small screens the two text buttons are reduced to 12dip so their labels fit.
        if (isSmallScreen) {
            TextView textButton1 = (TextView) rootView.findViewById(R.id.button_1);
            TextView textButton2 = (TextView) rootView.findViewById(R.id.button_2);

            textButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    /**
     * Despite its parameter name, this schedules startPainting 400 ms after the tap rather than
     * showing help.
     */
    void showHelpDelayed(final View helpPanel) {
        uiHandler.postDelayed(() -> startPainting(), 400);
    }

    final void disableMainHeader() {
        ((MainActivity) getActivity()).disableMainHeader(false);
    }

    /**
     * Schedules disableMainHeader 400 ms after the tap.
     */
    void showWinnersDelayed(final View winnersPanel) {
        uiHandler.postDelayed(() -> disableMainHeader(), 400);
    }

    /**
     * Taps are ignored while the slide show is visible. Otherwise the help flag is reset and the
     * dialog opens after the squeeze-bounce animation finishes.
     */
    void showHelpIfNeeded(final View helpPanel) {
        try {
            if (!slideShowVisible) {
                AppPreferences.resetFlag(getActivity(), "paintingHelpDialog");
                ViewAnimations.squeezeBounce(helpPanel, () -> showHelpDialog());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the painting competition help text in the activity's info dialog; failures are only
     * printed.
     */
    final void showHelpDialog() {
        try {
            ((MainActivity) getActivity()).showInfoDialog(R.string.helpDialogTitle, R.string.painting_competition_help);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Back presses sent by the activity first close an open slide show. Only when the slide show
     * is hidden does the fragment leave.
     */
    private VoidCallback backPressListener = new VoidCallback() {
        @Override
        public void onDone() {
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                hideSlideShow();
            } else {
                ((MainActivity) getActivity()).setBackListener(null);
                getActivity().onBackPressed();
            }
        }
    };

    /**
     * The toolbar back button always leaves, even while the slide show is open, unlike
     * backPressListener.
     */
    void onBackClicked(View v) {
        ((MainActivity) getActivity()).setBackListener(null);
        getActivity().onBackPressed();
    }

    /**
     * Saves the drawing at currentPosition, which is the slide shown in the pager.
     */
    void onSaveClicked(View v) {
        savePainting(drawings.get(currentPosition).getDrawingUrl());
    }

    void onCloseClicked(View v) {
        hideSlideShow();
    }

    /**
     * position is the page offset from centre (0 centred, ±1 one page away). With 0.2 the alpha is
     * 0.8 and the scale 0.8 is raised to 0.92; with 0.5 the alpha 0.5 is raised to 0.7 and the
     * scale to 0.92.
     */
    void applyPageTransform(View view, float position) {

        try {
            float alpha;
            float scaleXY;

            alpha = 1.0f - Math.abs(position);
            alpha = alpha > minFadeAlpha ? alpha : minFadeAlpha;

            scaleXY = 1.0f - Math.abs(position);
            scaleXY = scaleXY > minScale ? scaleXY : minScale;

            view.setAlpha(alpha);

            view.setScaleX(scaleXY);
            view.setScaleY(scaleXY);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Only for logged-in users: asks the server for a painting image, then opens DrawingActivity
     * when the response reports energy and shows payment options otherwise.
     */
    final void startPainting() {

        if (((MainActivity) getActivity()).checkLoggedIn()) {
            try {
                paintingRequest = DialogFactory.createLoadingDialog(o());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            BoomApiClient.getMainInstance().getPaintingImage(new Callback<PaintingImage>() {
                @Override
                public void success(PaintingImage image, Response response) {

                    try {
                        // The dialog is dismissed first so it does not stay on screen whichever
                        // branch runs.
                        releaseRequest(paintingRequest);

                        // The session's energy flag is set from isE(), while the branch below
                        // tests isHasEnergy().
                        AppSession.getInstance().setHasEnergy(image.isE());

                        if (image.isHasEnergy()) {
                            Intent intent = DrawingActivity.createPaintingIntent(getActivity(), image.getPaintingId(), image.getPainting());
                            getActivity().startActivity(intent);
                        } else {
                            ((MainActivity) getActivity()).showPaymentOptions(0, 0, "", "", false, true, 0, 0, "", "", "", "");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the dialog is dismissed and a connection toast is shown; nothing
                    // is retried.
                    releaseRequest(paintingRequest);

                    try {
                        ToastUtil.showMessage(getActivity(), getString(R.string.checkInternetConnectionAndRetry));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Dismisses the given dialog and clears paintingRequest; a null dialog does nothing.
     */
    private void releaseRequest(LoadingDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
                paintingRequest = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inflates the competition header into the grid's header container and centres it;
     * showDrawings calls it only when the toolbar is already visible.
     */
    private void addHeaderView() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View headerView = inflater.inflate(R.layout.header_draw_competition, null);

            gridHeaderContainer.setGravity(Gravity.CENTER);
            gridHeaderContainer.addView(headerView);

            gridAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fills the foreground user panel for the current slide. The old avatar is cleared before
     * loading so it does not show while the new one loads, and a tap on the panel opens that
     * user's profile.
     */
    private void showForegroundUser(final int id, final String avatar, final String fullname, final String location, int sex, int age) {

        foregroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(getActivity(), foregroundAvatar, avatar, sex);
        foregroundName.setText(fullname);
        foregroundDetail.setText(getString(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location));
        foregroundUserContainer.setOnClickListener(view -> openForegroundProfile(id, view));
    }

    void openForegroundProfile(int id, View view) {
        ((MainActivity) getActivity()).showProfile(false, id);
    }

    /**
     * Fills the background panel used during a swipe. The avatar scale is reset to 0.5, the value
     * from which onPageScrolled grows it towards 1.
     */
    private void showBackgroundUser(final int id, final String avatar, final String fullname, final String location, int sex, int age) {

        backgroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(getActivity(), backgroundAvatar, avatar, sex);
        backgroundName.setText(fullname);
        backgroundDetail.setText(getString(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location));

        backgroundAvatar.setScaleX(0.5f);
        backgroundAvatar.setScaleY(0.5f);

        backgroundUserContainer.setOnClickListener(view -> openBackgroundProfile(id, view));
    }

    void openBackgroundProfile(int id, View view) {
        ((MainActivity) getActivity()).showProfile(false, id);
    }

    /**
     * Coordinates the two user panels while swiping. The first scroll callback after a drag starts
     * picks the neighbour that will appear, and every callback then cross-fades, shifts and scales
     * the two panels by positionOffset.
     */
    private ViewPager.OnPageChangeListener slidePageChangeListener = new ViewPager.OnPageChangeListener() {
        // dragging and directionPending are set when a drag begins. swipeRight remembers the
        // chosen direction for the rest of the gesture.
        boolean dragging, directionPending, swipeRight;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Runs once per drag. An offset below 0.5 is read as moving towards the next position,
            // and an offset of 0.5 or more as moving back to the previous one. The background
            // panel then shows that neighbour if its index lies inside drawings.
            if (directionPending) {
                if (positionOffset < 0.5) {
                    AppLogger.debug("going left, position : " + (currentPosition + 1));

                    swipeRight = false;

                    final int pos = currentPosition + 1;

                    if (pos >= 0 && pos < drawings.size()) {
                        final DrawCompetitionModel model = drawings.get(pos);
                        showBackgroundUser(model.getUserId(), model.getAvatar(), model.getFullname(), model.getLocation(), model.getSex(), model.getAge());
                    }
                } else {
                    // At the first slide there is no previous item, so the bounds check skips the
                    // background update.
                    AppLogger.debug("going right, position : " + (currentPosition - 1));

                    swipeRight = true;

                    final int pos = currentPosition - 1;

                    if (pos >= 0 && pos < drawings.size()) {
                        final DrawCompetitionModel model = drawings.get(pos);
                        showBackgroundUser(model.getUserId(), model.getAvatar(), model.getFullname(), model.getLocation(), model.getSex(), model.getAge());
                    }
                }

                // Clearing the flag keeps the neighbour from being reloaded on each later scroll
                // callback of the same drag.
                directionPending = false;
            }

            AppLogger.info("position offset : " + positionOffset + " | is swipe right : " + swipeRight);

            // Backward swipe: the background panel fades out and shrinks as the offset grows,
            // while the foreground fades in and grows. Nothing changes at offset 0.
            if (swipeRight) {
                if (positionOffset > 0) {
                    // Above the halfway point alpha follows 1 - offset. Below it, the panel is
                    // hidden and the text is shifted by a quarter of the avatar width.
                    if (1 - positionOffset > 0.5) {
                        backgroundUserContainer.setAlpha(1 - positionOffset);
                        backgroundName.setTranslationX((positionOffset * backgroundAvatar.getWidth() / 2));
                        backgroundDetail.setTranslationX((positionOffset * backgroundAvatar.getWidth() / 2));
                    } else {
                        backgroundUserContainer.setAlpha(0);
                        backgroundName.setTranslationX(backgroundAvatar.getWidth() * 0.5f / 2);
                        backgroundDetail.setTranslationX(backgroundAvatar.getWidth() * 0.5f / 2);
                    }

                    backgroundAvatar.setScaleX(Math.max(1 - positionOffset, 0.5f));
                    backgroundAvatar.setScaleY(Math.max(1 - positionOffset, 0.5f));

                    // With offset 0.7 the foreground alpha is 0.7, its text is shifted by 0.3 ×
                    // avatar width / 2, and its avatar scale is 0.7. Scales never drop below 0.5.
                    if (positionOffset > 0.5) {
                        foregroundUserContainer.setAlpha(positionOffset);
                        foregroundName.setTranslationX(Math.abs(1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                        foregroundDetail.setTranslationX(Math.abs(1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                    } else {
                        foregroundUserContainer.setAlpha(0);
                        foregroundName.setTranslationX(backgroundAvatar.getWidth() * 0.5f / 2);
                        foregroundDetail.setTranslationX(backgroundAvatar.getWidth() * 0.5f / 2);
                    }

                    foregroundAvatar.setScaleX(Math.max(positionOffset, 0.5f));
                    foregroundAvatar.setScaleY(Math.max(positionOffset, 0.5f));
                }

            } else {
                // Forward swipe, the mirror case. With offset 0.7 the background shows at alpha
                // 0.7 and scale 0.7. The foreground alpha would be 0.3, which is not above 0.5, so
                // it is hidden with scale 0.5.
                if (positionOffset > 0.5) {
                    backgroundUserContainer.setAlpha(positionOffset);
                    backgroundName.setTranslationX(Math.abs(1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                    backgroundDetail.setTranslationX(Math.abs(1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                } else {
                    backgroundUserContainer.setAlpha(0);
                    backgroundName.setTranslationX(backgroundAvatar.getWidth() * 0.5f / 2);
                    backgroundDetail.setTranslationX(backgroundAvatar.getWidth() * 0.5f / 2);
                }

                backgroundAvatar.setScaleX(Math.max(positionOffset, 0.5f));
                backgroundAvatar.setScaleY(Math.max(positionOffset, 0.5f));

                if (1 - positionOffset > 0.5) {
                    foregroundUserContainer.setAlpha(1 - positionOffset);
                    foregroundName.setTranslationX(positionOffset * backgroundAvatar.getWidth() / 2);
                    foregroundDetail.setTranslationX(positionOffset * backgroundAvatar.getWidth() / 2);
                } else {
                    foregroundUserContainer.setAlpha(0);
                    foregroundName.setTranslationX(backgroundAvatar.getWidth() * 0.5f / 2);
                    foregroundDetail.setTranslationX(backgroundAvatar.getWidth() * 0.5f / 2);
                }

                foregroundAvatar.setScaleX(Math.max(1 - positionOffset, 0.5f));
                foregroundAvatar.setScaleY(Math.max(1 - positionOffset, 0.5f));
            }

        }

        // Runs when a page settles. It keeps the grid in step, updates currentPosition, and shows
        // the score (a vote override if there is one) and the foreground user for the new slide.
        @Override
        public void onPageSelected(int position) {

            AppLogger.info("page selected : " + position);

            // The pager position is passed directly as the grid position to scroll to.
            galleryGrid.smoothScrollToPosition(position);

            currentPosition = position;

            updateLikeButton();

            // After a successful vote the override holds the model score plus one, so the raised
            // score stays visible when the user swipes back.
            if (scoreOverrides != null && scoreOverrides.containsKey(position)) {
                showScore(scoreOverrides.get(position));
            } else {
                showScore(drawings.get(position).getScore());
            }

            final DrawCompetitionModel model = drawings.get(currentPosition);
            showForegroundUser(model.getUserId(), model.getAvatar(), model.getFullname(), model.getLocation(), model.getSex(), model.getAge());
        }

        // A drag start sets both flags. Any later state change, including a second DRAGGING
        // report, clears dragging so the next drag is detected again.
        @Override
        public void onPageScrollStateChanged(int state) {
            if (!dragging && state == ViewPager.SCROLL_STATE_DRAGGING) {
                dragging = true;
                directionPending = true;
            } else {
                dragging = false;
            }
        }
    };

    /**
     * Fetches page currentPage of the ranking list. loadingInProgress drops calls made while a
     * request is pending, and the first page uses the full-screen progress while later pages use
     * the thin bar.
     */
    private void loadDrawings() {

        if (!loadingInProgress) {
            loadingInProgress = true;

            if (currentPage == 0) {
                showProgress(loadingProgress);
            } else {
                showProgress(refreshProgress);
            }

            // handleDrawings is a plain method of this anonymous callback; success only forwards
            // to it.
            BoomApiClient.getMainInstance().getCompetitionDrawings("painting_ranking", currentPage, new Callback<DrawCompetitionListResponse>() {
                @Override
                public void success(DrawCompetitionListResponse drawings, Response response) {
                    handleDrawings(drawings, response);
                }

                public void handleDrawings(DrawCompetitionListResponse response, Response httpResponse) {
                    // Cleared first so a new request is possible even if handling below throws.
                    loadingInProgress = false;

                    try {
                        hideProgress(loadingProgress);
                        hideProgress(refreshProgress);

                        // For a non-empty first page: open the target image if one was set, start
                        // the countdown, and show the drawings. Later pages are appended to the
                        // grid directly.
                        if (response.getDraws() != null && response.getDraws().size() > 0) {

                            if (currentPage == 0) {

                                if (targetImageId >= 0) {
                                    scrollToTargetImage(response.getDraws());
                                }
                                // The timer base is taken together with the server's time left, so
                                // onSaveInstanceState can subtract the seconds elapsed since.
                                timerBaseAt = SystemClock.elapsedRealtime();

                                remainingSeconds = response.getTimeLeft();

                                if (remainingSeconds > 0) {
                                    countdownTimer.setVisibility(View.VISIBLE);
                                    countdownTimer.setBaseTime(remainingSeconds);
                                    countdownTimer.start();
                                }

                                showDrawings(response.getDraws());
                            } else {
                                noDataView.setVisibility(View.GONE);
                                // appendDrawings also clears loadingMore, which lets scrolling
                                // request the next page.
                                appendDrawings(true, response.getDraws());
                                gridAdapter.notifyDataSetChanged();
                            }

                            // The page number advances and the shared list grows only on non-empty
                            // pages, so grid and pager indexes stay aligned.
                            currentPage++;
                            drawings.addAll(response.getDraws());

                            // While the pager is on the first slide, the foreground panel is
                            // filled with the first drawing's user.
                            if (slideShowPager.getCurrentItem() == 0) {
                                showForegroundUser(drawings.get(0).getUserId(), drawings.get(0).getAvatar(), drawings.get(0).getFullname(), drawings.get(0).getLocation(), drawings.get(0).getSex(), drawings.get(0).getAge());
                            }

                            // The pager reads drawings directly, so it must be notified after the
                            // list grows for new pages to appear.
                            slideAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page still starts the countdown and then shows the
                            // no-data page through showDrawings(null). An empty later page changes
                            // nothing.
                            if (currentPage == 0) {
                                timerBaseAt = SystemClock.elapsedRealtime();

                                remainingSeconds = response.getTimeLeft();

                                if (remainingSeconds > 0) {
                                    countdownTimer.setVisibility(View.VISIBLE);
                                    countdownTimer.setBaseTime(remainingSeconds);
                                    countdownTimer.start();
                                }

                                showDrawings(null);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // Clearing loadingMore lets a later scroll retry the same page, since
                    // currentPage did not change.
                    loadingInProgress = false;
                    setLoadingMore(false);

                    hideProgress(loadingProgress);
                    hideProgress(refreshProgress);

                    // Only a failed first page replaces the screen: a not-found error shows the
                    // empty state, and any other error shows the retry page.
                    if (currentPage == 0) {
                        try {
                            if (RetrofitErrorHandler.isNotFound(error)) {
                                showNoDrawings();
                            } else {
                                showLoadError();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * The parameter hides the field of the same name, so the list passed in is what gets shown.
     * When the toolbar is hidden, the grid is filled after a 600 ms delay and the toolbar
     * slide-in. Otherwise it is filled at once and the header is added.
     */
    private void showDrawings(final List<DrawCompetitionModel> drawings) {
        // On a first load the toolbar is hidden, so the content appears only after it slides in,
        // about 850 ms in total.
        if (toolbar.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        YoYo.with(Techniques.SlideInDown)
                                .withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // The toolbar is made visible at the start so the slide-in
                                        // is seen. The activity's action bar shadow is hidden
                                        // while this fragment shows its own.
                                        try {
                                            toolbar.setVisibility(View.VISIBLE);

                                            if (getActivity() != null) {
                                                ((MainActivity) getActivity()).hideActionbarShadow();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        try {

                                            actionbarShadow.setVisibility(View.VISIBLE);

                                            // The grid is cleared before appending so a restored
                                            // or reloaded list is not added twice. A null or empty
                                            // list shows the no-data page.
                                            if (drawings != null && drawings.size() > 0) {
                                                gridAdapter.clearItems();
                                                noDataView.setVisibility(View.GONE);
                                                appendDrawings(true, drawings);
                                            } else {
                                                showNoDrawings();
                                            }

                                            ((MainActivity) getActivity()).onContentLoaded();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                })
                                .duration(250)
                                .playOn(toolbar);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 600);
        } else {
            try {
                actionbarShadow.setVisibility(View.VISIBLE);

                // In this branch the grid is not cleared first, so items are added after those
                // already present.
                if (drawings != null && drawings.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    appendDrawings(true, drawings);
                    gridAdapter.notifyDataSetChanged();
                    // The header is inflated only on this path, after the items are appended.
                    addHeaderView();
                } else {
                    showNoDrawings();
                }

                AppLogger.info("league adapter notify");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Finds the first drawing in the page whose image id equals targetImageId and opens the slide
     * show at that index one second later. The break stops at the first match, and no match does
     * nothing.
     */
    private void scrollToTargetImage(List<DrawCompetitionModel> drawings) {
        try {
            for (int i = 0; i < drawings.size(); i++) {
                if (drawings.get(i).getImageId() == targetImageId) {

                    final int position = i;

                    // The delay gives the list and pager time to be filled; selectSlide reads
                    // drawings at that index.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectSlide(position);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 1000);

                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the no-data page to the empty-competition message without a button. hasMoreItems is
     * turned off so scrolling stops asking for pages.
     */
    private void showNoDrawings() {
        try {
            setHasMoreItems(false);

            noDataView.setVisibility(View.VISIBLE);
            noDataView.setIconColor(getResources().getColor(R.color.gray160));
            noDataView.setButtonBackground(R.drawable.button_gray_selector);
            noDataView.setTextColor(getResources().getColor(R.color.white));
            noDataView.setText(R.string.no_draw_competition);
            noDataView.setIcon(R.string.icon_warning);
            noDataView.resetButton();
            noDataView.hideButton();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same layout as the empty state but with an error text and a visible retry button.
     * hasMoreItems is left unchanged.
     */
    private void showLoadError() {
        try {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setIconColor(getResources().getColor(R.color.gray160));
            noDataView.setButtonBackground(R.drawable.button_gray_selector);
            noDataView.setTextColor(getResources().getColor(R.color.white));
            noDataView.setText(R.string.error_notification);
            noDataView.setIcon(R.string.icon_warning);
            // The button text is set before resetButton and showButton, which then display it.
            noDataView.setButtonText(getString(R.string.retry));
            noDataView.resetButton();
            noDataView.showButton();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows and starts a progress view; any exception is only printed.
     */
    private void showProgress(ProgressView progress) {
        try {
            progress.setVisibility(View.VISIBLE);
            progress.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops a progress view and makes it INVISIBLE, so it still takes up its layout space.
     */
    private void hideProgress(ProgressView progress) {
        progress.stop();
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Forwards grid taps to onGridItemClick.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = (parent, view, position, id) -> onGridItemClick(parent, view, position, id);

    void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // grid positions include the header row
            position = position - galleryGrid.getNumColumns();
            selectSlide(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the pager to position and fills both user panels with the same drawing, so a following
     * swipe starts from matching panels. It then slides the show in. The score shown is the model
     * score, not an override.
     */
    private void selectSlide(int position) {
        slideShowPager.setCurrentItem(position);

        final DrawCompetitionModel selected = drawings.get(position);
        showScore(selected.getScore());
        showForegroundUser(selected.getUserId(), selected.getAvatar(), selected.getFullname(), selected.getLocation(), selected.getSex(), selected.getAge());
        showBackgroundUser(selected.getUserId(), selected.getAvatar(), selected.getFullname(), selected.getLocation(), selected.getSex(), selected.getAge());

        showSlideShow();
    }

    /**
     * If this position already has a vote state, the tap only shows the matching toast. Otherwise
     * a vote is sent for the drawing's image id.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                // The Integer value is unboxed for the switch; states with no case show nothing.
                if (voteStates != null && voteStates.containsKey(currentPosition)) {
                    switch (voteStates.get(currentPosition)) {
                        case stateSending:
                            ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_vote_sending));
                            break;

                        case stateSent:
                            ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_vote_sent));
                            break;

                        case stateAlreadyVoted:
                            ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_already_vote));
                            break;
                    }
                } else {
                    voteForDrawing(currentPosition, drawings.get(currentPosition).getImageId());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Sets the same red background whatever the vote state of the current slide.
     */
    private void updateLikeButton() {
        try {
            likeButton.setBackgroundColor(getResources().getColor(R.color.badge_red));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Slides the show in over 500 ms only if it is not visible yet. Visibility and
     * slideShowVisible are set at animation start so the slide-in can be seen.
     */
    private void showSlideShow() {

        try {

            if (slideShowContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.SlideInUp)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    slideShowVisible = true;
                                    slideShowContainer.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(slideShowContainer);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Slides the show out over 500 ms and sets it INVISIBLE only when the animation ends. Until
     * then slideShowVisible stays true and the help button stays blocked.
     */
    private void hideSlideShow() {

        try {

            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.SlideOutDown)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    slideShowVisible = false;
                                    slideShowContainer.setVisibility(View.INVISIBLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(slideShowContainer);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Zooms the score text out for 200 ms, swaps in the new value while it is hidden, then bounces
     * it back in for 200 ms.
     */
    private void animateScoreChange(final int score) {

        try {

            YoYo.with(Techniques.ZoomOut)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {

                                showScore(score);
                                YoYo.with(Techniques.BounceIn)
                                        .duration(200)
                                        .playOn(scoreText);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .duration(200)
                    .playOn(scoreText);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Negative scores are shown as their absolute value with a trailing minus sign: -5 is
     * formatted as "5" followed by "-", and 12 as "12".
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
     * Path of a drawing waiting for a permission answer; onRequestPermissionResult reads it and
     * clears it.
     */
    private String pendingSavePath;

    /**
     * Downloads the drawing at once when storage permission allows it. Otherwise the path is kept
     * and permission is requested, and the answer arrives later as a PermissionResult event.
     */
    public void savePainting(String path) {
        // The request is made only when neither the read nor the write permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingSavePath = path;

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 25782);
        } else {
            AppLogger.log("DB", "PERMISSION GRANTED");
            AppUtils.downloadDrawing(getActivity(), path);
        }
    }

    @Subscribe
    public void onRequestPermissionResult(PermissionResult result) {
        // A permission result posted while a save is pending downloads the stored path if storage
        // access is now granted, and the pending path is then cleared.
        if (!TextUtils.isEmpty(pendingSavePath)) {
            if (AppUtils.hasStoragePermission(getActivity())) {
                AppUtils.downloadDrawing(getActivity(), pendingSavePath);
            }
            pendingSavePath = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means PermissionResult events reach this
        // fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The back listener is cleared when the views go, because backPressListener reads
        // slideShowContainer.
        super.onDestroyView();

        try {
            ((MainActivity) getActivity()).setBackListener(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.competition;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("currentPosition", currentPosition);
            outState.putBoolean("isSlideShowVisible", slideShowVisible);

            outState.putInt("page", currentPage);
            // The cast holds for the ArrayList this field is given. Storing it in the bundle
            // requires every element to be serializable.
            outState.putSerializable("drawings", (Serializable) drawings);

            outState.putBoolean("hasMoreItems", hasMoreItems());
            // Stores the time still left rather than the original value. With 120 seconds at
            // timerBaseAt and 45.3 seconds elapsed, 120 - 45 = 75 is saved; once more than 120
            // seconds have passed, max keeps it at 0.
            outState.putInt("remainingSeconds", Math.max(0, remainingSeconds - (int) ((SystemClock.elapsedRealtime() - timerBaseAt) / 1000)));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pager adapter over the fragment's drawings list. Each page is a PhotoView showing one
     * drawing, and the adapter holds no copy, so notifyDataSetChanged must follow any change to
     * the list.
     */
    class SlideAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public SlideAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, because instantiateItem
            // must both add the view to the container and return it.
            View view = inflater.inflate(R.layout.row_drawing_competition_slider, container, false);

            final PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
            final DrawCompetitionModel selectedDrawing = getDrawing(position);

            // The image is loaded with the screen width as its minimum width, matching the square
            // area set up in initViews.
            AvatarLoader.loadImageWithMinWidth(getActivity(), imageView, selectedDrawing.getDrawingUrl(), screenWidth, null);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the view that instantiateItem returned for this position.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            // A null list, possible after a restore without drawings, yields an empty pager.
            return drawings != null ? drawings.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches its key by identity.
            return (view == object);
        }

        public DrawCompetitionModel getDrawing(int position) {
            return drawings.get(position);
        }
    }

    /**
     * Records whether more pages may follow, releases the scroll guard, and adds a non-empty list
     * to the grid. Each caller here passes true.
     */
    public void appendDrawings(boolean hasMoreItems, List<?> items) {
        setHasMoreItems(hasMoreItems);
        setLoadingMore(false);

        if (items != null && items.size() > 0) {
            // Items are added only when the grid adapter is a BaseListAdapter; the unchecked cast
            // assumes the list holds DrawCompetitionModel objects.
            if (gridAdapter instanceof BaseListAdapter) {
                gridAdapter.addItems((List<DrawCompetitionModel>) items);
            }
        }
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public boolean hasMoreItems() {
        return this.hasMoreItems;
    }

    public void setLoadingMore(boolean isLoadingMore) {
        loadingMore = isLoadingMore;
    }

    /**
     * Sends a vote for drawingId, keyed by slide position. It needs a logged-in user at level
     * minVoteLevel or above. The position is marked as sending first, so repeated taps during the
     * request only get a toast.
     */
    private void voteForDrawing(final int position, int drawingId) {
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            // getLevel2 is compared with minVoteLevel: level 2 shows the minimum-level message,
            // level 3 sends the vote.
            int currentLevel = AppSession.getInstance().getLevel2();

            if (currentLevel < minVoteLevel) {
                ToastUtil.showMessageWithColor(getActivity(), getString(R.string.min_level_For_vote, NumberFormatter.format(String.valueOf(minVoteLevel))), 1);
            } else {

                voteStates.put(position, stateSending);

                BoomApiClient.getMainInstance().voteForDrawing(drawingId, new Callback<Response>() {
                    @Override
                    public void success(Response t, Response response) {
                        handleVote(t, response);
                    }

                    public void handleVote(Response t, Response response) {
                        try {
                            // A successful vote marks the position as voted, so further taps only
                            // show the already-voted toast.
                            voteStates.put(position, stateAlreadyVoted);

                            // The override is the model's score plus one. A model score of 10
                            // shows 11 from now on, since the model itself is not changed.
                            scoreOverrides.put(position, drawings.get(position).getScore() + 1);

                            // The score animation runs only if the user is still on the voted
                            // slide; otherwise onPageSelected shows the override on return.
                            if (position == currentPosition) {
                                animateScoreChange(drawings.get(position).getScore() + 1);
                            }

                            ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_vote_sent));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            // A forbidden response is treated as an earlier vote and stored as
                            // such. Any other failure removes the state so the user can try again.
                            if (RetrofitErrorHandler.isForbidden(error)) {
                                voteStates.put(position, stateAlreadyVoted);
                                ToastUtil.showMessage(getActivity(), getString(R.string.draw_competition_already_vote));
                            } else {
                                voteStates.remove(position);

                                if (position == currentPosition) {
                                    updateLikeButton();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }

}
