/*
 * Shows the final ranking of a finished league from participant ids and per-user ranking details
 * that callers set on the fragment. It reuses a cached list of user profiles, or fetches the
 * profiles after a short delay and caches the result. Each user is stamped with its position and
 * rate, sorted by position, and split into a three-place podium header and a list of the remaining
 * users. The lists are shown through a chain of animations: the toolbar slides in, the header
 * bounces in, the adapter is filled only when that bounce ends, and then the rows fade in. If the
 * current user placed in the top three and the newest league notification is unread, a confetti
 * burst, a coin dialog and an achievement dialog follow on timed posts. A pending-fetch flag
 * carries a delayed fetch that onStop cancelled over to onStart, and a screenshot of the list can
 * be shared through a FileProvider URI.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.RankingUserDetail;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeagueFinalRankingFragment extends TitledFragment {
    /**
     * Bundle keys used to save users and rankingDetails in onSaveInstanceState and read them back
     * in onCreateView.
     */
    private final String usersListKey = "usersList";
    private final String rankingListKey = "rankingList";
    private final int pageSize = 40;
    private RankingAdapter adapter;
    private ProgressView progressView;
    private NoDataPage noData;
    private ListView rankingList;
    private RelativeLayout headerContainer;
    private View winnerHeader;
    private RelativeLayout toolbar;
    private LinearLayout buttonContainer;
    private View actionbarShadow;
    /**
     * Row positions whose fade-in has already been scheduled, so a recycled row at the same
     * position is shown at once instead of animating again; keyed by position alone, so the same
     * position in the top and other sections shares one entry.
     */
    private HashMap<Integer, Boolean> shownItems = new HashMap<>();
    /**
     * Single handler for the delayed fetch, celebration steps, row fade-ins and screenshot; onStop
     * removes every callback pending on it.
     */
    Handler handler = new Handler();
    /**
     * True from loadRanking until the posted fetchUsers runs; onStop copies it into
     * fetchInterrupted so onStart knows it must re-post the fetch that removeCallbacksAndMessages
     * dropped.
     */
    private boolean fetchPending;
    private boolean fetchInterrupted;
    private View confettiRight;
    private View confettiLeft;
    private ConfettiAnimator confettiRightAnimation;
    private ConfettiAnimator confettiLeftAnimation;
    /**
     * Persian-formatted date of the newest league notification, set in checkNotificationViewed;
     * shareBitmap falls back to the current time while it is still empty.
     */
    private String lastDate = "";
    /**
     * Profile id of the signed-in user, used to highlight their row, to collapse the adapter to
     * one section, and to look up their own ranking detail for the celebration.
     */
    private int selfId;
    private int categoryId;
    /**
     * User ids sent to the API by fetchUsers.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Ranking detail per user id; applyRankings and the row binder read position and rate from it
     * for every displayed user.
     */
    private HashMap<Integer, RankingUserDetail> rankingDetails = new HashMap<Integer, RankingUserDetail>();
    /**
     * Last non-empty list given to showUsers, kept only so onSaveInstanceState can store it.
     */
    private List<UserSerializer> users = new ArrayList<>();
    private List<UserSerializer> topUsers;
    private List<UserSerializer> remainingUsers;

    /**
     * ids is read by fetchUsers and rankingDetails by applyRankings, both reached from
     * onCreateView, so these values take effect only when set before the view is created or before
     * a retry.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public void setRankingDetails(HashMap<Integer, RankingUserDetail> rankingDetails) {
        this.rankingDetails = rankingDetails;
    }

    @Override
    public int getTitleResId() {
        // Zero title resource: this screen draws its own toolbar and calls hideToolbar on
        // MainActivity in onCreateView.
        return 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores both collections so a recreated fragment keeps them; rankingDetails is a HashMap,
        // which is Serializable.
        outState.putSerializable(usersListKey, (Serializable) users);
        outState.putSerializable(rankingListKey, rankingDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_league_final_ranking, container, false);

        // Restores rankingDetails, which applyRankings needs, and users; the list that is actually
        // shown still comes from the cache or a fresh fetch below.
        if (savedInstanceState != null) {
            users= (List<UserSerializer> )savedInstanceState.getSerializable(usersListKey);
            rankingDetails= (HashMap<Integer, RankingUserDetail>) savedInstanceState.getSerializable(rankingListKey);
        }
        ((MainActivity) m()).hideToolbar();

        // Must be read before any row is bound or getSectionCount runs, since both compare user
        // ids against it.
        selfId = AppSession.getInstance().getProfile().id;

        initViews(rootView);

        rankingList.setOnItemClickListener(new RankingItemClickListener());
        // A non-empty cached result is displayed immediately with no request; a null or empty
        // cache goes through loadRanking, which shows progress and fetches after a delay.
        List<UserSerializer> cachedUsers = LastDrawsCache.getInstance().getLastLeagueResultUsers(m());
        if (cachedUsers!=null && cachedUsers.size()>0){
            showUsers(cachedUsers);
        }else{
            loadRanking();
        }

        return rootView;
    }

    /**
     * initializing fragment views
     */
    private void initViews(View v) {
        toolbar = (RelativeLayout) v.findViewById(R.id.toolbar);
        actionbarShadow = v.findViewById(R.id.actionbarShadow);
        progressView = (ProgressView) v.findViewById(R.id.progressView);
        rankingList = (ListView) v.findViewById(R.id.rankingFragment_list);
        // The podium lives in this RelativeLayout, which is added as a list header before
        // setAdapter, because on older platform versions ListView accepts header views only before
        // an adapter is set; buildWinnerHeader inflates the podium into it later.
        headerContainer = new RelativeLayout(m());
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(headerLayoutParams);
        headerContainer.setGravity(Gravity.CENTER);
        // Giving the header its own click listener makes it consume taps, so they are handled by
        // the view itself instead of being dispatched to RankingItemClickListener as item clicks.
        headerContainer.setOnClickListener(LeagueFinalRankingFragment::noOp);
        rankingList.addHeaderView(headerContainer);
        adapter = new RankingAdapter();
        rankingList.setAdapter(adapter);
        noData = (NoDataPage) v.findViewById(R.id.noData);
        setupNoData();
        buttonContainer = (LinearLayout) v.findViewById(R.id.buttonContainer);
        LinearLayout playContainer = (LinearLayout) v.findViewById(R.id.playButtonContainer);
        ViewUtils.tintBackground(n(), playContainer, R.color.app_green4, R.drawable.rect_purple_light);
        TextView play = (TextView) v.findViewById(R.id.btnPlay);
        TextView leagueFinalResult = (TextView) v.findViewById(R.id.btnLeagueResult);
        // The play button only reports that the league has ended; the result button captures and
        // shares a screenshot of the list.
        play.setOnClickListener(this::showLeagueFinished);
        leagueFinalResult.setOnClickListener(this::onScreenshotClick);
        android.widget.TextView backButton = (android.widget.TextView) v.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this::onBackClick);
        v.findViewById(R.id.helpBtn).setOnClickListener(this::onHelpClick);

        // Anchor views from which the right and left confetti emitters are launched in
        // startConfetti.
        confettiRight = v.findViewById(R.id.conffiti_right);
        confettiLeft = v.findViewById(R.id.conffiti_left);
    }

    private static void noOp(View v) {

    }

    private void showLeagueFinished(View v){
        ToastUtil.showMessage(m(), getString(R.string.league_finished));
    }

    private void onScreenshotClick(View v) {
        scheduleScreenshot();
    }

    private void onBackClick(View v) {
        try {
            m().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHelpClick(final View v){
        // showHelpDialog is passed to squeezeBounce as its callback rather than called directly.
        ViewAnimations.squeezeBounce(v, this::showHelpDialog);
    }

    final void showHelpDialog() {
        MainActivity hostActivity = ((MainActivity) m());
        hostActivity.showHelpDialog(R.string.helpDialogTitle, R.string.league_final_help);
    }

    /**
     * Inflates the podium layout into headerContainer, invisible until animateListsIn bounces it
     * in. For the first, second and third users, as far as the list reaches, it loads each avatar
     * over a translucent dark background. A loaded image fades in; on failure the background turns
     * white and the default avatar fades in instead. Slots beyond the list size are left as
     * inflated. Any exception is printed and the method returns.
     */
    private void buildWinnerHeader(final List<UserSerializer> users) {
        try {
            LayoutInflater inflater = (LayoutInflater) m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            winnerHeader = inflater.inflate(R.layout.header_league, null);
            winnerHeader.setVisibility(View.INVISIBLE);

            headerContainer.addView(winnerHeader);
            adapter.notifyDataSetChanged();

            // Indexes 0, 1 and 2 are first, second and third place because showUsers sorts by
            // position before calling this.
            if (users != null && users.size() > 0) {
                final PicHolder winnerAvatar = (PicHolder) winnerHeader.findViewById(R.id.winnerAvatar);
                winnerAvatar.setBackgroundColor(n().getColor(R.color.black_transparent_20));
                AvatarLoader.loadPicHolderImageWithCallback(m(), winnerAvatar,
                        users.get(0).getAvatarLink(),
                        users.get(0).getSex(), new ToggleCallback() {
                            @Override
                            public void onShow() {
                                try {
                                    fadeInView(winnerAvatar);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHide() {
                                try {
                                    winnerAvatar.setBackgroundColor(n().getColor(R.color.white));
                                    winnerAvatar.showDefaultAvatar();
                                    fadeInView(winnerAvatar);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                // The lambda captures the users list, so the click handler reads index 0 of it
                // when tapped.
                winnerAvatar.setOnClickListener(v -> onFirstPlaceClick(users, winnerAvatar, v));
            }

            if (users != null && users.size() > 1) {
                final PicHolder leagueMemAvatar2 = (PicHolder) winnerHeader.findViewById(R.id.secondPlaceAvatar);
                leagueMemAvatar2.setBackgroundColor(n().getColor(R.color.black_transparent_20));

                AvatarLoader.loadPicHolderImageWithCallback(m(), leagueMemAvatar2, users.get(1).getAvatarLink(),
                        users.get(1).getSex(), new ToggleCallback() {
                            @Override
                            public void onShow() {
                                try {
                                    fadeInView(leagueMemAvatar2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHide() {
                                try {
                                    leagueMemAvatar2.setBackgroundColor(n().getColor(R.color.white));
                                    leagueMemAvatar2.showDefaultAvatar();
                                    fadeInView(leagueMemAvatar2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                leagueMemAvatar2.setOnClickListener(v -> onSecondPlaceClick(users, leagueMemAvatar2, v));
            }

            if (users != null && users.size() > 2) {
                final PicHolder leagueMemAvatar3 = (PicHolder) winnerHeader.findViewById(R.id.thirdPlaceAvatar);
                leagueMemAvatar3.setBackgroundColor(n().getColor(R.color.black_transparent_20));

                AvatarLoader.loadPicHolderImageWithCallback(m(), leagueMemAvatar3, users.get(2).getAvatarLink(),
                        users.get(2).getSex(), new ToggleCallback() {
                            @Override
                            public void onShow() {
                                try {
                                    fadeInView(leagueMemAvatar3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHide() {
                                try {
                                    leagueMemAvatar3.setBackgroundColor(n().getColor(R.color.white));
                                    leagueMemAvatar3.showDefaultAvatar();
                                    fadeInView(leagueMemAvatar3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                leagueMemAvatar3.setOnClickListener(v -> onThirdPlaceClick(users, leagueMemAvatar3, v));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three place handlers differ only in the index they read; the size checks in
     * buildWinnerHeader make sure that index exists whenever the listener is attached.
     */
    final void onFirstPlaceClick(final List<UserSerializer> users, final PicHolder leagueMemAvatar1, View v) {
        showRankLabel(users.get(0), leagueMemAvatar1);
    }

    private void onSecondPlaceClick(final List<UserSerializer> users, final PicHolder leagueMemAvatar2, View v) {
        showRankLabel(users.get(1), leagueMemAvatar2);
    }

    private void onThirdPlaceClick(final List<UserSerializer> users, final PicHolder leagueMemAvatar3, View v) {
        showRankLabel(users.get(2), leagueMemAvatar3);
    }

    /**
     * Only views that are not yet VISIBLE are animated, so a second load callback for the same
     * avatar does nothing; visibility is switched on at animation start so the fade plays from
     * transparent.
     */
    private void fadeInView(final View target) {
        if (target != null && target.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.FadeIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                target.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(target);
        }
    }

    /**
     * Maps ranks 1, 2 and 3 to localized ordinal strings; any other rank leaves the label empty,
     * so the message begins directly with the separator. Rank 2, for example, selects
     * second_person. The tapped avatar then squeeze-bounces, and the message is shown from the
     * animation callback. Exceptions are printed and ignored.
     */
    private void showRankLabel(final UserSerializer rankDetail,
                               final View imageView) {
        try {
            String label = "";
            switch (rankDetail.getRank()) {
                case 1:
                    label = getString(R.string.first_person);
                    break;
                case 2:
                    label = getString(R.string.second_person);
                    break;
                case 3:
                    label = getString(R.string.third_person);
                    break;
            }

            final String rankLabel = label;
            ViewAnimations.squeezeBounce(imageView, () -> showRankMessage(rankLabel, rankDetail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRankMessage(final String label, final UserSerializer rankDetail) {
        // The message is built from the label, the display name and the score text, joined with
        // fixed Unicode separator characters; the rate is localized through NumberFormatter.
        ToastUtil.showMessageWithColor(m(), "\u200f" + label + "\u060c "
                + rankDetail.getDisplayName()
                + "  " + getString(R.string.with_score,
                NumberFormatter.format(String.valueOf(rankDetail.getRate()))), 1);
    }

    /*
        configures the page shown when loading fails
     */
    private void setupNoData() {
        noData.resetButton();
        noData.setText(R.string.server_connecting_failed);
        noData.setIconTypeface(Typeface.createFromAsset(m().getAssets(), getString(R.string.font_icon_fontawsome)));
        noData.setIcon(R.string.icon_warning);
        noData.setIconColor(n().getColor(R.color.gray160));
        noData.setButtonBackground(R.drawable.button_gray_selector);
        noData.setTextColor(n().getColor(R.color.white));
        noData.setButtonText(getString(R.string.retry));
        noData.showButton();
        // The retry button on the error page calls loadRanking again.
        noData.setButtonClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        loadRanking();
    }

    /**
     * بررسی وضعیت اینترنت
     * checking network connectivity
     */
    public void checkConnection() {
        // checkInternet reports back through connectionListener, so the outcome is either the
        // no-data page or the offline dialog.
        AppUtils.checkInternet(connectionListener);
    }

    /**
     * گفت و گوی خطای شبکه
     * Network problem dialog
     */
    private void showErrorDialog(final int title, final int message) {
        try {
            // Retry reloads the ranking; cancel leaves the screen only while the fragment is still
            // added. Exceptions from building the dialog are printed and ignored.
            DialogFactory.createDefaultDialog(o(), title, message, R.string.retry, R.string.cancel, false, false, new DialogCallback() {
                @Override
                public void onPositive() {
                    loadRanking();
                }
                @Override
                public void onNegative() {
                    if (isAdded() && m() != null)
                        m().onBackPressed();
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is shown at once, but the request is posted 800 ms later on handler. fetchPending
     * marks that this post has not run yet, so if onStop clears the handler first, onStart posts
     * the fetch again. fetchInterrupted is reset so a flag left over from an earlier stop cannot
     * trigger a second fetch.
     */
    public void loadRanking() {
        /**
         * start loading progress
         */
        startLoading();
        fetchPending = true;
        fetchInterrupted = false;
        handler.postDelayed(this::fetchUsers, 800); //Load user info

    }

    final void fetchUsers() {
        // Cleared first because the delayed post has now run; the Retrofit request itself is not
        // tracked by these flags, and its result arrives through usersCallback.
        fetchPending = false;
        try {
            BoomApiClient.getMainInstance().getUsersInfo(ids, usersCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after a failed fetch. If the network is reachable, the no-data page is shown with the
     * text and retry button set in setupNoData; otherwise the offline dialog with retry and cancel
     * opens.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onSuccess() {
            noData.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure() {
            showErrorDialog(R.string.notOnline, R.string.checkInternetConnectionAndRetry);
        }
    };

    /**
     * On success the list is displayed and then cached, so a later opening of this screen reads it
     * in onCreateView without a request. On failure progress stops and connectivity decides what
     * the user sees.
     */
    private Callback<List<UserSerializer>> usersCallback = new Callback<List<UserSerializer>>() {
        @Override
        public void success(List<UserSerializer> users, Response response) {
            showUsers(users);
            LastDrawsCache.getInstance().saveLastLeagueResultUsers(m(),users);
        }

        @Override
        public void failure(RetrofitError error) {
            stopLoading();
            checkConnection();
        }
    };

    /**
     * پس از گرفتن اطلاعات از سرور،نمایش داده میشوند
     * after reciveing data, this displays them on the screen
     */
    private void showUsers(List<UserSerializer> users) {
        // Runs for both cached and fetched lists. It stops progress, writes positions and rates
        // from rankingDetails into the users, sorts by ascending position, and splits the result.
        // Positions 4, 1, 5, 2, 3 sort to 1, 2, 3, 4, 5, giving top [1, 2, 3] and other [4, 5];
        // with two users, top holds both and other stays empty. A null or empty list shows the
        // no-data page and only the toolbar and buttons.
        List<UserSerializer> newTopList = new ArrayList<>();
        List<UserSerializer> newOtherList = new ArrayList<>();

        stopLoading();
        if (users != null && users.size() != 0) {
            // Kept only for onSaveInstanceState.
            this.users = users;
            List<UserSerializer> usersWithRank=applyRankings(users);
            Comparator<UserSerializer> comparator = LeagueFinalRankingFragment::compareByRank;
            Collections.sort(usersWithRank, comparator);

            if (usersWithRank.size() > 3) {
                // subList returns views backed by usersWithRank, so the top and other lists share
                // its storage, and sorting them below reorders only within their own ranges.
                newTopList = usersWithRank.subList(0, 3);
                newOtherList = usersWithRank.subList(3, usersWithRank.size());
            } else {
                newTopList = usersWithRank;
            }

            //SET ADAPTER DATA SOURCE
            if (newTopList.size() > 0) {
                topUsers = newTopList;
                Collections.sort(topUsers, comparator);

                if (topUsers.size() > 3) {
                    List<UserSerializer> winEntities = topUsers.subList(0, 3);
                    buildWinnerHeader(winEntities);
                } else {
                    buildWinnerHeader(topUsers);
                }

                //CHECK AND SHOW CEREMONY HERE
                if (!checkNotificationViewed())
                    checkCelebration();

                remainingUsers = newOtherList;
                Collections.sort(remainingUsers, comparator);
                // false: the lists are handed to the adapter after the header animation rather
                // than only the buttons being shown.
                showLists(topUsers, remainingUsers, false);
            } else {
                stopLoading();
                noData.setVisibility(View.VISIBLE);
                noData.hideButton();
                showLists(null, null,true);
            }
        } else {
            noData.setVisibility(View.VISIBLE);
            // true: only the toolbar and buttons animate in, and the adapter stays empty.
            showLists(null, null,true);
        }

    }

    /**
     * Orders by ascending rank: comparing 2 with 5 gives -3, so position 1 sorts first.
     */
    private static int compareByRank(UserSerializer first, UserSerializer second) {
        return first.rank - second.rank;
    }

    /**
     * Writes rank and rate from rankingDetails into each user in place and returns a new list
     * holding the same objects in input order. It requires an entry in rankingDetails for every
     * fetched user id.
     */
    private List<UserSerializer> applyRankings(List<UserSerializer> users) {
        List<UserSerializer> result = new ArrayList<>();
        for (UserSerializer user : users) {
            user.rank = rankingDetails.get(user.getId()).getPosition();
            user.rate = rankingDetails.get(user.getId()).getRate();
            result.add(user);
        }

        return result;
    }

    /**
     * پنهان و غیرفعال کردن پروگرس و نمایش دادن لیست
     * hide progressbar and stop animation
     */
    private void stopLoading() {
        noData.setVisibility(View.INVISIBLE);
        progressView.stop();
        progressView.postDelayed(this::hideProgress, 1000);
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * فعال و نمایان کردن پروگرس بار
     * show and animate progress bar
     */
    private void startLoading() {
        // Hides any earlier error page so only the spinner is visible while loading.
        noData.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
    }

    /**
     * On the first call the toolbar is still hidden, so after 600 ms it slides in, and when that
     * ends either the buttons alone or the lists appear. Once the toolbar is visible, later calls
     * go straight to postListsToView. This delay uses a new Handler, so onStop's
     * removeCallbacksAndMessages does not cancel it.
     */
    private void showLists(final List<UserSerializer> top, final List<UserSerializer> other, final boolean noDataOnly) {
        if (toolbar.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(() -> animateToolbarIn(noDataOnly, top, other), 600);
        } else {
            postListsToView(top, other);
            AppLogger.debug("league adapter notify");
        }
    }

    private void animateToolbarIn(final boolean noDataOnly, final List<UserSerializer> top, final List<UserSerializer> other) {
        YoYo.with(Techniques.SlideInDown)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The toolbar becomes visible when the slide starts, and the host's action
                        // bar shadow is hidden; this screen's own shadow is shown when the slide
                        // ends.
                        toolbar.setVisibility(View.VISIBLE);
                        if (m() != null) {
                            MainActivity hostActivity = ((MainActivity) m());
                            hostActivity.hideActionbarShadow();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        actionbarShadow.setVisibility(View.VISIBLE);
                        if (noDataOnly)
                            animateButtonsIn();
                        else
                            postListsToView(top, other);
                    }
                })
                .duration(250)
                .playOn(toolbar);
    }

    private void postListsToView(final List<UserSerializer> top, final List<UserSerializer> other) {
        try {
            // Posting to winnerHeader runs the bounce after work already queued for the header
            // built in buildWinnerHeader; an exception here is printed and nothing is shown.
            winnerHeader.post(() -> animateListsIn(top, other));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter receives its data only when the header bounce ends, so the rows appear after the
     * podium; null arguments leave the current items unchanged. The buttons fade in last.
     */
    private void animateListsIn(final List<UserSerializer> top, final List<UserSerializer> other) {
        YoYo.with(Techniques.BounceIn)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            winnerHeader.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (top != null)
                            adapter.setTopItems(top);
                        if (other != null)
                            adapter.setOtherItems(other);
                        adapter.notifyDataSetChanged();
                        AppLogger.debug("league adapter notify");
                        animateButtonsIn();
                    }
                })
                .duration(500)
                .playOn(winnerHeader);
    }

    private void animateButtonsIn() {
        // Runs only once: later calls find the container already visible and do nothing.
        if (buttonContainer.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.FadeIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            buttonContainer.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration(500)
                    .playOn(buttonContainer);
        }
    }

    public class RankingItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // getItemAtPosition resolves through the ListView, which accounts for the header
                // row; exceptions, for example when the clicked position holds no user, are
                // printed and ignored.
                UserSerializer item = (UserSerializer) parent.getItemAtPosition(position);
                MainActivity hostActivity = (MainActivity) m();
                hostActivity.openProfile(false, item.id.intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks only at the first notification in the session list and records its date in lastDate
     * for the share text. Having no notifications, or any exception while reading them, counts as
     * viewed, which suppresses the celebration.
     */
    private boolean checkNotificationViewed() {
        List<NotificationModel> leagueNotifications = AppSession.getInstance().getLeagueNotifications();
        boolean isViewed = false;
        try {
            if (leagueNotifications != null && leagueNotifications.size() != 0) {
                lastDate = AppUtils.toPersianDate(leagueNotifications.get(0).getDate());
                isViewed = leagueNotifications.get(0).isViewed();
            } else {
                isViewed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isViewed = true;
        }
        return isViewed;
    }

    private void checkCelebration() {
        // Nothing happens when the user has no entry in rankingDetails, so the notification stays
        // unviewed in that case.
        if (rankingDetails != null && rankingDetails.containsKey(selfId)) {
            RankingUserDetail userDetail = rankingDetails.get(selfId);
            // Any position below 4 celebrates after 2 s; a lower-placed user only has the league
            // notifications marked viewed.
            if (userDetail.getPosition() < 4) {
                handler.postDelayed(() -> celebrateRank(userDetail), 2000); //Celebrate
            } else {
                AppSession.getInstance().setLeagueNotificationsViewed(true);
            }
        }
    }

    private void celebrateRank(final RankingUserDetail userDetail) {
        startConfetti(userDetail.getPosition(), userDetail.getPrize());
    }

    /**
     * Starts two emitters, each running for 5000 ms, from the right and left anchors with
     * different images and angle ranges; only the left one is given a fade-out. The league
     * notifications are marked viewed through AppSession even when emitter setup threw. After 5 s
     * the emitters are stopped, and the coin dialog follows 1 s later.
     */
    private void startConfetti(final int rank, final int prize) {
        try {
            confettiRightAnimation = new ConfettiAnimator(m(), 200, R.mipmap.confeti2, 5000);
            confettiRightAnimation.setSpeedAndAngle(0.11f, 0.52f, 90, 160);
            confettiRightAnimation.setAcceleration(1.7e-05f, 89);
            confettiRightAnimation.setRotationSpeed(144f);
            confettiRightAnimation.emitFrom(confettiRight, 30);

            confettiLeftAnimation = new ConfettiAnimator(m(), 200, R.mipmap.confeti3, 5000);
            confettiLeftAnimation.setSpeedAndAngle(0.11f, 0.52f, 30, 100);
            confettiLeftAnimation.setAcceleration(1.7e-05f, 89);
            confettiLeftAnimation.setRotationSpeed(144f);
            confettiLeftAnimation.setFadeOut(200, new AccelerateDecelerateInterpolator());
            confettiLeftAnimation.emitFrom(confettiLeft, 30);

            SoundPlayer.getInstance().loadSound(R.raw.win, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppSession.getInstance().setLeagueNotificationsViewed(true);
        //STOP CONFETTI
        handler.postDelayed(() -> onCelebrationFinished(rank, prize), 5000);
    }

    final void onCelebrationFinished(int rank, int prize) {
        stopConfetti(rank, prize);
    }

    /**
     * If stopping either emitter throws, for example when one was never created, the exception is
     * caught and the coin dialog is never scheduled.
     */
    private void stopConfetti(final int rank, final int prize) {
        try {
            confettiRightAnimation.stop();
            confettiLeftAnimation.stop();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCoinDialog(rank, prize);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is the title, a line separator, and the description filled with the prize and
     * the current coin balance from AppSession, both localized. The neutral button schedules the
     * achievement dialog 1 s later, passing the rank along as its index.
     */
    private void showCoinDialog(final int rank, final int prize) {
        try {
            final String dialogMessage = getString(R.string.coin_dialog_title)
                    + System.getProperty("line.separator") + getString(R.string.coin_dialog_description,
                    NumberFormatter.format(String.valueOf(prize)),
                    NumberFormatter.format(String.valueOf(AppSession.getInstance().getCoin2())));
            DialogFactory.createAmountDialogWithText(
                    o(),
                    dialogMessage, 4, 5000, true, true, new DialogCallback() {
                        @Override
                        public void onNeutral() {
                            handler.postDelayed(() -> showAchievementDialog(rank), 1000);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The rank selects the ultimate achievement at index rank - 1, so rank 3 shows
     * achievements.get(2). An index past the end of the list throws inside the inner try, and no
     * dialog is shown.
     */
    private void showAchievementDialog(int index) {
        try {
            List<Achievement> achievements = AchievementManager.getInstance().getUltimateAchievements();
            if (achievements != null && achievements.size() > 0) {
                try {
                    DialogFactory.createAchievementDialogWithFlags(m(), o(), false, false, achievements.get(index - 1).id, achievements.get(index - 1).title,
                            achievements.get(index - 1).image, achievements.get(index - 1).description,
                            achievements.get(index - 1).type, Achievement.ProgressType.limited, true, true, true, true, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * screenshot
     */
    private void scheduleScreenshot() {
        // The capture runs 100 ms later on handler, so onStop's clearing cancels it if the screen
        // stops first.
        handler.postDelayed(this::captureScreen, 100);
    }

    final void captureScreen() {
        // The drawing cache covers only the visible part of the list. It is copied with
        // createBitmap before being disabled, because disabling the cache releases the bitmap it
        // held.
        rankingList.setDrawingCacheEnabled(true);
        Bitmap drawingBitmap = Bitmap.createBitmap(rankingList.getDrawingCache());
        rankingList.setDrawingCacheEnabled(false);
        shareBitmap(drawingBitmap);
    }

    /**
     * Writes the PNG to one fixed file in the cache directory, overwriting the previous
     * screenshot, and shares a FileProvider URI whose authority is the package name plus
     * ".provider", which must match the provider declared for the app. The share text carries the
     * category name and lastDate. Any exception, such as a write failure or a missing category, is
     * printed and nothing is shared.
     */
    private void shareBitmap(Bitmap bitmapToShare) {
        try {
            File screenShotFile = new File(m().getCacheDir(), "boom.png");
            FileOutputStream out = new FileOutputStream(screenShotFile);
            bitmapToShare.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            screenShotFile.setReadable(true, false);
            if (TextUtils.isEmpty(lastDate))
                lastDate = AppUtils.toPersianDate(System.currentTimeMillis());
            final Category category = AppSession.getInstance().getCategoryById(categoryId);
            Uri uri = FileProvider.getUriForFile(m(), m().getPackageName() + ".provider", screenShotFile);
            ActivityNavigator.share(m(), uri, getString(R.string.share_league_result_description, category.getName(), NumberFormatter.format(lastDate)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the emitters so they do not keep running while the screen is paused; both are null
        // when no celebration started.
        if (confettiRightAnimation != null && confettiLeftAnimation != null) {
            confettiRightAnimation.stop();
            confettiLeftAnimation.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-posts the fetch only when onStop cancelled one that had not yet run.
        if (fetchInterrupted) {
            fetchInterrupted = false;
            handler.postDelayed(this::fetchUsers, 800); //Load user info
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag must be captured before the handler is cleared.
        // removeCallbacksAndMessages(null) drops every pending runnable on this handler: fetch,
        // celebration steps, row fade-ins and screenshot.
        fetchInterrupted = fetchPending;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // The emitters are null when no celebration ran; the resulting exception is caught so
        // super.onDestroy still runs.
        try {
            confettiLeftAnimation.stop();
            confettiRightAnimation.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Two sections: section 0 holds the top items under an empty header view, and section 1 holds
     * the rest under a header with the category icon. Both lists start empty and are replaced in
     * animateListsIn.
     */
    class RankingAdapter extends SectionedAdapter {
        private List<UserSerializer> topItems= new ArrayList<>(0);
        private List<UserSerializer> otherItems= new ArrayList<>(0);
        // number of leading rows that fade in when first shown
        private int animatedItemCount= 8;

        @Override
        public Object getItem(int section, int position) {
            return getUser(section, position);
        }

        /**
         * Large screens animate the first 20 rows, small screens 7, and all others keep the
         * default of 8.
         */
        public RankingAdapter() {
            if (ViewUtils.isLargeScreen(m())) {
                animatedItemCount = 20;
            } else {
                if (ViewUtils.isSmallScreen(m())) {
                    animatedItemCount = 7;
                }
            }
        }

        public UserSerializer getUser(int section, int position) {
            return section == 0 ? topItems.get(position) : otherItems.get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // Example: section 1, position 5 gives 10005; ids stay distinct while a section has
            // fewer than 10000 rows.
            return section * 10000 + position;
        }

        @Override
        public int getSectionCount() {
            // Zero sections until animateListsIn supplies top items, so until then only the podium
            // header is visible.
            if (topItems.size() == 0)
                return 0;

            for (UserSerializer user : topItems) { // a single section when the user is among the top items
                try {
                    if (user.id.intValue() == selfId)
                        return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When the user is not in the top items, the second section appears only if there are
            // remaining users.
            return (otherItems.size() == 0) ? 1 : 2;
        }

        @Override
        public int getCountForSection(int section) {
            return section == 0 ? topItems.size() : otherItems.size();
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            RankingItemViewHolder holder;

            // View-holder pattern: lookups are done once per inflated row and reused through the
            // view tag on recycling.
            if (convertView == null) {
                convertView = LayoutInflater.from(m()).inflate(R.layout.row_ranking_list, null, false);
                holder = new RankingItemViewHolder();
                holder.root = (RelativeLayout) convertView.findViewById(R.id.rankingListItem_root);
                holder.rankText = (android.widget.TextView) convertView.findViewById(R.id.rankingListItem_rank);
                holder.nameText = (android.widget.TextView) convertView.findViewById(R.id.rankingListItem_displayName);
                holder.scoreText = (android.widget.TextView) convertView.findViewById(R.id.rankingListItem_score);
                holder.avatar = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
                holder.rankIcon = (AppCompatImageView) convertView.findViewById(R.id.rankingListItem_topRank);
                convertView.setTag(holder);
            } else {
                holder = (RankingItemViewHolder) convertView.getTag();
            }

            UserSerializer user = getUser(section, position);
            // Re-applies the same rank and rate as applyRankings whenever rankingDetails has the
            // user.
            if (rankingDetails.containsKey(user.getId())) {
                user.rank = rankingDetails.get(user.getId()).getPosition();
                user.rate = rankingDetails.get(user.getId()).getRate();
            }

            // Ranks below 4 show a medal icon instead of the number, hiding whichever of the two
            // views a recycled row showed before.
            if (user.rank < 4) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(AppUtils.getMedalIcon(user.rank));
            } else {
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(NumberFormatter.format(String.valueOf(user.rank)));
            }

            holder.nameText.setText(user.getDisplayName());
            holder.scoreText.setText(NumberFormatter.format(getString(R.string.rankingScore, String.valueOf(user.rate))));

            // An empty avatar link clears the recycled image and shows the default avatar, so a
            // row never keeps the previous user's picture.
            if (!TextUtils.isEmpty(user.getAvatarLink())) {
                AvatarLoader.loadPicHolderImageDefault(m(), holder.avatar,
                        user.getAvatarLink(), 0);
            } else {
                holder.avatar.clearImage();
                holder.avatar.showDefaultAvatar();
            }

            // The signed-in user's row is always highlighted; other rows alternate colors by their
            // position within the section.
            if (user.id.intValue() == selfId) {
                holder.root.setBackgroundResource(R.color.rankingListItem_self);
            } else {
                if (position % 2 == 0) {
                    holder.root.setBackgroundResource(R.color.transparent);
                } else {
                    holder.root.setBackgroundResource(R.color.rankingListItem_odd);
                }
            }

            // Positions already scheduled are shown directly. The first animatedItemCount
            // positions not yet scheduled get a staggered fade, and their visibility is left as it
            // was until the animation start sets it VISIBLE. Positions beyond that are shown at
            // once.
            if (shownItems.containsKey(position) && shownItems.get(position)) {
                holder.root.setVisibility(View.VISIBLE);
            } else if (position < animatedItemCount) {
                scheduleItemAnimation(position, holder);
            } else {
                holder.root.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
            try {
                if (section == 0)
                    return new View(m());
                HeaderViewHolder headerViewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(m()).inflate(R.layout.header_ranking_list, null, false);
                    headerViewHolder = new HeaderViewHolder();
                    headerViewHolder.container = (FrameLayout) convertView.findViewById(R.id.parent);
                    headerViewHolder.categoryIcon = (android.widget.TextView) convertView.findViewById(R.id.txtCategoryIcon);
                    headerViewHolder.titleText = (android.widget.TextView) convertView.findViewById(R.id.customTitleView_text);
                    convertView.setTag(headerViewHolder);
                } else {
                    headerViewHolder = (HeaderViewHolder) convertView.getTag();
                    if (headerViewHolder == null) {
                        convertView = LayoutInflater.from(m()).inflate(R.layout.header_ranking_list, null, false);
                        headerViewHolder = new HeaderViewHolder();
                        headerViewHolder.container = (FrameLayout) convertView.findViewById(R.id.parent);
                        headerViewHolder.categoryIcon = (android.widget.TextView) convertView.findViewById(R.id.txtCategoryIcon);
                        headerViewHolder.titleText = (android.widget.TextView) convertView.findViewById(R.id.customTitleView_text);
                        convertView.setTag(headerViewHolder);
                    }
                }
                if (categoryId > 0) {
                    try {
                        final Category themeDetail = AppSession.getInstance().getCategoryById(categoryId);
                        int categoryColor = Color.parseColor("#" + themeDetail.color);
                        headerViewHolder.categoryIcon.setText(themeDetail.icon);
                        ViewUtils.tintBackgroundColor(n(), headerViewHolder.categoryIcon, categoryColor, R.drawable.oval_shape_blue);
                        headerViewHolder.categoryIcon.setVisibility(View.VISIBLE);
                        headerViewHolder.categoryIcon.setOnClickListener(v -> onCategoryClick(themeDetail, v));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    headerViewHolder.titleText.setText(R.string.nearMeRanking);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void onCategoryClick(Category themeDetail, View v) {
            ToastUtil.showMessage(m(), getString(R.string.inWitchCategory, themeDetail.name));
        }

        public void setTopItems(List<UserSerializer> top) {
            this.topItems = top;
        }

        public void setOtherItems(List<UserSerializer> other) {
            this.otherItems = other;
        }

        /**
         * The delay is (position + 1) * 40 + 400 ms, so position 0 starts at 440 ms and position 7
         * at 720 ms; the position is marked in shownItems when it is scheduled, not when it plays.
         */
        private void scheduleItemAnimation(final int position, final RankingItemViewHolder holder) {
            handler.postDelayed(() -> animateItemIn(holder), (position + 1) * 40+400);
            shownItems.put(position, true);
        }

        /**
         * The root becomes visible at animation start, so the 300 ms slide-down fade plays from
         * hidden.
         */
        private void animateItemIn(final RankingItemViewHolder holder) {
            YoYo.with(Techniques.FadeInDown)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            holder.root.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration(300)
                    .playOn(holder.root);
        }

        class RankingItemViewHolder {
            RelativeLayout root;
            android.widget.TextView rankText;
            AppCompatImageView rankIcon;
            android.widget.TextView nameText;
            android.widget.TextView scoreText;
            PicHolder avatar;
        }

        class HeaderViewHolder {
            FrameLayout container;
            android.widget.TextView titleText;
            android.widget.TextView categoryIcon;
        }
    }
}
