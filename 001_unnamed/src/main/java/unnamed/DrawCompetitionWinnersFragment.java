/*
 * Shows past drawing-competition winners three to a row in a list, and one per page in a
 * full-screen slide show. It also celebrates when the signed-in user's profile id is among the
 * first three entries. loadWinners fetches the list into the shared winners field. Both adapters,
 * the page listener and the save button index into that field, and they expect each group of three
 * to be ordered third, second, first place, with the first group labeled as week 1. Swiping the
 * slide show crossfades a foreground and a background user card between neighbouring winners. A
 * prize celebration runs confetti, then a coin dialog, then any achievement dialog, and back
 * presses are ignored until the coin dialog is dismissed.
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
import android.view.animation.AccelerateDecelerateInterpolator;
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
import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;
import ir.talbetro.boom.ui.customui.photoview.PhotoView;
import ir.talbetro.boom.ui.customui.photoview.PhotoViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;

/**
 * The overrides of the parent's one-letter methods hold this screen's setup and teardown.
 * a(LayoutInflater, ...) builds the views and a(View, Bundle) schedules the first load. g() and
 * h() register and unregister with the EventBus, and y() and z() stop any running confetti.
 */
public class DrawCompetitionWinnersFragment extends TitledFragment {
    /**
     * Anchor views the two confetti emitters shoot from. The animators themselves are created only
     * when a prize is celebrated, so they stay null until then.
     */
    private View rightConfetti;
    private View leftConfetti;
    private ConfettiAnimator rightConfettiAnimator;
    private ConfettiAnimator leftConfettiAnimator;
    private ProgressView loadingView;
    private NoDataPage noDataView;
    private ListView listView;
    private TextView titleView;
    private TextView counterView;
    private TextView dateView;
    private WinnerGridAdapter winnerAdapter;
    /**
     * Replaced as a whole by handleWinners. Both adapters, the page listener, onSaveClicked and
     * showSlideShowAt index into it, so a position anywhere in this class refers to this one list.
     * It starts empty, so the slide show adapter reports zero pages before the first load.
     */
    private List<DrawCompetitionWinnerModel> winners = new ArrayList<>();
    /**
     * True from the moment the user is found among the top three until the coin dialog is
     * dismissed. While it is set, backListener ignores back presses.
     */
    private boolean hasWonPrize = false;
    /**
     * Created with the fragment, so it posts to the looper of the constructing thread. Every
     * delayed step goes through it: the help auto-open, the first load, the prize, the achievement
     * dialogs and the jump to a draw.
     */
    private Handler handler = new Handler();
    /**
     * Empty by default, which skips scrollToDraw. withDrawId sets a draw to open in the slide show
     * once the winners arrive.
     */
    private String drawId = "";
    /**
     * Drawing URL held while storage permission is requested. onRequestPermissionResult reads it
     * and clears it.
     */
    private String pendingSaveUrl;

    /**
     * Display width in pixels, read in bindViews. It sizes the card area, the list cells and the
     * minimum slide image width.
     */
    private int screenWidth;


    // slide show
    private RelativeLayout slideShowContainer;
    /**
     * The pager and its adapter show one winner drawing per page over the full winners list,
     * including any trailing entries that the three-per-row list leaves out.
     */
    private PhotoViewPager slideShowPager;
    private SlideShowAdapter slideShowAdapter;
    /**
     * Index of the page last selected or opened. onSaveClicked saves this winner's drawing, and
     * onPageScrolled looks up the neighbours on either side of it.
     */
    private int currentIndex;

    //user card section
    private PicHolder foregroundAvatar;
    /**
     * Two overlapping user cards. The foreground card shows the selected winner, the background
     * card is loaded with the neighbour being swiped toward, and onPageScrolled crossfades between
     * them.
     */
    private RelativeLayout foregroundContainer;
    private PicHolder backgroundAvatar;
    private RelativeLayout backgroundContainer;
    private TextView foregroundName;
    private TextView backgroundName;
    private TextView foregroundDetail;
    private TextView backgroundDetail;
    /**
     * Its height is set to the screen width in bindViews.
     */
    private View alignView;


    /**
     * Fluent setter meant for use right after construction. The id is only read when a successful
     * load finishes, in handleWinners.
     */
    public DrawCompetitionWinnersFragment withDrawId(String id) {
        this.drawId = id;
        return this;
    }

