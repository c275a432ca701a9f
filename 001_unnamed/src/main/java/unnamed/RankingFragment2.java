/*
 * Shows a league ranking for one category: a top-three podium header, a sectioned list of top
 * users and users near the current user, an optional countdown timer, and play, result and help
 * buttons. Data reaches the screen in one of two ways. Lists restored from the saved-state bundle
 * are sorted by rank and shown at once. Otherwise loadRanking waits 800 ms on the shared handler
 * and then hands the request's result to rankingCallback. Display runs as a chain of animations:
 * animateIn slides the toolbar in, animateList bounces the podium and then fills RankingAdapter,
 * and fadeInContainer reveals the buttons. The shared handler holds the pending fetch, the delayed
 * help click and the row fade-ins, and y() clears all of them at once.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.RankingResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.DigitalTimer;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;

public class RankingFragment2 extends TitledFragment {

    private View actionbarShadow;
    private RelativeLayout toolbarLayout;

    /**
     * Read by initViews for the toolbar title, by fetchRanking, by openCategory and by the section
     * header, so it must be set through setCategoryId before the view is built.
     */
    private int categoryId;

    /**
     * Programmatic header row added to the ListView; showTopThree inflates the podium layout into
     * it.
     */
    private RelativeLayout listHeader;
    private View winnerHeaderView;
    private ListView listView;
    private RankingAdapter adapter;
    DigitalTimer timer;
    private ProgressView progressView;

    private LinearLayout buttonContainer;


    /**
     * Both lists are saved and restored through the bundle keys below and sorted by ascending rank
     * before display; the adapter holds these same list objects, not copies.
     */
    List<UserSerializer> topList;
    List<UserSerializer> nearList;

    private final String keyTopList = "topList";
    private final String keyNearList = "nearList";
    private final String keyRemainingTime = "remainingTime";

    NoDataPage noDataPage;

    /**
     * Current profile id; the adapter uses it to highlight the user's own row and to decide
     * whether the near-me section is shown.
     */
    private int userId;
    /**
     * Passed to AppUtils.checkInternet by registerErrorListener; success reveals the no-data page
     * and failure opens the retry/cancel dialog.
     */
    private ConnectionListener errorListener;

    /**
     * Per-row stagger in milliseconds: a row at child position n starts fading in 400 + (n + 1) *
     * 40 ms after binding, so position 0 starts at 440 ms and position 7 at 720 ms.
     */
    private final int animationDelay = 40;
    /**
     * Keyed by child position alone, not by section, so the top and near sections share entries; a
     * position marked true shows immediately on later binds instead of animating again.
     */
    private HashMap<Integer, Boolean> animatedRows = new HashMap<>();

    /**
     * Shared by the delayed fetch, the automatic help click and every row fade-in;
     * removeCallbacksAndMessages in y() cancels all of them together.
     */
    Handler handler = new Handler();

    /**
     * Given to the DigitalTimer as its base time, but only on the cached-list path and only when
     * positive; it is also saved with the lists.
     */
    int remainingTime = 0;

    /**
     * Built once in the constructor with a reference to this fragment and reused for every fetch.
     */
    private Callback<RankingResponse> rankingCallback;

    /**
     * Both listeners are created here, once per instance, so every retry and every connection
     * check reuses the same objects.
     */
    public RankingFragment2() {
        super();
        errorListener = new ConnectionListener() {
            @Override
            public void onSuccess() {
                try {
                    // Touching the view before initViews has run throws, which is caught and
                    // printed rather than crashing the check.
                    noDataPage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                try {
                    // The dialog's first button calls loadRanking again; its second goes back
                    // through onBackPressed.
                    showErrorDialog(R.string.notOnline, R.string.checkInternetConnectionAndRetry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        rankingCallback = new RankingFragment2Callback(this);
    }

    /**
     * Must be called before the view is created; initViews looks up the category name with this
     * id, and a lookup failure aborts the rest of view setup.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Has an effect only if topList is non-empty when the view is created, because the timer is
     * started only on that path.
     */
    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // The casts need the runtime lists to implement Serializable; a null list is stored as
        // null and comes back null, which sends view creation down the loadRanking path.
        outState.putSerializable(keyNearList, (Serializable) nearList);
        outState.putSerializable(keyTopList, (Serializable) topList);
        outState.putInt(keyRemainingTime, remainingTime);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_league, container, false);
        // Restored values replace anything given through the setters, so a recreated fragment
        // keeps its own lists and time.
        if (savedInstanceState != null) {
            topList = (List<UserSerializer>) savedInstanceState.getSerializable(keyTopList);
            nearList = (List<UserSerializer>) savedInstanceState.getSerializable(keyNearList);
            remainingTime = savedInstanceState.getInt(keyRemainingTime);
        }

        ((MainActivity) m()).hideToolbar();
        // Read before initViews because the adapter compares every row against this id from its
        // first bind.
        userId = AppSession.getInstance().getProfile().id;
        initViews(rootView);

        listView.setOnItemClickListener(new UserClickListener());

        // Cached path: with a non-empty top list nothing is fetched, and the data is sorted and
        // animated straight in.
        if (topList != null && topList.size() > 0) {
            // Cached data means no fetch is coming, so the spinner is stopped and hidden after one
            // second.
            showLoading();

            if (remainingTime > 0) {
                timer.setVisibility(View.VISIBLE);
                timer.setBaseTime(remainingTime);
                timer.start();
            }

            // Ascending rank order, so index 0 is rank 1; the podium slots and the section
            // ordering both depend on this sort.
            Comparator<UserSerializer> userComparator = RankingFragment2::compareByRank;
            Collections.sort(topList, userComparator);

            // The sublist is a view of the first three entries. With ten users, ranks 1 to 3 fill
            // the podium while the full list still goes to the adapter, so those three also appear
            // as rows with medal icons.
            if (topList.size() > 3) {
                List<UserSerializer> subList = topList.subList(0, 3);
                showTopThree(subList);
            } else {
                showTopThree(topList);
            }

            if (nearList != null && nearList.size() > 0) {
                Collections.sort(nearList, userComparator);
            }
            // noData is false here, so once the toolbar animation ends the list is animated rather
            // than only the buttons.
            animateIn(topList, nearList, false);
        } else {
            // With no top list, the spinner is shown and the delayed fetch is scheduled.
            loadRanking();
        }

        return rootView;
    }

    /**
     * Subtracting ranks gives a negative result when o1 ranks higher; comparing rank 2 with rank 5
     * gives -3, so rank 2 sorts first.
     */
    private static int compareByRank(UserSerializer o1, UserSerializer o2) {
        return o1.rank - o2.rank;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    /**
     * The whole body sits inside one try block, so an exception at any step skips every later step
     * (no-data page, buttons, help) and is only printed.
     */
    private void initViews(View rootView) {
        try {
            toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.toolbar);
            actionbarShadow = rootView.findViewById(R.id.actionbarShadow);

            progressView = (ProgressView) rootView.findViewById(R.id.progressView);
            listView = (ListView) rootView.findViewById(R.id.rankingFragment_list);

            // The header is created in code with MATCH_PARENT width and WRAP_CONTENT height and is
            // added before setAdapter, which older ListView versions require.
            listHeader = new RelativeLayout(m());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            listHeader.setLayoutParams(lp);
            listHeader.setGravity(Gravity.CENTER);
            // A click listener on the header view consumes taps on the podium area, so they never
            // reach the list's item-click listener, which expects a UserSerializer.
            listHeader.setOnClickListener(RankingFragment2::ignoreClick);
            listView.addHeaderView(listHeader);
            adapter = new RankingAdapter();
            listView.setAdapter(adapter);

            timer = (DigitalTimer) rootView.findViewById(R.id.digital_timer);

            TextView toolbarTitle = (TextView) rootView.findViewById(R.id.txtToolbarTitle);
            // The title formats the category name into league_title; a failed lookup here aborts
            // the rest of initViews.
            String categoryName = AppSession.getInstance().getCategoryById(categoryId).getName();
            toolbarTitle.setText(a(R.string.league_title, categoryName));

            noDataPage = (NoDataPage) rootView.findViewById(R.id.noData);
            setupNoDataPage();

            buttonContainer = (LinearLayout) rootView.findViewById(R.id.buttonContainer);
            LinearLayout btnPlayContainer = (LinearLayout) rootView.findViewById(R.id.playButtonContainer);
            RelativeLayout btnResultContainer = (RelativeLayout) rootView.findViewById(R.id.showLeagueResultContainer);

            ViewUtils.tintBackground(n(), btnPlayContainer, R.color.app_green4, R.drawable.rect_purple_light);

            com.rey.material.widget.TextView btnPlay = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnPlay);
            com.rey.material.widget.TextView btnResult = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnLeagueResult);

            btnPlay.setOnClickListener(this::openCategory);

            // The result button is shown only when at least one league notification exists, so
            // openExtraLink can always read index 0.
            List<NotificationModel> leagueNotifications = AppSession.getInstance().getLeagueNotifications();
            if (leagueNotifications != null && leagueNotifications.size() > 0) {
                btnResultContainer.setVisibility(View.VISIBLE);
                btnResult.setOnClickListener(v -> openExtraLink(leagueNotifications, v));

                try {
                    // On small screens both button titles are reduced to 13dip, but only inside
                    // this branch, when the result button is shown.
                    if (ViewUtils.isSmallScreen(m())) {
                        TextView resultTitle = (TextView) rootView.findViewById(R.id.btnResult_title);
                        resultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        TextView playTitle = (TextView) rootView.findViewById(R.id.btnPlay_title);
                        playTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                btnResultContainer.setVisibility(View.GONE);
            }

            TextView backButton = (TextView) rootView.findViewById(R.id.backBtn);
            backButton.setOnClickListener(this::onBackClick);
            TextView helpButton = (TextView) rootView.findViewById(R.id.helpBtn);

            // When the flag is set, the help button gets its active background, the flag is
            // cleared so this happens only once, and a simulated click is posted for 2500 ms
            // later.
            boolean showHelpDialog = AppPreferences.getFlag(m(), "leagueHelpDialog");
            if (showHelpDialog) {
                helpButton.setBackgroundResource(R.drawable.toolbar_help_btn_active_bg);
            } else {
                helpButton.setBackgroundResource(R.drawable.toolbar_help_button_bg);
            }

            try {
                if (showHelpDialog) {
                    AppPreferences.resetFlag(m(), "leagueHelpDialog");
                    // The click is posted before the listener is attached at the next step; by the
                    // time 2.5 s have passed the listener is in place, so performClick runs
                    // onCategoryClick. If the handler is cleared first, the automatic help is lost
                    // and the flag has already been reset.
                    handler.postDelayed(helpButton::performClick, 2500);
                }
                helpButton.setOnClickListener(this::onCategoryClick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Swallows clicks on the list header.
    static void ignoreClick(View v) {

    }

    /**
     * Play button handler: asks MainActivity to start a league game for this category.
     */
    void openCategory(View v) {
        ((MainActivity) m()).playLeague(categoryId);
    }

    /**
     * Always uses the first notification in the list and passes its extra payload to the league
     * result screen.
     */
    void openExtraLink(List<NotificationModel> leagueNotifications, View v) {
        NotificationModel lastNotif = leagueNotifications.get(0);
        ((MainActivity) m()).showLeagueResult(lastNotif.getExtra());
    }

    void onBackClick(View v) {
        try {
            // Back button handler; any exception from onBackPressed is printed.
            m().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showHelpDialog() {
        ((MainActivity) m()).showHelpDialog(R.string.helpDialogTitle, R.string.league_help);
    }

    /**
     * Help button handler: plays a squeeze-bounce on the tapped view, and ViewAnimations receives
     * showHelpDialog as the runnable to run afterwards.
     */
    void onCategoryClick(final View helpButton) {
        try {
            Runnable clickRunnable = this::showHelpDialog;
            ViewAnimations.squeezeBounce(helpButton, clickRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the podium layout into listHeader in an invisible state; animateList later reveals
     * it with a bounce, and that animation needs winnerHeaderView set here first.
     */
    void showTopThree(List<UserSerializer> users) {
        try {
            LayoutInflater inflater = (LayoutInflater) m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            winnerHeaderView = inflater.inflate(R.layout.header_league, null);
            winnerHeaderView.setVisibility(View.INVISIBLE);
            listHeader.addView(winnerHeaderView);
            adapter.notifyDataSetChanged();

            // Each slot is filled only if the list is long enough; with two users the first and
            // second avatars are set and the third slot is left untouched.
            if (users != null && users.size() > 0) {
                PicHolder winnerImage = (PicHolder) winnerHeaderView.findViewById(R.id.winnerAvatar);
                // A translucent background shows while the remote avatar loads. With no avatar
                // link, the slot switches to white with the default avatar, and the image fades in
                // either way.
                winnerImage.setBackgroundColor(n().getColor(R.color.black_transparent_20));
                AvatarLoader.loadPicHolderImageDefault(m(), winnerImage, users.get(0).getAvatarLink(), users.get(0).getSex());
                if (!TextUtils.isEmpty(users.get(0).getAvatarLink())) {
                    fadeInView(winnerImage);
                } else {
                    winnerImage.setBackgroundColor(n().getColor(R.color.white));
                    winnerImage.showDefaultAvatar();
                    fadeInView(winnerImage);
                }
                // The lambda captures the users list, so the user is read from it at tap time.
                winnerImage.setOnClickListener(v -> onFirstPlaceClick(users, winnerImage, v));
            }

            if (users != null && users.size() > 1) {
                PicHolder secondImage = (PicHolder) winnerHeaderView.findViewById(R.id.secondPlaceAvatar);
                secondImage.setBackgroundColor(n().getColor(R.color.black_transparent_20));
                AvatarLoader.loadPicHolderImageDefault(m(), secondImage, users.get(1).getAvatarLink(), users.get(1).getSex());
                if (!TextUtils.isEmpty(users.get(1).getAvatarLink())) {
                    fadeInView(secondImage);
                } else {
                    secondImage.setBackgroundColor(n().getColor(R.color.white));
                    secondImage.showDefaultAvatar();
                    fadeInView(secondImage);
                }
                secondImage.setOnClickListener(v -> onSecondPlaceClick(users, secondImage, v));
            }

            if (users != null && users.size() > 2) {
                PicHolder thirdImage = (PicHolder) winnerHeaderView.findViewById(R.id.thirdPlaceAvatar);
                thirdImage.setBackgroundColor(n().getColor(R.color.black_transparent_20));
                AvatarLoader.loadPicHolderImageDefault(m(), thirdImage, users.get(2).getAvatarLink(), users.get(2).getSex());
                if (!TextUtils.isEmpty(users.get(2).getAvatarLink())) {
                    fadeInView(thirdImage);
                } else {
                    thirdImage.setBackgroundColor(n().getColor(R.color.white));
                    thirdImage.showDefaultAvatar();
                    fadeInView(thirdImage);
                }
                thirdImage.setOnClickListener(v -> onThirdPlaceClick(users, thirdImage, v));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 0 of the sorted list; second and third place below use indexes 1 and 2 the same way.
     */
    final void onFirstPlaceClick(List<UserSerializer> users, PicHolder winnerImage, View v) {
        UserSerializer firstPlace = users.get(0);
        bindRankClick(firstPlace, winnerImage);
    }

    void onSecondPlaceClick(List<UserSerializer> users, PicHolder secondImage, View v) {
        UserSerializer secondPlace = users.get(1);
        bindRankClick(secondPlace, secondImage);
    }

    private void onThirdPlaceClick(List<UserSerializer> users, PicHolder thirdImage, View v) {
        UserSerializer thirdPlace = users.get(2);
        bindRankClick(thirdPlace, thirdImage);
    }

    /**
     * Skips null views and views already visible. Otherwise it runs a 500 ms fade and makes the
     * view visible at animation start, so the image never flashes fully opaque before fading.
     */
    private void fadeInView(final View view) {
        if (view == null || view.getVisibility() == View.VISIBLE) return;
        YoYo.with(Techniques.FadeIn)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            view.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .duration(500)
                .playOn(view);
    }

    /**
     * The label comes from the user's own rank field, not from the tapped slot; ranks outside 1 to
     * 3 leave the label empty.
     */
    private void bindRankClick(UserSerializer rankingUser, View showRankToastView) {
        try {
            String rankText = "";
            switch (rankingUser.getRank()) {
                case 1:
                    rankText = a(R.string.first_person);
                    break;
                case 2:
                    rankText = a(R.string.second_person);
                    break;
                case 3:
                    rankText = a(R.string.third_person);
                    break;
            }
            // The lambda needs an effectively final copy, because rankText is reassigned in the
            // switch.
            final String rankLabel = rankText;
            Runnable showRankRunnable = () -> showRankToast(rankLabel, rankingUser);
            // The toast appears only after the squeeze-bounce on the tapped avatar, through the
            // runnable passed to ViewAnimations.
            ViewAnimations.squeezeBounce(showRankToastView, showRankRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showRankToast(String rankText, UserSerializer rankingUser) {
        // The message opens with U+200F, the right-to-left mark, so it lays out right to left.
        // Then come the rank label, U+060C (Arabic comma), the display name, two spaces and the
        // rate formatted through NumberFormatter into with_score.
        ToastUtil.showMessageWithColor(m(), "\u200F" + rankText + "\u060C " + rankingUser.getDisplayName() + "  " + a(R.string.with_score, NumberFormatter.format(String.valueOf(rankingUser.getRate()))), Toast.LENGTH_LONG);
    }

    /**
     * Only Resources.NotFoundException is caught here; any other exception propagates to
     * initViews's catch and skips the rest of its setup.
     */
    private void setupNoDataPage() {
        try {
            noDataPage.resetButton();
            noDataPage.setText(R.string.no_one_enter_league);
            noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
            noDataPage.setIcon(R.string.icon_warning);
            noDataPage.setIconColor(n().getColor(R.color.gray160));
            noDataPage.setButtonBackground(R.drawable.button_gray_selector);
            noDataPage.setTextColor(n().getColor(R.color.white));
            noDataPage.setButtonText(a(R.string.retry));
            noDataPage.showButton();
            noDataPage.setButtonClickListener(this::onRetryClick);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry on the no-data page goes through the same delayed path as the first load.
     */
    void onRetryClick(View v) {
        loadRanking();
    }

    /**
     * Public entry point that runs the internet check and reports the outcome to errorListener.
     */
    public void registerErrorListener() {
        AppUtils.checkInternet(errorListener);
    }

    private void showErrorDialog(int title, int msg) {
        try {
            DialogFactory.createDefaultDialog(o(), title, msg, R.string.retry, R.string.cancel, false, false, new DialogCallback() {
                @Override
                public void onSecondButtonClick() {
                    // Going back happens only when r() is true and m() is non-null.
                    if (r() && m() != null) {
                        m().onBackPressed();
                    }
                }

                @Override
                public void onFirstButtonClick() {
                    loadRanking();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner at once but waits 800 ms before fetching. The fetch is posted on the
     * shared handler, so pausing the fragment cancels a pending fetch, and resuming posts it again.
     */
    public void loadRanking() {
        // The spinner starts immediately, before the 800 ms wait.
        showLoadingState();
        pendingFetch = () -> {
            // The runnable clears pendingFetch before fetching, so a later repost in x() cannot
            // start a second request for a fetch already under way.
            pendingFetch = null;
            fetchRanking();
        };
        handler.postDelayed(pendingFetch, 800);
    }

    /**
     * Non-null only while a fetch is waiting on the handler; clearing the handler in y() leaves it
     * set, so x() can post it again.
     */
    private Runnable pendingFetch;

    /**
     * The request reports back through rankingCallback; only exceptions thrown while issuing it
     * are caught here.
     */
    final void fetchRanking() {
        try {
            BoomApiClient.getMainInstance().getLeagueRanking(categoryId, rankingCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the rate popup is due and the user has won, has not rated, and problemVersionCode is
     * below 53, the counter is reset to 0 and the rate dialog opens. Otherwise a Telegram follow
     * dialog appears if the user has not followed. When the popup is not due, the counter goes up
     * by one, for example from 3 to 4.
     */
    final void checkPromotions() {
        if (AppPreferences.isBazaarRatePopupDue(m())) {
            if (AppPreferences.isUserWin(m()) && !AppPreferences.isUserRated(m())
                    && AppData.getInstance().problemVersionCode < 53) {
                AppPreferences.setBazaarRatePopupCount(m(), 0);
                showRateDialog();
            } else {
                if (!AppData.getInstance().awards.followTelegram) {
                    DialogFactory.createTextDialog(o(), a(R.string.follow_telegram),
                            a(R.string.follow_telegram_description),
                            a(R.string.icon_cartooni_telegram),
                            a(R.string.follow_telegram_button),
                            0,
                            true,
                            new DialogCallback() {
                                @Override
                                public void onFirstButtonClick() {
                                    ActivityNavigator.openTelegram(m());
                                }
                            });
                }
            }
        } else {
            int count = AppPreferences.getBazaarRatePopupCount(m());
            AppPreferences.setBazaarRatePopupCount(m(), count + 1);
        }
    }

    /**
     * The first button (have_problem) sets problemVersionCode to 53 and sends the app data, which
     * makes the below-53 check in checkPromotions fail from then on. The second button (i_rate)
     * marks the user as rated and opens the rating page.
     */
    private void showRateDialog() {
        try {
            DialogFactory.createDialogWithLayout(o(), R.string.rate_us,
                    R.string.rate_us_fulltext,
                    a(R.string.icon_cartooni_heart),
                    R.string.have_problem,
                    R.drawable.popup_btn_gray_selector,
                    R.string.i_rate,
                    R.drawable.popup_btn_green_selector,
                    true,
                    false,
                    new DialogCallback() {
                        @Override
                        public void onSecondButtonClick() {
                            AppPreferences.setUserRated(m(), true);
                            ActivityNavigator.openRatingPage(m());
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onFirstButtonClick() {
                            AppData.getInstance().problemVersionCode = 53;
                            AppData.sendAppData();
                            ((MainActivity) m()).showFeedbackPage(false);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on the cached path: hides the no-data page, stops the spinner animation and hides the
     * spinner after 1000 ms through the view's own queue, not the shared handler.
     */
    final void showLoading() {
        try {
            noDataPage.setVisibility(View.INVISIBLE);
            progressView.stop();
            progressView.postDelayed(this::hideProgress, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Counterpart used before a fetch: hides the no-data page and shows a running spinner.
     */
    private void showLoadingState() {
        try {
            noDataPage.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the toolbar is hidden, this waits 600 ms, slides the toolbar in over 250 ms, shows the
     * shadow when the slide ends, and then either fades in only the buttons (noData) or animates
     * the list. If the toolbar is already visible, it goes straight to animateList and noData is
     * not consulted.
     */
    void animateIn(final List<UserSerializer> topList1, final List<UserSerializer> nearList1, final boolean noData) {
        if (toolbarLayout.getVisibility() != View.VISIBLE) {
            // The delay uses a new Handler rather than the shared one, so y() clearing the shared
            // handler does not cancel this step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoYo.with(Techniques.SlideInDown)
                                .withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        try {
                                            toolbarLayout.setVisibility(View.VISIBLE);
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
                                            if (noData) {
                                                fadeInContainer();
                                            } else {
                                                animateList(topList1, nearList1);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .duration(250)
                                .playOn(toolbarLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 600);
        } else {
            try {
                animateList(topList1, nearList1);
                AppLogger.log("league adapter notify");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted to winnerHeaderView so it runs after the header has been attached. If showTopThree
     * has not set that view, the call throws, the exception is printed, and the adapter is never
     * filled.
     */
    private void animateList(final List<UserSerializer> topList1, final List<UserSerializer> nearList1) {
        try {
            winnerHeaderView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoYo.with(Techniques.BounceIn)
                                .withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        try {
                                            winnerHeaderView.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Lists are handed to the adapter only when the podium bounce
                                    // ends, so rows appear after the header. A null list keeps
                                    // whatever the adapter already holds.
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (topList1 != null) {
                                            adapter.setTopList(topList1);
                                        }
                                        if (nearList1 != null) {
                                            adapter.setNearList(nearList1);
                                        }

                                        adapter.notifyDataSetChanged();
                                        AppLogger.log("league adapter notify");
                                        // The buttons fade in last, after both the podium and the
                                        // list.
                                        fadeInContainer();
                                    }
                                })
                                .duration(500)
                                .playOn(winnerHeaderView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while the buttons are not yet visible, so repeated calls from the noData and list
     * paths fade them in once.
     */
    private void fadeInContainer() {
        try {
            if (buttonContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.FadeIn)
                        .withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    buttonContainer.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(buttonContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a fetch is still waiting, it is removed and posted again with the full 800 ms, not the
     * remaining time. Cached lists are then rebound whenever the top list is non-empty.
     */
    @Override
    public void x() {
        super.x();
        if (pendingFetch != null) {
            handler.removeCallbacks(pendingFetch);
            handler.postDelayed(pendingFetch, 800);
        }
        try {
            if (topList != null && topList.size() > 0 && adapter != null) {
                adapter.setTopList(topList);
                if (nearList != null && nearList.size() > 0) {
                    adapter.setNearList(nearList);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void y() {
        super.y();
        try {
            // Passing null removes every callback and message on the shared handler: the pending
            // fetch, the delayed help click and any row fades not yet started.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getItemAtPosition goes through the ListView, which accounts for the added header row. A
     * position whose item is not a UserSerializer ends in an exception that is printed.
     */
    public class UserClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                UserSerializer user = (UserSerializer) parent.getItemAtPosition(position);
                ((MainActivity) m()).showUserProfile(false, user.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Section 0 holds the top users and section 1 the users near the current user; row and header
     * views are supplied per section to SectionedAdapter.
     */
    class RankingAdapter extends SectionedAdapter {

        /**
         * Child positions below this count fade in on first bind and later positions appear at
         * once. It is 8 by default, 20 on large screens and 7 on small screens.
         */
        private int maxVisibleHeaders = 8;

        /**
         * Empty lists keep every count at zero until the ranking data is set.
         */
        private List<UserSerializer> topUsers = new ArrayList<>(0);
        private List<UserSerializer> nearUsers = new ArrayList<>(0);

        @Override
        public Object getItem(int groupPosition, int childPosition) {
            return getUserAt(groupPosition, childPosition);
        }

        /**
         * The large-screen check runs first, so a screen reported as both large and small gets 20.
         */
        public RankingAdapter() {
            if (ViewUtils.isLargeScreen(m())) {
                maxVisibleHeaders = 20;
            } else if (ViewUtils.isSmallScreen(m())) {
                maxVisibleHeaders = 7;
            }
        }

        /**
         * Section 0 reads from the top list and any other section from the near list.
         */
        public UserSerializer getUserAt(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                return topUsers.get(childPosition);
            } else {
                return nearUsers.get(childPosition);
            }
        }

        @Override
        public long getItemId(int groupPosition, int childPosition) {
            // Encodes section and child as section * 10000 + child; section 1, child 5 gives
            // 10005. Ids stay distinct while a section has fewer than 10000 rows.
            return groupPosition * 10000 + childPosition;
        }

        /**
         * With no top users there are no sections. If the current user is among the top users,
         * only that section is shown, even when near users exist. Otherwise there are two sections
         * when near users exist and one when they do not.
         */
        @Override
        public int getSectionCount() {
            if (topUsers.size() == 0) {
                return 0;
            }

            for (UserSerializer u : topUsers) {
                // An exception on one entry is printed and the loop moves on to the next user.
                try {
                    if (u.id == userId) {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (nearUsers.size() == 0) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getCountForSection(int groupPosition) {
            return groupPosition == 0 ? topUsers.size() : nearUsers.size();
        }

        @Override
        public View getItemView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            RankingRowHolder rowHolder;
            // A new row caches its child views in a RankingRowHolder stored as the view's tag;
            // recycled rows read the holder back instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(m()).inflate(R.layout.row_ranking_list, null, false);
                rowHolder = new RankingRowHolder();
                rowHolder.root = (RelativeLayout) convertView.findViewById(R.id.rankingListItem_root);
                rowHolder.rankView = (TextView) convertView.findViewById(R.id.rankingListItem_rank);
                rowHolder.displayName = (TextView) convertView.findViewById(R.id.rankingListItem_displayName);
                rowHolder.scoreView = (TextView) convertView.findViewById(R.id.rankingListItem_score);
                rowHolder.avatar = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
                rowHolder.topRankIcon = (AppCompatImageView) convertView.findViewById(R.id.rankingListItem_topRank);
                convertView.setTag(rowHolder);
            } else {
                rowHolder = (RankingRowHolder) convertView.getTag();
            }

            UserSerializer result = getUserAt(groupPosition, childPosition);

            // Ranks 1 to 3 show a medal from AppUtils.getMedalIcon in place of the number; rank 4
            // and above show the formatted number.
            if (result.rank < 4) {
                rowHolder.rankView.setVisibility(View.GONE);
                rowHolder.topRankIcon.setVisibility(View.VISIBLE);
                rowHolder.topRankIcon.setImageResource(AppUtils.getMedalIcon(result.rank));
            } else {
                rowHolder.topRankIcon.setVisibility(View.GONE);
                rowHolder.rankView.setVisibility(View.VISIBLE);
                rowHolder.rankView.setText(NumberFormatter.format(String.valueOf(result.rank)));
            }
            rowHolder.displayName.setText(result.getDisplayName());
            // The rate is first inserted into rankingScore, and then the whole string goes through
            // NumberFormatter.
            rowHolder.scoreView.setText(NumberFormatter.format(RankingFragment2.this.a(R.string.rankingScore,
                    String.valueOf(result.rate))));
            if (!TextUtils.isEmpty(result.getAvatarLink())) {
                // Rows pass 0 as the sex argument, unlike the podium slots, which pass each user's
                // own value.
                AvatarLoader.loadPicHolderImageDefault(m(), rowHolder.avatar, result.getAvatarLink(), 0);
            } else {
                rowHolder.avatar.clearImage();
                rowHolder.avatar.showDefaultAvatar();
            }

            // Every branch sets a background, so recycled rows never keep a stale highlight. The
            // user's own row is highlighted; other rows alternate by child position, so position 3
            // gets the odd color and position 4 stays transparent.
            if (result.id == userId) {
                rowHolder.root.setBackgroundResource(R.color.rankingListItem_self);
            } else if (childPosition % 2 == 0) {
                rowHolder.root.setBackgroundResource(R.color.transparent);
            } else {
                rowHolder.root.setBackgroundResource(R.color.rankingListItem_odd);
            }

            // A position not yet marked and below the threshold gets a scheduled fade, and its
            // root is left for fadeInRow to reveal; later positions and already-animated ones are
            // shown at once.
            if (animatedRows.containsKey(childPosition) && animatedRows.get(childPosition)) {
                rowHolder.root.setVisibility(View.VISIBLE);
            } else {
                if (childPosition < maxVisibleHeaders) {
                    animateRow(childPosition, rowHolder);
                } else {
                    rowHolder.root.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        @Override
        public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {

            // The top section gets an empty plain View, so no visible title appears above it; a
            // new one is created on each call.
            if (groupPosition == 0) {
                try {
                    return new View(m());
                } catch (Exception e) {
                    e.printStackTrace();
                    return convertView;
                }
            }

            HeaderHolder headerHolder;
            try {
                if (convertView == null) {
                    convertView = LayoutInflater.from(m()).inflate(R.layout.header_ranking_list, null, false);
                    headerHolder = new HeaderHolder();
                    headerHolder.parent = (FrameLayout) convertView.findViewById(R.id.parent);
                    headerHolder.categoryIcon = (TextView) convertView.findViewById(R.id.txtCategoryIcon);
                    headerHolder.titleText = (TextView) convertView.findViewById(R.id.customTitleView_text);
                    convertView.setTag(headerHolder);
                } else {
                    // A recycled view with no HeaderHolder tag, such as the plain View handed out
                    // for section 0, cannot be reused, so a fresh header is inflated.
                    headerHolder = (HeaderHolder) convertView.getTag();
                    if (headerHolder == null) {
                        headerHolder = new HeaderHolder();
                        convertView = LayoutInflater.from(m()).inflate(R.layout.header_ranking_list, null, false);
                        headerHolder.parent = (FrameLayout) convertView.findViewById(R.id.parent);
                        headerHolder.categoryIcon = (TextView) convertView.findViewById(R.id.txtCategoryIcon);
                        headerHolder.titleText = (TextView) convertView.findViewById(R.id.customTitleView_text);
                        convertView.setTag(headerHolder);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return convertView;
            }

            try {
                // The icon and near-me title are set only for a positive category id. A color or
                // lookup failure is caught separately, so the title is still set.
                if (categoryId > 0) {
                    try {
                        final Category category = AppSession.getInstance().getCategoryById(categoryId);
                        // The category color is parsed with a leading # added; an unparsable value
                        // throws into the inner catch.
                        int color = Color.parseColor("#" + category.color);
                        headerHolder.categoryIcon.setText(category.icon);
                        ViewUtils.tintBackgroundColor(n(), headerHolder.categoryIcon, color, R.drawable.oval_shape_blue);
                        headerHolder.categoryIcon.setVisibility(View.VISIBLE);
                        // Tapping the category icon shows a toast naming the category.
                        headerHolder.categoryIcon.setOnClickListener(v -> showCategoryToast(category, v));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    headerHolder.titleText.setText(R.string.nearMeRanking);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        void showCategoryToast(Category category, View v1) {
            ToastUtil.showMessage(m(), RankingFragment2.this.a(R.string.inWitchCategory, category.name));
        }

        /**
         * Stores the given list reference without copying; the caller must call
         * notifyDataSetChanged for the change to show.
         */
        public void setTopList(List<UserSerializer> topList) {
            this.topUsers = topList;
        }

        public void setNearList(List<UserSerializer> nearList) {
            this.nearUsers = nearList;
        }

        /**
         * The fade is delayed 400 + (position + 1) * 40 ms, so position 0 starts at 440 ms and
         * position 6 at 680 ms. The position is marked at once, so rebinding before the fade fires
         * does not schedule a second one.
         */
        private void animateRow(int childPosition, final RankingRowHolder rowHolder) {
            handler.postDelayed(() -> fadeInRow(rowHolder), 400 + ((childPosition + 1) * animationDelay));
            animatedRows.put(childPosition, true);
        }

        /**
         * FadeInDown over 300 ms; the root becomes visible only when the animation starts.
         */
        void fadeInRow(final RankingRowHolder rowHolder) {
            YoYo.with(Techniques.FadeInDown)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            rowHolder.root.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration(300)
                    .playOn(rowHolder.root);
        }

        /**
         * Child views of one ranking row, cached on the row view's tag.
         */
        class RankingRowHolder {
            RelativeLayout root;
            TextView rankView;
            AppCompatImageView topRankIcon;
            TextView displayName;
            TextView scoreView;
            PicHolder avatar;
        }

        /**
         * Child views of the near-me section header, cached on the header view's tag.
         */
        class HeaderHolder {
            FrameLayout parent;
            TextView categoryIcon;
            TextView titleText;
        }
    }
}
