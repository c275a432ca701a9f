/*
 * Fetches the painting-competition winners from the API and shows them in two ways: a list where
 * each row holds three winners, and a full-screen swipeable slideshow of their drawings. While the
 * user swipes, the slideshow cross-fades the current winner's details into the neighbour's.
 * onViewCreated posts loadWinners after a delay. On success, loadWinners replaces the shared
 * winners list, refreshes the slideshow adapter, builds a new WinnersAdapter and, if a draw id was
 * given, opens the slideshow at that winner. The winners list and currentPosition are shared by
 * both adapters, the page listener and the save button. Saving a drawing may request storage
 * permission and finishes in an EventBus subscriber that is registered only between onStart and
 * onStop.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.Manifest;
import android.animation.Animator;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.photoview.PhotoView;
import ir.talbetro.boom.ui.customui.photoview.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;

public class DrawCompetitionWinnersFragment2 extends TitledFragment {
    /**
     * The lowest opacity applyPageTransform gives a page. A page one full width away (position 1)
     * gets 0.7 rather than fading out completely.
     */
    private final float minAlpha = .7f;
    /**
     * The lowest scale applyPageTransform gives a page. Pages shrink only slightly, from 1 down to
     * 0.92.
     */
    private final float minScale = .92f;

    /**
     * Corner radius passed to loadImageWithType for the drawings in the list rows.
     */
    private final int imageRadius = 9;

    /**
     * Display width in pixels, set in setupViews. It makes alignView square, sets the minimum
     * width for slideshow images and sets the row item height. It is assigned before
     * WinnersAdapter is built, because that adapter is only created after loadWinners succeeds.
     */
    private int screenWidth;

    private RelativeLayout slideShowContainer;
    private PhotoViewPager slideShowPager;
    private WinnerSliderAdapter slideShowAdapter;
    private TextView slideCounter;
    private TextView slideDate;

    private TextView toolbarTitle;

    private ConfettiAnimator leftConfettiAnimator;
    private ConfettiAnimator rightConfettiAnimator;

    private View leftConfettiView;
    private View rightConfettiView;

    /**
     * The foreground views show the winner of the selected slide. The background views show the
     * neighbour the user is swiping towards, and pageChangeListener fades between the two.
     */
    private RelativeLayout foregroundContainer;
    private RelativeLayout backgroundContainer;

    private PicHolder foregroundAvatar;
    private PicHolder backgroundAvatar;

    private TextView foregroundName;
    private TextView backgroundName;

    private TextView foregroundDetail;
    private TextView backgroundDetail;

    private ListView winnersList;
    private WinnersAdapter winnersAdapter;

    private NoDataPage noDataPage;
    private ProgressView loadingView;

    private View alignView;

    /**
     * A single list shared by the slideshow adapter, the page listener and the save button.
     * loadWinners swaps the reference only when a non-empty response arrives. Indices are read in
     * groups of three, one group per week.
     */
    private List<DrawCompetitionWinnerModel> winners = new ArrayList<>();

    /**
     * While this is true, backPressListener ignores back presses.
     */
    private boolean isBusy = false;

    /**
     * Index of the last slideshow page reported by onPageSelected, starting at 0. onSaveClick uses
     * it, and so does the neighbour lookup at the start of each drag.
     */
    private int currentPosition;

    /**
     * Runs the delayed work: the help click after 2500 ms, loadWinners after 700 ms and the
     * slideshow opening after 1000 ms.
     */
    private Handler handler = new Handler();

    /**
     * An empty value means the slideshow is not opened automatically after loading.
     */
    private String drawId = "";

    /**
     * Holds the URL to download while a permission request is outstanding.
     * onRequestPermissionResult consumes and clears it.
     */
    private String pendingDrawingUrl;

    /**
     * Fluent setter, so it can be chained onto construction. It must be called before loadWinners
     * succeeds, because only then is drawId checked.
     */
    public DrawCompetitionWinnersFragment2 withDrawId(String drawId) {
        this.drawId = drawId;

        return this;
    }

    @Override
    public int getTitleResId() {
        // No title resource is supplied. The activity toolbar is hidden, and setupViews writes the
        // fragment's own toolbar title.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_draw_competition_winners, container, false);

        // The flag is read before setupViews, which uses it to choose the help button style and to
        // decide whether to auto-open help.
        boolean paintingWinnerDialog = AppPreferences.getFlag(m(), "paintingWinnerHelpDialog");

        ((MainActivity) m()).hideToolbar();

        ((MainActivity) m()).setBackPressListener(backPressListener);

        // Must run before onViewCreated posts loadWinners, because the load callbacks use the
        // views and adapters set up here.
        setupViews(rootView, paintingWinnerDialog);

        return rootView;
    }

    private void setupViews(View rootView, boolean paintingWinnerDialog) {
        // Display.getWidth returns pixels, so every size derived from screenWidth is in pixels
        // too.
        screenWidth = m().getWindowManager().getDefaultDisplay().getWidth();

        winnersList = (ListView) rootView.findViewById(R.id.notificationList);

        toolbarTitle = (TextView) rootView.findViewById(R.id.gird_toolbar_title);
        toolbarTitle.setText(a(R.string.draw_competition));

        // closeWinners clears the back-press listener before calling onBackPressed. The activity
        // then performs its normal back instead of sending the press into backPressListener again.
        rootView.findViewById(R.id.grid_backBtn).setOnClickListener(this::closeWinners);

        TextView helpButton = (TextView) rootView.findViewById(R.id.grid_help_button);

        // The active background marks help that has not yet been seen, according to the stored
        // flag.
        if (paintingWinnerDialog)
            helpButton.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
        else
            helpButton.setBackgroundResource(R.drawable.toolbar_help_button_bg);

        // Shows help automatically 2.5 s after opening. showHelpTooltip calls resetFlag on the
        // same key, so the next visit does not trigger it again.
        if (paintingWinnerDialog) {
            handler.postDelayed(helpButton::performClick, 2500);
        }

        // Attached after the delayed performClick is posted, but that click runs 2.5 s later, so
        // this listener is in place by then.
        helpButton.setOnClickListener(this::showHelpTooltip);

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

        alignView = rootView.findViewById(R.id.alignView);

        // Makes alignView a square as tall as the screen is wide, for example 1080 × 1080 on a
        // 1080 px display.
        alignView.getLayoutParams().height = screenWidth;
        alignView.requestLayout();

        slideShowContainer = (RelativeLayout) rootView.findViewById(R.id.slideShowContainer);

        slideShowPager = (PhotoViewPager) rootView.findViewById(R.id.drawingSlideShowPager);
        slideShowAdapter = new WinnerSliderAdapter();
        slideShowPager.setAdapter(slideShowAdapter);

        // false keeps the normal drawing order of the pages while applyPageTransform scales and
        // fades them.
        slideShowPager.setPageTransformer(false, this::applyPageTransform);

        slideShowPager.setOnPageChangeListener(pageChangeListener);

        rootView.findViewById(R.id.slideShow_closeBtn).setOnClickListener(this::onSlideCloseClick);
        rootView.findViewById(R.id.slideShow_saveBtn).setOnClickListener(this::onSaveClick);

        slideCounter = (TextView) rootView.findViewById(R.id.slideShow_counter);
        slideDate = (TextView) rootView.findViewById(R.id.slideShow_date);

        loadingView = (ProgressView) rootView.findViewById(R.id.loading_screen);

        noDataPage = (NoDataPage) rootView.findViewById(R.id.noData);
        // The page starts in the empty-results state, with the competition icon, the no-winners
        // text and no button.
        noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_cartoony)));
        noDataPage.setIconColor(n().getColor(R.color.gray160));
        noDataPage.setButtonBackground(R.drawable.button_gray_selector);
        noDataPage.setTextColor(n().getColor(R.color.white));
        noDataPage.setIcon(R.string.icon_cartooni_competition);
        noDataPage.setText(a(R.string.no_winners_yet));
        noDataPage.hideButton();

        // The retry button is configured now but stays hidden until the failure path calls
        // showButton.
        noDataPage.resetButton();
        noDataPage.setButtonText(a(R.string.retry));
        noDataPage.setButtonClickListener(this::onRetryClick);

        rightConfettiView = rootView.findViewById(R.id.conffiti_right);
        leftConfettiView = rootView.findViewById(R.id.conffiti_left);
    }

    /**
     * Leaves the screen by clearing the back-press listener first, so onBackPressed performs the
     * activity's own back handling.
     */
    void closeWinners(View view) {
        ((MainActivity) m()).setBackPressListener(null);
        m().onBackPressed();
    }

    /**
     * Help is offered only while the slideshow is hidden. The button plays a squeeze-bounce
     * animation and then the dialog opens through showHelpDialog. Exceptions are printed rather
     * than thrown, so a failing help call does not break the screen.
     */
    void showHelpTooltip(View helpButton) {
        try {
            if (slideShowContainer.getVisibility() != View.VISIBLE) {
                AppPreferences.resetFlag(m(), "paintingWinnerHelpDialog");

                ViewAnimations.squeezeBounce(helpButton, this::showHelpDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at the end of the help button animation. Any exception from the dialog is caught and
     * printed.
     */
    final void showHelpDialog() {
        try {
            ((MainActivity) m()).showMessageDialog(R.string.helpDialogTitle, R.string.painting_competition_winner_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered with MainActivity in onCreateView. A back press closes the slideshow first if it
     * is open. Otherwise the listener unregisters itself and lets the activity go back normally.
     */
    private VoidCallback backPressListener = new VoidCallback() {
        @Override
        public void onDone() {
            if (!isBusy) {
                if (slideShowContainer.getVisibility() == View.VISIBLE) {
                    hideSlideShow();
                } else {
                    ((MainActivity) m()).setBackPressListener(null);

                    m().onBackPressed();
                }
            }
        }
    };

    /**
     * Position is 0 for the centred page and ±1 for a page one width away. The value 1 −
     * |position| is clamped from below. At position 0.05 it gives alpha 0.95 and scale 0.95. At
     * 0.2 it gives alpha 0.8, but scale is held at 0.92. At ±1 it gives 0.7 and 0.92.
     */
    void applyPageTransform(View transformView, float position) {
        float absPosition = 1 - Math.abs(position);
        float alpha = (absPosition > minAlpha) ? absPosition : minAlpha;
        float scale = (absPosition > minScale) ? absPosition : minScale;

        transformView.setAlpha(alpha);

        transformView.setScaleX(scale);
        transformView.setScaleY(scale);
    }

    void onSlideCloseClick(View v) {
        hideSlideShow();
    }

    /**
     * Saves the drawing of the current slide. The save button is reachable only inside the
     * slideshow, which opens only after winners have loaded.
     */
    void onSaveClick(View v) {
        saveDrawing(winners.get(currentPosition).getDrawingUrl());
    }

    /**
     * Reloads from scratch. loadWinners shows the spinner again and rebuilds the page state from
     * the new response.
     */
    void onRetryClick(View v) {
        loadWinners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load is delayed by 700 ms after the view exists. Its callbacks depend on the views
        // and adapters created in setupViews.
        handler.postDelayed(this::loadWinners, 700);

        AchievementManager.getInstance().updateBadges(AppData.getInstance());
    }

    /**
     * Clears the old avatar first, so the previous winner's picture does not stay visible while
     * the new one loads. Callers pass the winner's getSex() as accessLevel, which goes to the
     * avatar loader and the log.
     */
    private void showForegroundUser(int userId, String avatarUrl, String username, String location, int accessLevel, int age) {
        foregroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(m(), foregroundAvatar, avatarUrl, accessLevel);

        AppLogger.log("DrawCompetition", "Age : " + age + " | sex : " + accessLevel);

        foregroundName.setText(username);
        foregroundDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location));

        // The lambda captures userId, so a click opens the profile of the winner shown at that
        // moment, even after a later rebind.
        foregroundContainer.setOnClickListener(v -> onForegroundClick(userId, v));
    }

    void onForegroundClick(int userId, View v) {
        ((MainActivity) m()).openUserProfile(false, userId);
    }

    /**
     * Binds the neighbour's details for a swipe. The avatar scale is reset to 0.5, the minimum
     * that pageChangeListener grows it from as the neighbour slides in.
     */
    private void showBackgroundUser(int userId, String avatarUrl, String username, String location, int accessLevel, int age) {
        backgroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(m(), backgroundAvatar, avatarUrl, accessLevel);

        backgroundName.setText(username);
        backgroundDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location));

        backgroundContainer.setOnClickListener(v -> onBackgroundClick(userId, v));

        backgroundAvatar.setScaleX(.5f);
        backgroundAvatar.setScaleY(.5f);
    }

    void onBackgroundClick(int userId, View v) {
        ((MainActivity) m()).openUserProfile(false, userId);
    }

    /**
     * One page per winner. It reads the fragment's winners field on every call, so
     * notifyDataSetChanged after loadWinners swaps the list picks up the new count.
     */
    class WinnerSliderAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public WinnerSliderAdapter() {
            super();

            // Created in setupViews while the fragment is attached, so m() is available for the
            // inflater.
            this.inflater = LayoutInflater.from(m());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View sliderView = inflater.inflate(R.layout.row_drawing_competition_slider, container, false);
            PhotoView image = (PhotoView) sliderView.findViewById(R.id.image);

            DrawCompetitionWinnerModel winner = getWinner(position);

            // Loads the drawing at no less than the screen width so it fills the square slide.
            AvatarLoader.loadImageWithMinWidth(m(), image, winner.getDrawingUrl(), screenWidth, null);

            // PagerAdapter requires instantiateItem to add its own view and return a key. The view
            // itself is the key here, which is why isViewFromObject compares by identity.
            container.addView(sliderView);

            return sliderView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Returns 0 while winners is null, so the pager shows no pages rather than failing.
            return winners != null ? winners.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public DrawCompetitionWinnerModel getWinner(int position) {
            return winners.get(position);
        }
    }

    /**
     * Does nothing if the slideshow is already open. The state is filled in and made visible when
     * the slide-in starts, so the container appears as it moves. setCurrentItem fires
     * onPageSelected only when the page changes. The explicit showForegroundUser and updateCounter
     * calls therefore also cover reopening on the same page.
     */
    private void showSlideShow(final int position) {
        try {
            if (slideShowContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.SlideInUp)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    slideShowPager.setCurrentItem(position);

                                    showForegroundUser(winners.get(position).getUserId(), winners.get(position).getAvatar(),
                                            winners.get(position).getFullname(), winners.get(position).getLocation(),
                                            winners.get(position).getSex(), winners.get(position).getAge());

                                    updateCounter(position, winners.get(position).getEndDate());

                                    slideShowContainer.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(slideShowContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the container out and hides it when the animation ends. If it is not visible, it is
     * simply set INVISIBLE. INVISIBLE is used rather than GONE, so the container keeps its place
     * in the layout.
     */
    private void hideSlideShow() {
        try {
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.SlideOutDown)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    slideShowContainer.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(slideShowContainer);
            } else {
                slideShowContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the slide heading from the index. For example, position 4 gives the second-place
     * label plus the week-2 label, and the drawing's end date is shown below it.
     */
    private void updateCounter(int position, String endDate) {
        slideCounter.setText(ordinalLabel(position) + " " + a(R.string.competition_word) + weekLabel(position));

        slideDate.setText(a(R.string.competition_date, NumberFormatter.format(endDate)));
    }

    /**
     * Index modulo 3 selects the place: 0 → third, 1 → second, 2 → first. For example, index 5
     * gives 5 % 3 = 2, so first place. The default case cannot be reached for non-negative
     * indices.
     */
    private String ordinalLabel(int position) {
        String labelName = "";

        switch (position % 3) {
            case 0:
                labelName = a(R.string.third_person_competition);
                break;

            case 1:
                labelName = a(R.string.second_person_competition);
                break;

            case 2:
                labelName = a(R.string.first_person_competition);
                break;

            default:
                break;
        }

        return labelName;
    }

    /**
     * Each group of three indices is one week back: 0–2 → week 1, 3–5 → week 2. Week 1 fills the
     * format with an empty string. Later weeks pass " " + week, for example " 2", through
     * NumberFormatter.
     */
    private String weekLabel(int position) {
        String competitionWeek = "";

        int week = (position / 3) + 1;

        if (week == 1)
            competitionWeek = a(R.string.last_week, "");
        else
            competitionWeek = a(R.string.last_week, NumberFormatter.format(String.valueOf(" " + week)));

        AppLogger.verbose("position : " + position + " | week :" + competitionWeek);

        return competitionWeek;
    }

    /**
     * Tracks one drag at a time. When a drag starts it decides the direction, binds the neighbour
     * into the background views, then drives the cross-fade from positionOffset. onPageSelected
     * makes the landing page the new foreground.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Fixed at the first scroll callback of a drag. true means moving towards a lower index.
        private boolean swipeRight;
        private boolean dragging;

        // Set when a drag begins and cleared after the first onPageScrolled. The neighbour is
        // therefore bound only once per drag.
        private boolean directionPending;

        private DrawCompetitionWinnerModel currentWinner, neighbourWinner;

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1: the user started dragging
            if (!dragging && state == 1) {
                dragging = true;

                directionPending = true;
            } else {
                // Any state other than the start of a new drag clears dragging. The next drag
                // start then sets directionPending again.
                dragging = false;
            }
        }

        // Cross-fades the current and the neighbouring winner's details while swiping
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (directionPending) {
                // ViewPager reports the left page and an offset from 0 to 1. Moving from page 3 to
                // 4 reports position 3 with an offset near 0, so the neighbour is index 4. Moving
                // from 3 to 2 reports position 2 with an offset near 1, so the neighbour is index
                // 2.
                if (.5f > positionOffset) {
                    AppLogger.debug("going left, position : " + (currentPosition + 1));

                    swipeRight = false;

                    int nextIndex = currentPosition + 1;

                    // On the last page there is no next winner. The background then keeps whatever
                    // it showed before.
                    if (nextIndex >= 0 && nextIndex < winners.size()) {
                        neighbourWinner = winners.get(nextIndex);

                        showBackgroundUser(neighbourWinner.getUserId(), neighbourWinner.getAvatar(),
                                neighbourWinner.getFullname(), neighbourWinner.getLocation(),
                                neighbourWinner.getSex(), neighbourWinner.getAge());
                    }
                } else {
                    AppLogger.debug("going right, position : " + (currentPosition - 1));

                    swipeRight = true;

                    int previousIndex = currentPosition - 1;

                    // On the first page there is no previous winner, so nothing is rebound.
                    if (previousIndex >= 0 && previousIndex < winners.size()) {
                        neighbourWinner = winners.get(previousIndex);

                        showBackgroundUser(neighbourWinner.getUserId(), neighbourWinner.getAvatar(),
                                neighbourWinner.getFullname(), neighbourWinner.getLocation(),
                                neighbourWinner.getSex(), neighbourWinner.getAge());
                    }
                }

                // Consumed here so later scroll callbacks of the same drag only animate.
                directionPending = false;
            }

            AppLogger.verbose("position offset : " + positionOffset + " | is swipe right : " + swipeRight);

            // When moving towards a lower index the offset runs from 1 to 0. The foreground fades
            // from 1 to 0.5 and is hidden after that, while the background stays hidden until the
            // offset drops below 0.5. At offset 0.3, for example, the background has alpha 0.7 and
            // scale 0.7, and its text is shifted 0.15 × the avatar width; the foreground has alpha
            // 0 and scale 0.5.
            if (swipeRight) {
                // At an offset of exactly 0 nothing is changed, and the values from the previous
                // callback remain.
                if (positionOffset > 0) {
                    if ((1 - positionOffset) > .5f) {
                        backgroundContainer.setAlpha(1 - positionOffset);

                        // Uses the avatar's layout width, which scaling does not change, so the
                        // text shift is independent of the current avatar scale.
                        backgroundName.setTranslationX(backgroundAvatar.getWidth() * positionOffset / 2);
                        backgroundDetail.setTranslationX(backgroundAvatar.getWidth() * positionOffset / 2);
                    } else {
                        backgroundContainer.setAlpha(0);

                        backgroundName.setTranslationX((backgroundAvatar.getWidth() * .5f) / 2);
                        backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * .5f) / 2);
                    }

                    backgroundAvatar.setScaleX(Math.max(1 - positionOffset, .5f));
                    backgroundAvatar.setScaleY(Math.max(1 - positionOffset, .5f));

                    if (positionOffset <= .5f) {
                        foregroundContainer.setAlpha(0);

                        foregroundName.setTranslationX((backgroundAvatar.getWidth() * .5f) / 2);
                        foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * .5f) / 2);
                    } else {
                        foregroundContainer.setAlpha(positionOffset);

                        foregroundName.setTranslationX(Math.abs(1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                        foregroundDetail.setTranslationX(Math.abs(1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                    }

                    foregroundAvatar.setScaleX(Math.max(positionOffset, .5f));
                    foregroundAvatar.setScaleY(Math.max(positionOffset, .5f));
                }
            } else {
                // When moving towards a higher index the offset runs from 0 to 1, the mirror of
                // the branch above. At offset 0.8, for example, the background has alpha 0.8 and
                // scale 0.8, and its text is shifted 0.1 × the avatar width; the foreground has
                // alpha 0 and a scale clamped to 0.5.
                if (positionOffset > .5) {
                    backgroundContainer.setAlpha(positionOffset);

                    backgroundName.setTranslationX((1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                    backgroundDetail.setTranslationX((1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                } else {
                    backgroundContainer.setAlpha(0);

                    backgroundName.setTranslationX((backgroundAvatar.getWidth() * .5f) / 2);
                    backgroundDetail.setTranslationX((backgroundAvatar.getWidth() * .5f) / 2);
                }

                backgroundAvatar.setScaleX(Math.max(positionOffset, .5f));
                backgroundAvatar.setScaleY(Math.max(positionOffset, .5f));

                // The foreground stays visible only for offsets below 0.5, so at most one
                // container is visible at a time.
                if (1 - positionOffset > .5f) {
                    foregroundContainer.setAlpha(1 - positionOffset);

                    foregroundName.setTranslationX(positionOffset * backgroundAvatar.getWidth() / 2);
                    foregroundDetail.setTranslationX(positionOffset * backgroundAvatar.getWidth() / 2);
                } else {
                    foregroundContainer.setAlpha(0);

                    foregroundName.setTranslationX((backgroundAvatar.getWidth() * .5f) / 2);
                    foregroundDetail.setTranslationX((backgroundAvatar.getWidth() * .5f) / 2);
                }

                foregroundAvatar.setScaleX(Math.max(1 - positionOffset, .5f));
                foregroundAvatar.setScaleY(Math.max(1 - positionOffset, .5f));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Must be set before the next drag, because onPageScrolled finds the neighbour
            // relative to it.
            currentPosition = position;

            updateCounter(position, winners.get(position).getEndDate());

            currentWinner = winners.get(currentPosition);

            showForegroundUser(currentWinner.getUserId(), currentWinner.getAvatar(),
                    currentWinner.getFullname(), currentWinner.getLocation(),
                    currentWinner.getSex(), currentWinner.getAge());
        }
    };

    /**
     * Requests both permissions only when neither read nor write is granted, and keeps the URL for
     * the result handler. In every other case the drawing is downloaded at once.
     */
    public void saveDrawing(String url) {
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(m(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(m(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            pendingDrawingUrl = url;

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    25782);
        } else {
            AppLogger.log("DB", "PERMISSION GRANTED");

            AppUtils.downloadDrawing(m(), url);
        }
    }

    @Subscribe
    public void onRequestPermissionResult(PermissionResult permissionResult) {
        // The download runs only if storage permission is now granted. pendingDrawingUrl is
        // cleared on the first result, so a later result does not download the same drawing again.
        if (!TextUtils.isEmpty(pendingDrawingUrl)) {
            String url = pendingDrawingUrl;
            pendingDrawingUrl = null;

            // Rechecks permission itself rather than reading permissionResult, so the outcome of
            // any request decides the download.
            if (AppUtils.hasStoragePermission(m())) {
                AppUtils.downloadDrawing(m(), url);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop keeps each register paired with one
        // unregister. Events are therefore received only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the spinner, then asks the API for the ranking. Both callbacks hide the spinner first
     * and catch their own exceptions.
     */
    final void loadWinners() {
        showLoading();

        BoomApiClient.getMainInstance().getCompetitionWinners("painting_ranking", new Callback<List<DrawCompetitionWinnerModel>>() {
            @Override
            public void success(List<DrawCompetitionWinnerModel> newWinners, Response response) {
                try {
                    hideLoading();

                    if (newWinners != null && newWinners.size() > 0) {
                        // The reference is shared rather than copied, so the slideshow adapter and
                        // the new WinnersAdapter read the same list.
                        winners = newWinners;

                        slideShowAdapter.notifyDataSetChanged();

                        winnersAdapter = new WinnersAdapter(winners);
                        winnersList.setAdapter(winnersAdapter);

                        noDataPage.setVisibility(View.INVISIBLE);

                        // Opening the slideshow automatically depends on drawId being set before
                        // this response arrives.
                        if (!TextUtils.isEmpty(drawId)) {
                            scrollToDrawId(winners);
                        }
                    } else {
                        // Restores the empty-results look, because an earlier failure may have
                        // left the warning icon and retry button showing.
                        noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_cartoony)));
                        noDataPage.setIcon(R.string.icon_cartooni_competition);
                        noDataPage.setText(a(R.string.no_winners_yet));
                        noDataPage.hideButton();

                        noDataPage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading();

                    // A failure switches to the warning icon and shows the retry button, which
                    // calls loadWinners again.
                    noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
                    noDataPage.setIcon(R.string.icon_warning);
                    noDataPage.setText(a(R.string.server_connecting_failed));

                    noDataPage.showButton();

                    noDataPage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showLoading() {
        try {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            loadingView.stop();
            loadingView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first winner whose draw matches drawId and opens the slideshow at that index after
     * one second. break stops at the first match. If getDraw returns null, equals throws, the
     * catch prints it and no slideshow opens.
     */
    private void scrollToDrawId(List<DrawCompetitionWinnerModel> winners) {
        try {
            for (int i = 0; i < winners.size(); i++) {
                if (winners.get(i).getDraw().equals(drawId)) {
                    final int position = i;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showSlideShow(position);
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

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The confetti animators are stopped only if they exist. Each may be null, so each is
            // checked separately.
            if (leftConfettiAnimator != null) {
                leftConfettiAnimator.stop();
            }

            if (rightConfettiAnimator != null) {
                rightConfettiAnimator.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Stops the confetti before the views are torn down by super.onDestroyView.
            if (leftConfettiAnimator != null) {
                leftConfettiAnimator.stop();
            }

            if (rightConfettiAnimator != null) {
                rightConfettiAnimator.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * Each row shows one week, made of three consecutive winners. The count uses integer division,
     * so 7 winners give 2 rows and index 6 is not shown.
     */
    public class WinnersAdapter extends BaseAdapter {
        private List<DrawCompetitionWinnerModel> winners = new ArrayList<>();
        private LayoutInflater inflater;

        private int itemHeight;

        public WinnersAdapter(List<DrawCompetitionWinnerModel> winners) {
            this.winners = winners;

            inflater = m().getLayoutInflater();

            // Three drawings share the screen width. On a 1080 px display this is 360 px minus the
            // padding dimension.
            itemHeight = (screenWidth / 3) - n().getDimensionPixelSize(R.dimen.draw_competition_winner_padding);
        }

        @Override
        public int getCount() {
            return winners.size() / 3;
        }

        @Override
        public Object getItem(int position) {
            return getWinner(position);
        }

        public DrawCompetitionWinnerModel getWinner(int position) {
            return winners.get(position);
        }

        /**
         * The row index is used as the id.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WinnerRowHolder holder;

            // A new row is inflated only when there is no recycled view. Its lookups are cached in
            // a WinnerRowHolder stored as the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_draw_competition_winner, parent, false);

                holder = new WinnerRowHolder();

                holder.thirdBg = (RelativeLayout) convertView.findViewById(R.id.third_user_drawing_bg);
                holder.secondBg = (RelativeLayout) convertView.findViewById(R.id.second_user_drawing_bg);
                holder.firstBg = (RelativeLayout) convertView.findViewById(R.id.first_user_drawing_bg);

                holder.thirdDrawing = (ImageView) convertView.findViewById(R.id.third_user_drawing);
                holder.secondDrawing = (ImageView) convertView.findViewById(R.id.second_user_drawing);
                holder.firstDrawing = (ImageView) convertView.findViewById(R.id.first_user_drawing);

                holder.thirdScoreParent = (LinearLayout) convertView.findViewById(R.id.third_user_drawing_score_parent);
                holder.secondScoreParent = (LinearLayout) convertView.findViewById(R.id.second_user_drawing_score_parent);
                holder.firstScoreParent = (LinearLayout) convertView.findViewById(R.id.first_user_drawing_score_parent);

                holder.thirdScore = (TextView) convertView.findViewById(R.id.third_user_drawing_score);
                holder.secondScore = (TextView) convertView.findViewById(R.id.second_user_drawing_score);
                holder.firstScore = (TextView) convertView.findViewById(R.id.first_user_drawing_score);

                holder.thirdAvatar = (PicHolder) convertView.findViewById(R.id.third_user_avatar);
                holder.secondAvatar = (PicHolder) convertView.findViewById(R.id.second_user_avatar);
                holder.firstAvatar = (PicHolder) convertView.findViewById(R.id.first_user_avatar);

                holder.thirdName = (TextView) convertView.findViewById(R.id.third_user_name);
                holder.secondName = (TextView) convertView.findViewById(R.id.second_user_name);
                holder.firstName = (TextView) convertView.findViewById(R.id.first_user_name);

                holder.thirdDetail = (TextView) convertView.findViewById(R.id.third_user_detail);
                holder.secondDetail = (TextView) convertView.findViewById(R.id.second_user_detail);
                holder.firstDetail = (TextView) convertView.findViewById(R.id.first_user_detail);

                holder.competitionDetail = (TextView) convertView.findViewById(R.id.competition_detail);

                convertView.setTag(holder);
            } else {
                holder = (WinnerRowHolder) convertView.getTag();
            }

            // Heights are set on every bind, so recycled and new rows match itemHeight.
            holder.thirdDrawing.getLayoutParams().height = itemHeight;
            holder.thirdDrawing.requestLayout();

            holder.secondDrawing.getLayoutParams().height = itemHeight;
            holder.secondDrawing.requestLayout();

            holder.firstDrawing.getLayoutParams().height = itemHeight;
            holder.firstDrawing.requestLayout();

            // Row k uses indices 3k+2, 3k+1 and 3k. For example, row 1 uses 5, 4 and 3. The slot
            // each winner fills is chosen by its own getPosition(), not by its index.
            bindWinner(holder, winners.get((position * 3) + 2), position);

            bindWinner(holder, winners.get((position * 3) + 1), position);

            bindWinner(holder, winners.get(position * 3), position);

            String weekLabel;

            // Row 0 is week 1 and gets an empty argument. Later rows pass " " + week, as weekLabel
            // does for slides.
            int week = position + 1;

            if (week == 1)
                weekLabel = a(R.string.last_week, "");
            else
                weekLabel = a(R.string.last_week, NumberFormatter.format(" " + week));

            holder.competitionDetail.setText(a(R.string.draw_competition_winners, weekLabel));

            return convertView;
        }

        /**
         * Place 1 goes to the first slot and 2 to the second. Any other value, including 3, goes
         * to the third slot.
         */
        private void bindWinner(WinnerRowHolder holder, DrawCompetitionWinnerModel winner, int position) {
            if (winner.getPosition() == 1)
                bindFirstPlace(holder, winner, position);
            else if (winner.getPosition() == 2)
                bindSecondPlace(holder, winner, position);
            else
                bindThirdPlace(holder, winner, position);
        }

        private void bindFirstPlace(WinnerRowHolder holder, DrawCompetitionWinnerModel winner, int position) {
            // Clicking the drawing opens the slideshow at this row's first-place index.
            AvatarLoader.loadImageWithType(m(), winner.getDrawingUrl(), holder.firstDrawing, imageRadius, ImageOptions.ScaleType.ALL, null);

            holder.firstDrawing.setOnClickListener(v -> onFirstSlotClick(position, v));

            AvatarLoader.loadPicHolderImageDefault(m(), holder.firstAvatar, winner.getAvatar(), winner.getSex());

            // The score box is made visible only when the score is positive.
            if (winner.getScore() > 0) {
                holder.firstScore.setText(NumberFormatter.format(AppUtils.formatCount(winner.getScore())));

                holder.firstScoreParent.setVisibility(View.VISIBLE);
            }

            holder.firstAvatar.setOnClickListener(v -> onFirstAvatarClick(winner, v));

            holder.firstName.setText(winner.getFullname());
            holder.firstDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(winner.getAge())), winner.getLocation()));

            ViewUtils.tintBackground(n(), holder.firstBg, colorForPosition(winner.getPosition()), R.drawable.winner_draw_bg);
        }

        /**
         * Opens the slide at index 3 × row + 2, the index ordinalLabel names first place. For
         * example, row 2 opens index 8.
         */
        void onFirstSlotClick(final int position, View v) {
            showSlideShow((position * 3) + 2);
        }

        void onFirstAvatarClick(DrawCompetitionWinnerModel winner, View v) {
            ((MainActivity) m()).openUserProfile(false, winner.getUserId());
        }

        private void bindSecondPlace(WinnerRowHolder holder, DrawCompetitionWinnerModel winner, int position) {
            AvatarLoader.loadImageWithType(m(), winner.getDrawingUrl(), holder.secondDrawing, imageRadius, ImageOptions.ScaleType.ALL, null);

            holder.secondDrawing.setOnClickListener(v -> onSecondSlotClick(position, v));

            AvatarLoader.loadPicHolderImageDefault(m(), holder.secondAvatar, winner.getAvatar(), winner.getSex());

            if (winner.getScore() > 0) {
                holder.secondScore.setText(NumberFormatter.format(AppUtils.formatCount(winner.getScore())));

                holder.secondScoreParent.setVisibility(View.VISIBLE);
            }

            holder.secondAvatar.setOnClickListener(v -> onSecondAvatarClick(winner, v));

            holder.secondName.setText(winner.getFullname());
            holder.secondDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(winner.getAge())), winner.getLocation()));

            ViewUtils.tintBackground(n(), holder.secondBg, colorForPosition(winner.getPosition()), R.drawable.winner_draw_bg);
        }

        /**
         * Opens the slide at index 3 × row + 1, the index ordinalLabel names second place.
         */
        void onSecondSlotClick(final int position, View v) {
            showSlideShow((position * 3) + 1);
        }

        void onSecondAvatarClick(DrawCompetitionWinnerModel winner, View v) {
            ((MainActivity) m()).openUserProfile(false, winner.getUserId());
        }

        private void bindThirdPlace(WinnerRowHolder holder, final DrawCompetitionWinnerModel winner, int position) {
            AvatarLoader.loadImageWithType(m(), winner.getDrawingUrl(), holder.thirdDrawing, imageRadius, ImageOptions.ScaleType.ALL, null);

            holder.thirdDrawing.setOnClickListener(v -> onThirdSlotClick(position, v));

            AvatarLoader.loadPicHolderImageDefault(m(), holder.thirdAvatar, winner.getAvatar(), winner.getSex());

            if (winner.getScore() > 0) {
                holder.thirdScore.setText(NumberFormatter.format(AppUtils.formatCount(winner.getScore())));

                holder.thirdScoreParent.setVisibility(View.VISIBLE);
            }

            holder.thirdAvatar.setOnClickListener(v -> onThirdAvatarClick(winner, v));

            holder.thirdName.setText(winner.getFullname());
            holder.thirdDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(winner.getAge())), winner.getLocation()));

            ViewUtils.tintBackground(n(), holder.thirdBg, colorForPosition(winner.getPosition()), R.drawable.winner_draw_bg);
        }

        /**
         * Opens the slide at index 3 × row, the index ordinalLabel names third place.
         */
        void onThirdSlotClick(final int position, View v) {
            showSlideShow(position * 3);
        }

        void onThirdAvatarClick(DrawCompetitionWinnerModel winner, View v) {
            ((MainActivity) m()).openUserProfile(false, winner.getUserId());
        }

        /**
         * Tint for the row background: place 1 is yellow, 3 is bronze, and 2 or any other value
         * stays gray210.
         */
        private int colorForPosition(int position) {
            int color = R.color.gray210;

            switch (position) {
                case 1:
                    color = R.color.app_yellow;
                    break;

                case 2:
                    break;

                case 3:
                    color = R.color.brounze_color;
                    break;
            }

            return color;
        }

        /**
         * Cached view lookups for one row. Each group of fields holds the third, second and first
         * slot views, in that order.
         */
        class WinnerRowHolder {
            RelativeLayout thirdBg;
            RelativeLayout secondBg;
            RelativeLayout firstBg;

            ImageView thirdDrawing;
            ImageView secondDrawing;
            ImageView firstDrawing;

            PicHolder thirdAvatar;
            PicHolder secondAvatar;
            PicHolder firstAvatar;

            TextView thirdName;
            TextView secondName;
            TextView firstName;

            TextView thirdDetail;
            TextView secondDetail;
            TextView firstDetail;

            LinearLayout thirdScoreParent;
            LinearLayout secondScoreParent;
            LinearLayout firstScoreParent;

            TextView thirdScore;
            TextView secondScore;
            TextView firstScore;

            TextView competitionDetail;
        }
    }
}