    /**
     * Inflates the layout, hides the activity toolbar and routes back presses to backListener
     * before binding the views. The help flag is read here and handed to bindViews, which uses it
     * to decide whether help opens by itself.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw_competition_winners, container, false);

        boolean isFirstHelpDialog = AppPreferences.getFlag(m(), "drawWinnerHelpDialog");

        ((MainActivity) m()).hideToolbar();
        ((MainActivity) m()).setBackListener(backListener);
        bindViews(view, isFirstHelpDialog);
        return view;


    }

    /**
     * Looks up and configures every view, so it must run before loadWinners or any pager callback
     * touches these fields. It also wires the slide show pager with its adapter, page transformer
     * and page listener, and prepares the no-data page in its empty-list form.
     */
    private void bindViews(View view, boolean isFirstHelpDialog) {
        screenWidth = m().getWindowManager().getDefaultDisplay().getWidth();
        listView = (ListView) view.findViewById(R.id.notificationList);

        titleView = (TextView) view.findViewById(R.id.gird_toolbar_title);
        titleView.setText(a(R.string.draw_competition));
        view.findViewById(R.id.grid_backBtn).setOnClickListener(this::onBackClicked);

        // The help button gets the active background while the flag is set, and the plain one
        // otherwise.
        TextView helpBtn = (TextView) view.findViewById(R.id.grid_help_button);
        if (isFirstHelpDialog) {
            helpBtn.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
        } else {
            helpBtn.setBackgroundResource(R.drawable.toolbar_help_button_bg);
        }


        if (isFirstHelpDialog) {
            // open the help automatically the first time
            handler.postDelayed(helpBtn::performClick, 2500);
        }
        // The click listener is attached after the delayed performClick is posted. The post only
        // fires 2.5 seconds later, so the automatic click still reaches showHelpTooltip.
        helpBtn.setOnClickListener(this::showHelpTooltip);


        foregroundContainer = (RelativeLayout) view.findViewById(R.id.user_detail_container_foreground);
        backgroundContainer = (RelativeLayout) view.findViewById(R.id.user_detail_container_background);

        foregroundAvatar = (PicHolder) view.findViewById(R.id.user_avatar_foreground);
        foregroundAvatar.setCustomBackground(R.drawable.game_avatar_bg);
        backgroundAvatar = (PicHolder) view.findViewById(R.id.user_avatar_background);
        backgroundAvatar.setCustomBackground(R.drawable.game_avatar_bg);

        foregroundName = (TextView) view.findViewById(R.id.user_name_foreground);
        backgroundName = (TextView) view.findViewById(R.id.user_name_background);

        foregroundDetail = (TextView) view.findViewById(R.id.user_detail_foreground);
        backgroundDetail = (TextView) view.findViewById(R.id.user_detail_background);

        alignView = view.findViewById(R.id.alignView);

        // Makes the card area as tall as the screen is wide; for example, a 1080 px wide screen
        // gives a 1080 px tall region.
        alignView.getLayoutParams().height = screenWidth;
        alignView.requestLayout();


        slideShowContainer = (RelativeLayout) view.findViewById(R.id.slideShowContainer);
        slideShowPager = (PhotoViewPager) view.findViewById(R.id.drawingSlideShowPager);
        slideShowAdapter = new SlideShowAdapter();
        slideShowPager.setAdapter(slideShowAdapter);

        // transformPage dims and shrinks the pages while the page listener drives the user cards,
        // and both run during the same swipe.
        slideShowPager.setPageTransformer(false, this::transformPage);
        slideShowPager.setOnPageChangeListener(pageChangeListener);

        View slideShowCloseBtn = view.findViewById(R.id.slideShow_closeBtn);
        slideShowCloseBtn.setOnClickListener(this::onCloseSlideShowClicked);
        View slideShowSaveBtn = view.findViewById(R.id.slideShow_saveBtn);
        slideShowSaveBtn.setOnClickListener(this::onSaveClicked);
        counterView = (TextView) view.findViewById(R.id.slideShow_counter);
        dateView = (TextView) view.findViewById(R.id.slideShow_date);

        loadingView = (ProgressView) view.findViewById(R.id.loading_screen);
        noDataView = (NoDataPage) view.findViewById(R.id.noData);
        // The no-data page starts in its empty-list form, with the competition icon and the retry
        // button hidden. The failure callback in loadWinners switches it to a warning and shows
        // retry.
        noDataView.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_cartoony)));
        noDataView.setIconColor(n().getColor(R.color.gray160));
        noDataView.setButtonBackground(R.drawable.button_gray_selector);
        noDataView.setTextColor(n().getColor(R.color.white));

        noDataView.setIcon(R.string.icon_cartooni_competition);
        noDataView.setText(a(R.string.no_winners_yet));

        // Retry is wired once here and only made visible by the failure callback. Pressing it runs
        // loadWinners again.
        noDataView.hideButton();
        noDataView.resetButton();
        noDataView.setButtonText(a(R.string.retry));
        noDataView.setButtonClickListener(this::onRetryClicked);

        rightConfetti = view.findViewById(R.id.conffiti_right);
        leftConfetti = view.findViewById(R.id.conffiti_left);

    }


    /**
     * Back handling while this screen is open. It is ignored entirely during a prize celebration,
     * and it closes the slide show if that is open. Otherwise it removes itself and performs a
     * normal back.
     */
    private VoidCallback backListener = new VoidCallback() {
        @Override
        public void onDone() {
            if (!hasWonPrize) {
                if (slideShowContainer.getVisibility() == View.VISIBLE) {
                    hideSlideShow();
                } else {
                    ((MainActivity) m()).setBackListener((VoidCallback) null);
                    m().onBackPressed();
                }
            }
        }
    };

    /**
     * The toolbar back button skips the hasWonPrize and slide show checks that backListener
     * applies, and always leaves the screen.
     */
    void onBackClicked(View v) {
        ((MainActivity) m()).setBackListener((VoidCallback) null);
        m().onBackPressed();
    }

    /**
     * Does nothing while the slide show is open. Otherwise it resets the preference flag that
     * a(LayoutInflater, ...) reads for bindViews, then bounces the button. Any exception is
     * printed and swallowed.
     */
    void showHelpTooltip(View anchor) {

        try {
            if (slideShowContainer.getVisibility() != View.VISIBLE) {
                AppPreferences.resetFlag(m(), "drawWinnerHelpDialog");
                // showHelpDialog is passed in as the bounce animation's callback rather than
                // called at the tap.
                ViewAnimations.squeezeBounce(anchor, this::showHelpDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure while showing the dialog is printed and swallowed.
     */
    final void showHelpDialog() {
        try {
            ((MainActivity) m()).showDialog(R.string.helpDialogTitle, R.string.draw_competition_winner_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the two user cards in step with a swipe. onPageScrollStateChanged arms
     * directionPending when a drag begins. The first onPageScrolled after that picks the direction
     * and loads the neighbouring winner into the background card. Later scroll callbacks map
     * positionOffset to the alpha, translation and scale of both cards, and onPageSelected then
     * makes the new page's winner the foreground card.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // wasDragging stops a drag that reports DRAGGING again from re-arming direction detection.
        // swipeRight keeps its value from one swipe to the next until the next direction check.
        private boolean wasDragging;
        private boolean directionPending;
        private boolean swipeRight;
        private DrawCompetitionWinnerModel selectedWinner;
        private DrawCompetitionWinnerModel neighbourWinner;


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports a drag toward the next page as the current position with an offset
            // rising from zero. A drag toward the previous page comes as the position before it,
            // with an offset falling from near one. So the first offset after the drag starts
            // tells the direction: 0.03 means the next page, 0.97 the previous one.
            if (directionPending) {
                if (0.5 > positionOffset) {
                    AppLogger.debug("going left, position : " + (currentIndex + 1));
                    swipeRight = false;
                    // Bounds-checked because the last page has no next page. In that case the
                    // background card keeps whatever it last showed.
                    int check = currentIndex + 1;
                    if (check >= 0 && check < winners.size()) {
                        neighbourWinner = winners.get(check);
                        setBackgroundUser(neighbourWinner.getUserId(),
                                neighbourWinner.getAvatar(),
                                neighbourWinner.getFullname(),
                                neighbourWinner.getLocation(),
                                neighbourWinner.getSex(),
                                neighbourWinner.getAge());
                    }
                } else {
                    AppLogger.debug("going right, position : " + (currentIndex - 1));
                    swipeRight = true;
                    // At index 0 there is no previous page, so check is -1 and the card is left as
                    // it is.
                    int check = currentIndex - 1;
                    if (check >= 0 && check < winners.size()) {
                        neighbourWinner = winners.get(check);
                        setBackgroundUser(neighbourWinner.getUserId(),
                                neighbourWinner.getAvatar(),
                                neighbourWinner.getFullname(),
                                neighbourWinner.getLocation(),
                                neighbourWinner.getSex(),
                                neighbourWinner.getAge());
                    }
                }
                // Cleared so the rest of this drag only animates and does not reload the
                // background card.
                directionPending = false;
            }

            AppLogger.verbose("position offset : " + positionOffset + " | is swipe right : " + swipeRight);

            // Toward the previous page the offset falls from 1 to 0. The foreground card (current
            // winner) fades as the offset drops, and the background card (previous winner) appears
            // once the offset is under 0.5. At 0.3 the background has alpha 0.7, scale 0.7 and a
            // shift of 0.15 of the avatar width, while the foreground is hidden at scale 0.5.
            if (swipeRight) {
                //going right
                if (positionOffset > 0) {
                    if (1 - positionOffset > 0.5) {
                        backgroundContainer.setAlpha(1 - positionOffset);
                        backgroundName.setTranslationX(((positionOffset) * backgroundAvatar.getWidth()) / 2);
                        backgroundDetail.setTranslationX(((positionOffset) * backgroundAvatar.getWidth()) / 2);
                    } else {
                        backgroundContainer.setAlpha(0);
                        // Outside its visible half, each card's texts are parked at a quarter of
                        // the avatar width. The sliding formula reaches the same value at offset
                        // 0.5, so there is no jump at the crossover.
                        backgroundName.setTranslationX(0.5f * backgroundAvatar.getWidth() / 2);
                        backgroundDetail.setTranslationX(0.5f * backgroundAvatar.getWidth() / 2);
                    }
                    // Avatar scales never go below 0.5, which is also the scale setBackgroundUser
                    // gives a freshly loaded background avatar.
                    backgroundAvatar.setScaleX(Math.max(1 - positionOffset, 0.5f));
                    backgroundAvatar.setScaleY(Math.max(1 - positionOffset, 0.5f));

                    if (positionOffset <= 0.5) {
                        foregroundContainer.setAlpha(0);
                        foregroundName.setTranslationX(0.5f * backgroundAvatar.getWidth() / 2);
                        foregroundDetail.setTranslationX(0.5f * backgroundAvatar.getWidth() / 2);
                    } else {
                        foregroundContainer.setAlpha(positionOffset);
                        // While the offset is above 0.5 the current winner stays visible. At 0.8
                        // it has alpha 0.8, scale 0.8 and a shift of 0.1 of the avatar width,
                        // reaching no shift at offset 1.
                        foregroundName.setTranslationX(Math.abs(1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                        foregroundDetail.setTranslationX(Math.abs(1 - positionOffset) * backgroundAvatar.getWidth() / 2);
                    }
                    foregroundAvatar.setScaleX(Math.max(positionOffset, 0.5f));
                    foregroundAvatar.setScaleY(Math.max(positionOffset, 0.5f));
                }

            } else {
                //going left
                if (positionOffset > 0.5) {
                    // Toward the next page the offset rises from 0 to 1 and the roles mirror the
                    // other branch: the background card (next winner) shows above 0.5. At 0.8 it
                    // has alpha 0.8, scale 0.8 and a shift of 0.1 of the avatar width.
                    backgroundContainer.setAlpha((positionOffset));
                    backgroundName.setTranslationX(((1 - positionOffset) * backgroundAvatar.getWidth()) / 2);
                    backgroundDetail.setTranslationX(((1 - positionOffset) * backgroundAvatar.getWidth()) / 2);
                } else {
                    backgroundContainer.setAlpha(0);
                    backgroundName.setTranslationX(0.5f * backgroundAvatar.getWidth() / 2);
                    backgroundDetail.setTranslationX(0.5f * backgroundAvatar.getWidth() / 2);
                }

                backgroundAvatar.setScaleX(Math.max(positionOffset, 0.5f));
                backgroundAvatar.setScaleY(Math.max(positionOffset, 0.5f));

                // The foreground stays visible only while the offset is under 0.5. At 0.25 it has
                // alpha 0.75, scale 0.75 and a shift of 0.125 of the avatar width.
                if (1 - positionOffset <= 0.5f) {
                    foregroundContainer.setAlpha(0);
                    foregroundName.setTranslationX(0.5f * backgroundAvatar.getWidth() / 2);
                    foregroundDetail.setTranslationX(0.5f * backgroundAvatar.getWidth() / 2);
                } else {
                    foregroundContainer.setAlpha(1 - positionOffset);
                    // Every shift uses the background avatar's width, also for the foreground
                    // texts, so both cards move by the same amounts.
                    foregroundName.setTranslationX((positionOffset * backgroundAvatar.getWidth()) / 2);
                    foregroundDetail.setTranslationX((positionOffset * backgroundAvatar.getWidth()) / 2);
                }
                foregroundAvatar.setScaleX(Math.max(1 - positionOffset, 0.5f));
                foregroundAvatar.setScaleY(Math.max(1 - positionOffset, 0.5f));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // After a swipe settles, currentIndex moves to the new page, that winner becomes the
            // foreground card, and the counter and date are updated to match.
            currentIndex = position;
            showPositionAndDate(position, winners.get(position).getEndDate());
            selectedWinner = winners.get(currentIndex);
            setForegroundUser(selectedWinner.getUserId(),
                    selectedWinner.getAvatar(),
                    selectedWinner.getFullname(),
                    selectedWinner.getLocation(),
                    selectedWinner.getSex(),
                    selectedWinner.getAge());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only a change into dragging from a non-dragging state arms direction detection.
            // Settling or idle resets wasDragging, so the next drag is detected again.
            if ((!wasDragging) && (state == ViewPager.SCROLL_STATE_DRAGGING)) {
                wasDragging = true;
                directionPending = true;
            } else {
                wasDragging = false;
            }
        }

    };


    /**
     * Each page's alpha and scale fall with its distance from the centre but are floored at
     * minAlpha and minScale. The centred page stays at 1. At position 0.05 both values are 0.95;
     * at 0.5 the alpha is floored to 0.7 and the scale to 0.92.
     */
    void transformPage(View view, float position) {
        try {
            float alpha = 1 - Math.abs(position);
            view.setAlpha(alpha >= minAlpha ? alpha : minAlpha);
            float scale = 1 - Math.abs(position);
            view.setScaleX(scale >= minScale ? scale : minScale);
            view.setScaleY(scale >= minScale ? scale : minScale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onCloseSlideShowClicked(View v) {
        hideSlideShow();
    }

    /**
     * Saves the drawing of the page last selected, which is the one the slide show is displaying.
     */
    void onSaveClicked(View v) {
        saveDrawing(winners.get(currentIndex).getDrawingUrl());
    }

    void onRetryClicked(View v) {
        loadWinners();

    }

    /**
     * Delays the first load by 700 ms through handler, and refreshes the achievement badges from
     * AppData.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);


        handler.postDelayed(this::loadWinners, 700);
        AchievementManager.getInstance().updateBadges(AppData.getInstance());


    }

    /**
     * Fills the foreground card. It clears the old image before loading the new avatar with a
     * default chosen by sex, then shows the name and a detail line of formatted age and location.
     * The click listener captures userId, so it is set again each time the card changes winner.
     */
    private void setForegroundUser(int userId, String avatar, String name, String location, int sex, int age) {
        foregroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(m(), foregroundAvatar, avatar, sex);
        String ageStr = NumberFormatter.format(String.valueOf(age));
        AppLogger.log("DrawCompetition", "Age : " + age + " | sex : " + sex);
        foregroundName.setText(name);
        foregroundDetail.setText(a(R.string.user_detail, ageStr, location));
        foregroundContainer.setOnClickListener(v -> openForegroundProfile(userId, v));
    }

    void openForegroundProfile(int userId, View v) {
        ((MainActivity) m()).openProfile(false, userId);
    }

    /**
     * Fills the background card like setForegroundUser. It then drops the avatar to scale 0.5, the
     * smallest scale onPageScrolled uses, so the incoming card starts small and grows with the
     * swipe.
     */
    private void setBackgroundUser(int userId, String avatar, String name, String location, int sex, int age) {
        backgroundAvatar.clearImage();
        AvatarLoader.loadPicHolderImageDefault(m(), backgroundAvatar, avatar, sex);
        backgroundName.setText(name);
        backgroundDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(age)), location));
        backgroundContainer.setOnClickListener(v -> openBackgroundProfile(userId, v));

        backgroundAvatar.setScaleX(0.5f);
        backgroundAvatar.setScaleY(0.5f);
    }

    void openBackgroundProfile(int userId, View v) {
        ((MainActivity) m()).openProfile(false, userId);
    }

    /**
     * Floors for transformPage: off-centre pages keep at least 70% opacity and are at most 8%
     * smaller.
     */
    private final float minAlpha = 0.7f;
    private final float minScale = 0.92f;
    /**
     * Corner radius passed to the image loader for every drawing in the list.
     */
    private final int cornerRadius = 9;


    /**
     * The counter is the place word, a space, the competition word and the week label; index 4,
     * for example, gives the second-place word with week 2. The date goes through NumberFormatter
     * inside the date string.
     */
    private void showPositionAndDate(int position, String date) {
        counterView.setText(getPlaceWord(position) + " " + a(R.string.competition_word) + getWeekLabel(position));
        dateView.setText(a(R.string.competition_date, NumberFormatter.format(date)));
    }

    /**
     * Relies on each week's three entries coming in the order third, second, first: index modulo 3
     * of 0 is third, 1 is second and 2 is first. The list's open handlers use the same mapping, so
     * index 5 is the first place of the second group.
     */
    private String getPlaceWord(int position) {
        int rem = position % 3;
        String place = "";
        switch (rem) {
            case 0:
                place = a(R.string.third_person_competition);
                break;
            case 1:
                place = a(R.string.second_person_competition);
                break;
            case 2:
                place = a(R.string.first_person_competition);
                break;
        }
        return place;
    }

    /**
     * Groups of three share a week: index / 3 + 1 gives 1 for indices 0-2, 2 for 3-5, and so on.
     * Week 1 gets the last_week string with an empty argument. Later weeks pass the number, with a
     * leading space, through NumberFormatter.
     */
    private String getWeekLabel(int position) {
        int index = (position / 3) + 1;
        String week = "";
        if (index == 1) {
            week = a(R.string.last_week, "");
        } else {
            week = a(R.string.last_week, NumberFormatter.format(String.valueOf(" " + index)));
        }

        AppLogger.verbose("position : " + position + " | week :" + week);
        return week;
    }

    /**
     * A permission request is made only when neither the read nor the write storage permission is
     * granted; otherwise the download starts at once. When requesting, the URL is remembered and
     * request code 25782 is used. The outcome is expected back as a PermissionResult event on the
     * EventBus.
     */
    public void saveDrawing(String url) {
        if (ContextCompat.checkSelfPermission(m(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(m(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //request permission
            pendingSaveUrl = url;
            String[] perms = new String[2];
            perms[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
            perms[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermissions(perms, 25782);
        } else {
            //already granted
            AppLogger.log("DB", "PERMISSION GRANTED");
            AppUtils.downloadDrawing(m(), url);
        }
    }

    @Subscribe
    public void onRequestPermissionResult(PermissionResult event) {
        // A permission result starts the pending download only if storage access is now held;
        // pendingSaveUrl is cleared so a later result on this bus does not download it again.
        if (!TextUtils.isEmpty(pendingSaveUrl)) {
            String url = pendingSaveUrl;
            pendingSaveUrl = null;
            // A denied request ends here with the URL already cleared, so the user has to tap save
            // again.
            if (AppUtils.hasStoragePermission(m())) {
                AppUtils.downloadDrawing(m(), url);
            }
        }
    }

    /**
     * Registers for EventBus events so permission results reach onRequestPermissionResult. h()
     * unregisters, so results posted between h() and the next g() are not delivered here.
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
     * Shows the spinner and fetches the winners from the API. On success the callback replaces the
     * list and adapters. On failure it switches the no-data page to an error with retry.
     */
    final void loadWinners() {
        showLoading();

        BoomApiClient.getMainInstance().getCompetitionWinners(BoomApiClient.placeholderUrl, new Callback() {
            @Override
            public void success(Object object, Response response) {
                // The callback is untyped, so the result is cast to a raw List that is assumed to
                // hold DrawCompetitionWinnerModel entries.
                handleWinners((List) object, response);
            }

            public void handleWinners(List<DrawCompetitionWinnerModel> winners, Response response) {
                try {
                    hideLoading();
                    if (winners != null && winners.size() > 0) {
                        // The parameter shadows the field, so the qualified name is needed to
                        // replace the fragment's list. The slide show adapter reads that field, so
                        // it is notified after the swap.
                        DrawCompetitionWinnersFragment.this.winners = winners;
                        slideShowAdapter.notifyDataSetChanged();
                        // A new list adapter is built for every successful load rather than the
                        // old one being updated.
                        winnerAdapter = new WinnerGridAdapter(winners);
                        listView.setAdapter(winnerAdapter);
                        noDataView.setVisibility(View.INVISIBLE);

                        // A requested draw can only be found and opened once the data is in place.
                        if (!TextUtils.isEmpty(drawId)) {
                            scrollToDraw(winners);
                        }

                        // The prize check runs only while the first draw-competition notification
                        // is unviewed, and it looks only at the first group of three entries.
                        if (!hasViewedNotification()) {
                            checkUserPrize(winners.subList(0, 3));
                        }

                    } else {
                        // An empty or null result resets the no-data page to its competition icon
                        // and text and hides retry, since an earlier failure callback may have
                        // changed them.
                        noDataView.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_cartoony)));
                        noDataView.setIcon(R.string.icon_cartooni_competition);
                        noDataView.setText(a(R.string.no_winners_yet));
                        noDataView.hideButton();

                        noDataView.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading();

                    // On failure the icon font and icon switch to the warning, the text to the
                    // connection message, and the retry button is shown.
                    noDataView.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
                    noDataView.setIcon(R.string.icon_warning);
                    noDataView.setText(a(R.string.server_connecting_failed));
                    noDataView.showButton();

                    noDataView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Errors from the progress view are printed and ignored, here and in hideLoading.
     */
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
     * Shows the winners three per row, one row per week group. Row p uses entries 3p, 3p+1 and
     * 3p+2, and each entry goes into a slot by its own getPosition value, not by its index.
     */
    public class WinnerGridAdapter extends BaseAdapter {
        private List<DrawCompetitionWinnerModel> winners = new ArrayList<>();

        private LayoutInflater inflater;

        /**
         * Height for each drawing: a third of the screen width minus the padding dimension. A 1080
         * px screen with 24 px padding gives 336 px.
         */
        private int itemWidth;

        public WinnerGridAdapter(List<DrawCompetitionWinnerModel> winners) {
            this.winners = winners;
            inflater = m().getLayoutInflater();
            itemWidth = screenWidth / 3 - n().getDimensionPixelSize(R.dimen.draw_competition_winner_padding);
        }

        @Override
        public int getCount() {
            // Integer division drops a partial group: 7 winners give 2 rows, and the seventh entry
            // can only be reached in the slide show.
            return winners.size() / 3;
        }

        @Override
        public Object getItem(int position) {
            return getWinner(position);
        }

        public DrawCompetitionWinnerModel getWinner(int position) {
            return winners.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the row's view lookups in the view tag, so recycled rows skip findViewById.
         */
        class WinnerRowHolder {
            RelativeLayout thirdUserDrawingBg;
            RelativeLayout secondUserDrawingBg;
            RelativeLayout firstUserDrawingBg;
            ImageView thirdUserDrawing;
            ImageView secondUserDrawing;
            ImageView firstUserDrawing;
            PicHolder thirdUserAvatar;
            PicHolder secondUserAvatar;
            PicHolder firstUserAvatar;
            LinearLayout thirdUserDrawingScorePaarent;
            LinearLayout secondUserDrawingScorePaarent;
            LinearLayout firstUserDrawingScorePaarent;
            TextView thirdUserDrawingScore;
            TextView secondUserDrawingScore;
            TextView firstUserDrawingScore;
            TextView thirdUserName;
            TextView secondUserName;
            TextView firstUserName;
            TextView thirdUserDetail;
            TextView secondUserDetail;
            TextView firstUserDetail;
            TextView drawCompetationDetail;

            private WinnerRowHolder() {
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WinnerRowHolder holder;
            // Views are inflated and looked up only for a new row; a recycled convertView reuses
            // the holder from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_draw_competition_winner, parent, false);
                holder = new WinnerRowHolder();
                holder.thirdUserDrawingBg = (RelativeLayout) convertView.findViewById(R.id.third_user_drawing_bg);
                holder.secondUserDrawingBg = (RelativeLayout) convertView.findViewById(R.id.second_user_drawing_bg);
                holder.firstUserDrawingBg = (RelativeLayout) convertView.findViewById(R.id.first_user_drawing_bg);
                holder.thirdUserDrawing = (ImageView) convertView.findViewById(R.id.third_user_drawing);
                holder.secondUserDrawing = (ImageView) convertView.findViewById(R.id.second_user_drawing);
                holder.firstUserDrawing = (ImageView) convertView.findViewById(R.id.first_user_drawing);
                holder.thirdUserDrawingScorePaarent = (LinearLayout) convertView.findViewById(R.id.third_user_drawing_score_parent);
                holder.secondUserDrawingScorePaarent = (LinearLayout) convertView.findViewById(R.id.second_user_drawing_score_parent);
                holder.firstUserDrawingScorePaarent = (LinearLayout) convertView.findViewById(R.id.first_user_drawing_score_parent);
                holder.thirdUserDrawingScore = (TextView) convertView.findViewById(R.id.third_user_drawing_score);
                holder.secondUserDrawingScore = (TextView) convertView.findViewById(R.id.second_user_drawing_score);
                holder.firstUserDrawingScore = (TextView) convertView.findViewById(R.id.first_user_drawing_score);
                holder.thirdUserAvatar = (PicHolder) convertView.findViewById(R.id.third_user_avatar);
                holder.secondUserAvatar = (PicHolder) convertView.findViewById(R.id.second_user_avatar);
                holder.firstUserAvatar = (PicHolder) convertView.findViewById(R.id.first_user_avatar);
                holder.thirdUserName = (TextView) convertView.findViewById(R.id.third_user_name);
                holder.secondUserName = (TextView) convertView.findViewById(R.id.second_user_name);
                holder.firstUserName = (TextView) convertView.findViewById(R.id.first_user_name);
                holder.thirdUserDetail = (TextView) convertView.findViewById(R.id.third_user_detail);
                holder.secondUserDetail = (TextView) convertView.findViewById(R.id.second_user_detail);
                holder.firstUserDetail = (TextView) convertView.findViewById(R.id.first_user_detail);
                holder.drawCompetationDetail = (TextView) convertView.findViewById(R.id.competition_detail);
                convertView.setTag(holder);
            } else {
                holder = (WinnerRowHolder) convertView.getTag();
            }

            // Each drawing is given a height of itemWidth on every bind.
            holder.thirdUserDrawing.getLayoutParams().height = itemWidth;
            holder.thirdUserDrawing.requestLayout();
            holder.secondUserDrawing.getLayoutParams().height = itemWidth;
            holder.secondUserDrawing.requestLayout();
            holder.firstUserDrawing.getLayoutParams().height = itemWidth;
            holder.firstUserDrawing.requestLayout();

            // The three entries of the group are bound from last to first. bindSlot picks the slot
            // from each entry's place, so this order does not decide where an entry lands.
            bindSlot(holder, winners.get(position * 3 + 2), position);
            bindSlot(holder, winners.get(position * 3 + 1), position);
            bindSlot(holder, winners.get(position * 3), position);

            // The row label uses the same week numbering as getWeekLabel. Row 0 is week 1 with an
            // empty argument; row 1 passes " 2" through NumberFormatter.
            int week = (position + 1);
            String date = "";
            if (week == 1) {
                date = a(R.string.last_week, "");
            } else {
                date = a(R.string.last_week, NumberFormatter.format(" " + week));
            }

            holder.drawCompetationDetail.setText(a(R.string.draw_competition_winners, date));

            return convertView;
        }

        /**
         * Places 1 and 2 go to their own slots; any other value, including 3, goes to the third
         * slot.
         */
        private void bindSlot(WinnerRowHolder holder, final DrawCompetitionWinnerModel winner, int position) {
            if (winner.getPosition() == 1) {
                bindFirstPlace(holder, winner, position);
            } else if (winner.getPosition() == 2) {
                bindSecondPlace(holder, winner, position);
            } else {
                bindThirdPlace(holder, winner, position);
            }
        }

        /**
         * Loads the drawing and avatar, shows the score only when it is above zero, fills the name
         * and the age/location line, and tints the drawing background by place. Tapping the
         * drawing opens the slide show; tapping the avatar opens the profile.
         */
        private void bindFirstPlace(WinnerRowHolder holder, final DrawCompetitionWinnerModel winner, final int position) {
            AvatarLoader.loadImageWithType(m(), winner.getDrawingUrl(), holder.firstUserDrawing, cornerRadius, ImageOptions.ScaleType.ALL, null);
            holder.firstUserDrawing.setOnClickListener(v -> openFirstDrawing(position, v));
            AvatarLoader.loadPicHolderImageDefault(m(), holder.firstUserAvatar, winner.getAvatar(), winner.getSex());
            if (winner.getScore() > 0) {
                holder.firstUserDrawingScore.setText(NumberFormatter.format(AppUtils.formatCount(winner.getScore())));
                holder.firstUserDrawingScorePaarent.setVisibility(View.VISIBLE);
            }
            holder.firstUserAvatar.setOnClickListener(v -> openFirstProfile(winner, v));

            holder.firstUserName.setText(winner.getFullname());
            holder.firstUserDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(winner.getAge())), winner.getLocation()));

            ViewUtils.tintBackground(n(), holder.firstUserDrawingBg, getPlaceColor(winner.getPosition()), R.drawable.winner_draw_bg);
        }

        void openFirstDrawing(int position, View v) {
            // Maps the row back to the list index of its first-place entry, the last of its three;
            // row 1, for example, opens index 5.
            showSlideShowAt(position * 3 + 2);
        }

        void openFirstProfile(DrawCompetitionWinnerModel winner, View v) {
            ((MainActivity) m()).openProfile(false, winner.getUserId());
        }

        /**
         * Same binding as bindFirstPlace, for the middle slot.
         */
        private void bindSecondPlace(WinnerRowHolder holder, final DrawCompetitionWinnerModel winner, final int position) {
            AvatarLoader.loadImageWithType(m(), winner.getDrawingUrl(), holder.secondUserDrawing, cornerRadius, ImageOptions.ScaleType.ALL, null);
            holder.secondUserDrawing.setOnClickListener(v -> openSecondDrawing(position, v));
            AvatarLoader.loadPicHolderImageDefault(m(), holder.secondUserAvatar, winner.getAvatar(), winner.getSex());
            if (winner.getScore() > 0) {
                holder.secondUserDrawingScore.setText(NumberFormatter.format(AppUtils.formatCount(winner.getScore())));
                holder.secondUserDrawingScorePaarent.setVisibility(View.VISIBLE);
            }
            holder.secondUserAvatar.setOnClickListener(v -> openSecondProfile(winner, v));

            holder.secondUserName.setText(winner.getFullname());
            holder.secondUserDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(winner.getAge())), winner.getLocation()));

            ViewUtils.tintBackground(n(), holder.secondUserDrawingBg, getPlaceColor(winner.getPosition()), R.drawable.winner_draw_bg);
        }

        void openSecondDrawing(int position, View v) {
            // Second place is the middle entry of the group, so row 1 opens index 4.
            showSlideShowAt(position * 3 + 1);
        }

        void openSecondProfile(DrawCompetitionWinnerModel winner, View v) {
            ((MainActivity) m()).openProfile(false, winner.getUserId());
        }

        /**
         * Same binding as bindFirstPlace, for the third-place slot.
         */
        private void bindThirdPlace(WinnerRowHolder holder, final DrawCompetitionWinnerModel winner, final int position) {
            AvatarLoader.loadImageWithType(m(), winner.getDrawingUrl(), holder.thirdUserDrawing, cornerRadius, ImageOptions.ScaleType.ALL, null);
            holder.thirdUserDrawing.setOnClickListener(v -> openThirdDrawing(position, v));
            AvatarLoader.loadPicHolderImageDefault(m(), holder.thirdUserAvatar, winner.getAvatar(), winner.getSex());
            if (winner.getScore() > 0) {
                holder.thirdUserDrawingScore.setText(NumberFormatter.format(AppUtils.formatCount(winner.getScore())));
                holder.thirdUserDrawingScorePaarent.setVisibility(View.VISIBLE);
            }
            holder.thirdUserAvatar.setOnClickListener(v -> openThirdProfile(winner, v));

            holder.thirdUserName.setText(winner.getFullname());
            holder.thirdUserDetail.setText(a(R.string.user_detail, NumberFormatter.format(String.valueOf(winner.getAge())), winner.getLocation()));

            ViewUtils.tintBackground(n(), holder.thirdUserDrawingBg, getPlaceColor(winner.getPosition()), R.drawable.winner_draw_bg);
        }

        void openThirdDrawing(int position, View v) {
            // Third place is the group's first entry, so row 1 opens index 3.
            showSlideShowAt(position * 3);
        }

        void openThirdProfile(DrawCompetitionWinnerModel winner, View v) {
            ((MainActivity) m()).openProfile(false, winner.getUserId());
        }

        /**
         * Colour per place: 1 is yellow, 3 is bronze, and 2 or any other value is gray210.
         */
        private int getPlaceColor(int position) {
            int color;
            switch (position) {
                case 1:
                    color = R.color.app_yellow;
                    break;
                case 2:
                    color = R.color.gray210;
                    break;
                case 3:
                    color = R.color.brounze_color;
                    break;
                default:
                    color = R.color.gray210;
            }
            return color;
        }

    }

    /**
     * Pager adapter over the fragment's winners field, read on every call. After handleWinners
     * swaps the list, notifyDataSetChanged picks up the new count.
     */
    class SlideShowAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public SlideShowAdapter() {
            inflater = LayoutInflater.from(m());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.row_drawing_competition_slider, container, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.image);

            DrawCompetitionWinnerModel winner = getWinner(position);
            AvatarLoader.loadImageWithMinWidth(m(), photoView, winner.getDrawingUrl(), screenWidth, null);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public DrawCompetitionWinnerModel getWinner(int position) {
            return winners.get(position);
        }

        @Override
        public int getCount() {
            return winners != null ? winners.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Compares each given winner with the stored profile id. The first match sets hasWonPrize at
     * once, which blocks back presses, and schedules awardPrize two seconds later. break keeps it
     * to one award even if the id appears more than once.
     */
    private void checkUserPrize(List<DrawCompetitionWinnerModel> topThree) {
        Profile user = BoomDatabase.getInstance().getProfile();
        for (final DrawCompetitionWinnerModel winner : topThree) {
            if (winner.getUserId() == user.getId()) {
                hasWonPrize = true;
                handler.postDelayed(() -> awardPrize(winner), 2000);
                break;
            }
        }
    }

    private void awardPrize(DrawCompetitionWinnerModel winner) {
        celebratePrize(winner.getPrize());
    }

    /**
     * Starts two confetti emitters from the anchor views, with different images and angle ranges;
     * only the left one fades out. It loads the win sound through SoundPlayer, marks the
     * notifications viewed, and schedules onPrizeFinished five seconds later.
     */
    private void celebratePrize(final int amount) {
        //confetti fireworks

        try {
            rightConfettiAnimator = new ConfettiAnimator(m(), 200, R.mipmap.confeti2, 5000);
            rightConfettiAnimator.setSpeedAndAngle(0.11f, 0.52f, 90, 160);
            rightConfettiAnimator.setAcceleration(0.000017f, 89);
            rightConfettiAnimator.setRotationSpeed(144);
            rightConfettiAnimator.emitFrom(rightConfetti, 30);

            leftConfettiAnimator = new ConfettiAnimator(m(), 200, R.mipmap.confeti3, 5000);
            leftConfettiAnimator.setSpeedAndAngle(0.11f, 0.52f, 30, 100);
            leftConfettiAnimator.setAcceleration(0.000017f, 89);
            leftConfettiAnimator.setRotationSpeed(144);
            leftConfettiAnimator.setFadeOut(200, new AccelerateDecelerateInterpolator());
            leftConfettiAnimator.emitFrom(leftConfetti, 30);

            SoundPlayer.getInstance().loadSound(R.raw.win, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so it still happens if the effects above throw.
        BoomDatabase.getInstance().setDrawCompetitionNotificationsViewed(true);

        // The coin dialog follows only after this delay, once finishCelebration has stopped the
        // animators created above.
        handler.postDelayed(() -> onPrizeFinished(amount), 5000);
    }

    private void finishCelebration(final int amount) {

        try {
            rightConfettiAnimator.stop();
            leftConfettiAnimator.stop();
            showCoinDialog(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The message is the title, a line separator, then a description holding the prize amount and
     * the current getCoin2 value, both formatted. Dismissing the dialog checks achievements and
     * clears hasWonPrize, which lets back presses through again.
     */
    private void showCoinDialog(int amount) {
        try {
            String message = a(R.string.coin_dialog_title) + System.getProperty("line.separator") + a(R.string.coin_dialog_description, NumberFormatter.format(String.valueOf(amount)), NumberFormatter.format(String.valueOf(BoomDatabase.getInstance().getCoin2())));
            DialogFactory.createAmountDialogWithText(o(), message, 5, 5000, true, true, new DialogCallback() {
                @Override
                public void onDismissed() {

                    checkAchievements();
                    hasWonPrize = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the encoded win count for the competition achievement from AppData. A dialog is queued
     * only when the count is exactly 1 or 3; any other count shows nothing.
     */
    private void checkAchievements() {
        HashMap<Achievement.AchievementType, String> achievements = AppData.getInstance().getAchievements();
        int winCount = NumberWordCodec.decodeNumber(achievements.get(Achievement.AchievementType.winInCompetition));

        //show achievement if eligible
        if (winCount == 1) {
            Achievement achievement = new Achievement(Achievement.AchievementType.winInCompetition, 1, R.mipmap.cup_talaai, R.string.cup_tala, R.string.cup_tala_desc, Achievement.ProgressType.limited);
            queueAchievement(achievement);

        } else if (winCount == 3) {
            Achievement achievement = new Achievement(Achievement.AchievementType.winInCompetition, 3, R.mipmap.picasso, R.string.picasso, R.string.picasso_desc, Achievement.ProgressType.limited);
            queueAchievement(achievement);
        }
    }

    /**
     * Shown one second later through handler.
     */
    private void queueAchievement(Achievement achievement) {
        handler.postDelayed(() -> showAchievement(achievement), 1000);
    }

    private void showAchievement(Achievement achievement) {
        try {
            DialogFactory.createAchievementDialog(m(), o(), false, false, achievement.id, achievement.title, achievement.image,
                    achievement.description, achievement.type, Achievement.ProgressType.limited, true, true, true, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPrizeFinished(int amount) {
        finishCelebration(amount);
    }

    /**
     * Returns true, which means no celebration, when there are no draw-competition notifications
     * or reading them throws. Otherwise the first notification's viewed flag decides.
     */
    private boolean hasViewedNotification() {
        List<NotificationModel> notifications = BoomDatabase.getInstance().getDrawCompetitionNotifications();
        boolean viewed;
        try {
            if (notifications.size() == 0) {
                viewed = true;
            } else {
                viewed = notifications.get(0).isViewed();
            }
        } catch (Exception e) {
            viewed = true;
            e.printStackTrace();
        }
        return viewed;
    }

    /**
     * Opens the slide show one second later at the first entry whose draw equals drawId. The
     * return stops at that first match, and no match leaves the slide show closed.
     */
    private void scrollToDraw(List<DrawCompetitionWinnerModel> winners) {
        try {
            for (int i = 0; i < winners.size(); i++) {
                if (winners.get(i).getDraw().equals(drawId)) {
                    final int index = i;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showSlideShowAt(index);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored if the slide show is already showing. The pager page, foreground card and counter
     * are set when the slide-in animation starts. The container is made visible in the same
     * callback, so it appears as it slides in.
     */
    private void showSlideShowAt(final int index) {
        try {
            if (slideShowContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.SlideInUp).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        try {
                            slideShowPager.setCurrentItem(index);
                            setForegroundUser(winners.get(index).getUserId(),
                                    winners.get(index).getAvatar(),
                                    winners.get(index).getFullname(),
                                    winners.get(index).getLocation(),
                                    winners.get(index).getSex(),
                                    winners.get(index).getAge());
                            showPositionAndDate(index, winners.get(index).getEndDate());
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
     * Slides the container out and hides it when the animation ends. If it is not visible, it is
     * just set invisible without animating.
     */
    private void hideSlideShow() {
        try {
            if (slideShowContainer.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.SlideOutDown).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            slideShowContainer.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500).playOn(slideShowContainer);
            } else {
                slideShowContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any running confetti after the parent's handling. Both animators are null until a
     * prize is celebrated, hence the checks.
     */
    @Override
    public void y() {
        super.y();
        try {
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

    /**
     * Stops any running confetti before delegating to the parent, the reverse of the order in y().
     */
    @Override
    public void z() {
        try {
            if (leftConfettiAnimator != null) {
                leftConfettiAnimator.stop();
            }
            if (rightConfettiAnimator != null) {
                rightConfettiAnimator.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.z();
    }

    /**
     * Returns 0; the title text shown on this screen is set in bindViews.
     */
    @Override
    public int getTitleResId() {
        return 0;
    }

}
