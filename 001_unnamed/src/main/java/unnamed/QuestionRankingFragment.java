/*
 * Shows the top question senders as a list, requested from the API in one page of pageSize
 * entries. The response goes to RankingResponseCallback, which writes users, feeds the adapter and
 * reveals the list. Unless the profile has the special package, the adapter inserts "ad" marker
 * entries that render as banner rows. The first rows fade in one after another, and adShownMap
 * remembers which positions are already scheduled so that rebinding shows them at once. Failures
 * lead to a retry dialog, and saved state keeps the loaded list so recreation skips the network. A
 * help dialog is shown after a delay when its flag is set, or on a HelpDialog event.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionRankingFragment extends TitledFragment {

    /**
     * Cached from the session profile so getRowView can highlight the user's own row.
     */
    private int currentUserId;
    private Profile profile;

    /**
     * Keyed by list position and set to true once a fade has been scheduled there. Ad rows and
     * user rows share this map.
     */
    private HashMap<Integer, Boolean> adShownMap = new HashMap<>();

    /**
     * Runs the delayed help dialog and the staggered fade-ins.
     */
    private Handler handler = new Handler();
    private boolean firstLoad = true;
    /**
     * Written by RankingResponseCallback, which allows at most three reloads after an empty top
     * list.
     */
    int retryCount = 0;
    private boolean needsReload = false;

    /**
     * Number of ranking entries requested per load.
     */
    private static int pageSize = 10;
    private static String TOP_LIST_KEY = "topList";

    /**
     * This is the same list object the adapter holds after setUsers, so it includes any ad
     * markers. RankingResponseCallback replaces it on each successful load.
     */
    List<UserSerializer> users;

    private ProgressView progressView;

    ListView listView;

    NoDataPage noDataPage;

    RankingAdapter adapter;
    /**
     * Casts the tapped item to UserSerializer and opens that user's profile. Any exception, for
     * example from an item that is not a user, is printed and ignored.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            try {
                UserSerializer selectedUser = (UserSerializer) adapterView.getItemAtPosition(i);
                ((MainActivity)getActivity()).openUserProfile(false, selectedUser.id);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list with its ad markers. The cast requires the list object to be
        // Serializable, and users may be null if no load has finished.
        outState.putSerializable(TOP_LIST_KEY, (Serializable) users);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profile = AppSession.getInstance().getProfile();

        // Stored once, so the highlighted row follows the profile present at view creation.
        currentUserId = profile.id;
        boolean helpActive = AppPreferences.getFlag(getActivity(), "bestQuestionHelpDialog");
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).setCloseButton();
        ((MainActivity) getActivity()).setHelpActive(helpActive);

        // Must come before the click listener is set, since listView is assigned inside initViews.
        initViews(view);

        listView.setOnItemClickListener(new ItemClickListener());
        // After recreation the saved list is restored without a network call. That list already
        // contains the ad markers, and setUsers does not add them again.
        if (savedInstanceState != null && savedInstanceState.getSerializable(TOP_LIST_KEY) != null) {
            // Unchecked cast of the list saved in onSaveInstanceState.
            users = (List<UserSerializer>) savedInstanceState.getSerializable(TOP_LIST_KEY);
            adapter.setUsers(users);
            // The restored list is shown directly, since no load will run to make it visible.
            listView.setVisibility(View.VISIBLE);
        } else {
            // No saved list, so fetch from the server. The result arrives asynchronously through
            // RankingResponseCallback.
            loadRanking();
        }

        // Registers with EventBus once, avoiding a double registration if the view is created again.
        // The matching removal is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (helpActive) {
            // Shows the help 2500 ms after the view is created, only while the flag read above is
            // set.
            handler.postDelayed(() -> showHelpDialog(), 2500);
        }
    }

    /**
     * Uses the same path as an EventBus HelpDialog event.
     */
    final void showHelpDialog() {
        showHelp(new HelpDialog());
    }

    /**
     * Called by EventBus for each posted HelpDialog while registered. It resets the help flag read
     * in onViewCreated and then opens the best-questions help text.
     */
    @Subscribe
    public void showHelp(HelpDialog helpDialog) {
        try {
            AppPreferences.resetFlag(getActivity(), "bestQuestionHelpDialog");
            ((MainActivity) getActivity()).showHelpDialog(R.string.helpDialogTitle, R.string.best_questions_help);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter here, not at field initialisation, because the RankingAdapter
     * constructor reads the screen size from getActivity().
     */
    private void initViews(View view) {
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        listView = (ListView) view.findViewById(R.id.rankingFragment_list);
        adapter = new RankingAdapter();
        listView.setAdapter(adapter);
        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        // Only configures the no-data page. Its visibility is set by RankingResponseCallback on a
        // 204 response.
        showEmptyState();
    }

    /**
     * Sets the message, the icon font from assets, a warning icon and a retry button on the
     * no-data page. It does not change the page's visibility.
     */
    final void showEmptyState() {
        noDataPage.resetButton();
        noDataPage.setText(R.string.no_user_in_list);
        noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
        noDataPage.setIcon(R.string.icon_warning);
        noDataPage.setButtonBackground(R.drawable.button_gray_selector);
        noDataPage.setTextColor(getResources().getColor(R.color.white));
        noDataPage.setButtonText(getString(R.string.retry));
        noDataPage.showButton();
    }

    /**
     * Called after a failed request. checkInternet reports through rankingCallback, which picks
     * the dialog text.
     */
    public void registerCallback() {
        AppUtils.checkInternet(rankingCallback);
    }

    /**
     * Each call creates a new callback bound to this fragment. The progress view is not started
     * here.
     */
    public void loadRanking() {
        BoomApiClient.getMainInstance().getQuestionsRanking(pageSize, new RankingResponseCallback(this));
    }

    private ConnectionListener rankingCallback = new ConnectionListener() {
        @Override
        public void onSuccess() {
            // The connection works, so the failed request is reported as a service error, not as
            // being offline.
            showErrorDialog(R.string.error, R.string.service_failed_try_again);
        }

        @Override
        public void onFailure() {
            showErrorDialog(R.string.notOnline, R.string.checkInternetConnectionAndRetry);
        }
    };

    /**
     * Shows a non-cancellable-style dialog built with both false flags. Retry calls loadRanking
     * again, and cancel may close the screen through a back press. Errors while building the
     * dialog are printed and ignored.
     */
    void showErrorDialog(int title, int body) {
        try {
            DialogFactory.createDefaultDialog(o(), title, body, R.string.retry,
                    R.string.cancel, false, false, new DialogCallback() {
                        // loadRanking
                        @Override
                        public void onPositive() {
                            loadRanking();
                        }

                        // cancel
                        @Override
                        public void onNegative() {
                            // Goes back only when r() holds and the fragment is still attached to
                            // an activity.
                            if (r() && getActivity() != null)
                                getActivity().onBackPressed();
                        }
                    });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the animation at once but keeps the view visible for 1000 ms before hiding it.
     */
    final void stopProgress() {
        progressView.stop();
        progressView.postDelayed(() -> hideProgress(), 1000);
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
    }

    @Override
    public int getTitleResId() {
        return R.string.best_question_senders;
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsReload is only read here. When set, the profile is refreshed and the ranking is
        // fetched again on every resume.
        if (needsReload) {
            profile = AppSession.getInstance().getProfile();
            loadRanking();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Single-section adapter over users in which each entry renders either as a banner row (the
     * "ad" marker) or as a user row. fadeThreshold limits the staggered fade-in to the first
     * positions.
     */
    class RankingAdapter extends SectionedAdapter {

        private List<UserSerializer> users = new ArrayList<>(0);

        /**
         * Rows at positions below this value fade in. The default is 8, large screens use 20 and
         * small screens use 7.
         */
        private int fadeThreshold = 8;

        class AdViewHolder {
            FrameLayout adContainer;
            RelativeLayout adContainerRoot;
            AdView adView;
        }

        class RowViewHolder {
            ViewGroup rootView;
            TextView rankView;
            AppCompatImageView topRankIcon;

            TextView nameView;
            TextView scoreView;
            PicHolder avatarView;
        }

        @Override
        public Object getItem(int section, int position) {
            return getUser(section, position);
        }

        public RankingAdapter() {
            if (ViewUtils.isLargeScreen(getActivity()))
                fadeThreshold = 20;
            else if (ViewUtils.isSmallScreen(getActivity()))
                fadeThreshold = 7;
        }

        /**
         * The section is ignored, since there is only one section and position indexes users
         * directly.
         */
        public UserSerializer getUser(int section, int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // For example, section 0 position 5 gives id 5. Ids stay distinct while positions stay
            // under 10000.
            return section * 10000 + position;
        }

        @Override
        public int getSectionCount() {
            return 1;
        }

        @Override
        public int getCountForSection(int section) {
            return users.size();
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {

            UserSerializer user = getUser(section, position);
            // An entry whose username is exactly "ad" is drawn as a banner; every other entry is
            // drawn as a user row.
            return (user != null && (!TextUtils.isEmpty(user.getUsername())) && user.getUsername().equals("ad"))
                    ? getAdView(section, position, convertView) : getRowView(section, position, convertView);
        }

        /**
         * A convertView is reused only when its tag is an AdViewHolder, so user row and ad row
         * layouts never swap holders.
         */
        private View getAdView(final int section, final int position, View convertView) {

            AdViewHolder holder = null;
            View rowView = convertView;
            try {
                if (convertView != null && (convertView.getTag() instanceof AdViewHolder)) {
                    rowView = convertView;
                    holder = (AdViewHolder) convertView.getTag();
                } else {
                    rowView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list_ad_item, null, false);
                    holder = new AdViewHolder();
                    holder.adContainer = (FrameLayout) rowView.findViewById(R.id.adContainer);
                    holder.adContainerRoot = (RelativeLayout) rowView.findViewById(R.id.adContainer_root);
                    holder.adView =  (AdView) rowView.findViewById(R.id.adView);
                    rowView.setTag(holder);
                }

                final UserSerializer adItem = getUser(section, position);
                // Create an ad targeted request
                AdRequest adRequest = new AdRequest.Builder().build();

                // Each bind issues a new ad request, including when the row view is recycled.
                holder.adView.loadAd(adRequest);
                holder.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        AppLogger.log("AdHelper", "banner failed to load, error: " + errorCode);
                        // A banner that fails to load is taken out of the list by its current
                        // position, looked up from the marker bound to this row.
                        RankingAdapter.this.removeAd(section, users.indexOf(adItem));
                    }
                });

                // A position that has already been scheduled is shown at once. Otherwise the first
                // fadeThreshold positions fade in after a stagger, and later ones appear
                // immediately.
                if (adShownMap.containsKey(position) && adShownMap.get(position))
                    holder.adContainerRoot.setVisibility(View.VISIBLE);
                else {
                    if (position < fadeThreshold)
                        scheduleFade(position, holder.adContainerRoot);
                    else
                        holder.adContainerRoot.setVisibility(View.VISIBLE);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return rowView;
        }

        private View getRowView(final int section, final int position, View convertView) {

            RowViewHolder holder = null;
            View rowView = convertView;
            try {
                // A convertView is reused only when its tag is a RowViewHolder.
                if (convertView != null && (convertView.getTag() instanceof RowViewHolder)) {
                    rowView = convertView;
                    holder = (RowViewHolder) convertView.getTag();
                } else {
                    rowView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
                    holder = new RowViewHolder();
                    holder.rootView = (ViewGroup) rowView.findViewById(R.id.rankingListItem_root);
                    holder.rankView = (TextView) rowView.findViewById(R.id.rankingListItem_rank);
                    holder.nameView = (TextView) rowView.findViewById(R.id.rankingListItem_displayName);
                    holder.scoreView = (TextView) rowView.findViewById(R.id.rankingListItem_score);
                    holder.avatarView = (PicHolder) rowView.findViewById(R.id.rankingListItem_avatar);
                    holder.topRankIcon = (AppCompatImageView) rowView.findViewById(R.id.rankingListItem_topRank);
                    rowView.setTag(holder);
                }

                UserSerializer user = getUser(section, position);
                // Ranks below 4 show a medal icon from AppUtils.getMedalIcon in place of the
                // number.
                if (user.rank < 4) {
                    holder.rankView.setVisibility(View.GONE);
                    holder.topRankIcon.setVisibility(View.VISIBLE);
                    holder.topRankIcon.setImageResource(AppUtils.getMedalIcon(user.rank));
                } else {
                    holder.topRankIcon.setVisibility(View.GONE);
                    holder.rankView.setVisibility(View.VISIBLE);
                    holder.rankView.setText(NumberFormatter.format(String.valueOf(user.rank)));
                }

                holder.nameView.setText(user.getDisplayName());
                holder.scoreView.setText(NumberFormatter.format(getString(R.string.question_count, String.valueOf(user.getQuestionCount()))));
                AvatarLoader.loadPicHolderImageDefault(getActivity(), holder.avatarView, user.getAvatarLink(), user.getSex());

                // Highlighting the user's own row takes priority over striping. Stripes follow the
                // list position, ad markers included: with an ad at 3, the user at position 4 gets
                // a transparent background.
                if (user.id.intValue() == currentUserId)
                    holder.rootView.setBackgroundResource(R.color.rankingListItem_self);
                else if (position % 2 == 0)
                    holder.rootView.setBackgroundResource(R.color.transparent);
                else
                    holder.rootView.setBackgroundResource(R.color.rankingListItem_odd);

                // Same visibility rule as ad rows, applied to the row root.
                if (adShownMap.containsKey(position) && adShownMap.get(position))
                    holder.rootView.setVisibility(View.VISIBLE);
                else {
                    if (position < fadeThreshold)
                        scheduleFade(position, holder.rootView);
                    else
                        holder.rootView.setVisibility(View.VISIBLE);
                }

            } catch (final Exception e) {
                e.printStackTrace();
            }

            return rowView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            // A new header is inflated on every call, ignoring convertView. Section 0 gets the
            // top-ranking title and any other section gets the near-me title.
            View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.header_ranking_list, null, false);
            if (section == 0)
                ((TextView) rowView.findViewById(R.id.customTitleView_text)).setText(R.string.topRanking);
            else
                ((TextView) rowView.findViewById(R.id.customTitleView_text)).setText(R.string.nearMeRanking);

            return rowView;
        }

        /**
         * Keeps the given list object itself, so the inserted markers also appear in the caller's
         * list. The list must be mutable, and when markers are added it needs at least 3 entries,
         * or add(3) throws.
         */
        public void setUsers(List<UserSerializer> userList) {
            users = userList;

            // Worked example with 10 users: a marker goes in at index 3, making the size 11, which
            // is above 9, so a second marker goes in at 7. The user who was at index 6 ends up at
            // index 8. With 5 users, only the first marker is added.
            if (!AppSession.getInstance().getProfile().isSpecialPackageEnabled() && !hasAdMarker(users)) {
                users.add(3, new UserSerializer("ad"));
                if (users.size() > 9) {
                    users.add(7, new UserSerializer("ad"));
                }
            }
        }

        /**
         * Stops markers from being inserted twice, for example into a list restored from saved
         * state.
         */
        private boolean hasAdMarker(List<UserSerializer> list) {
            for (UserSerializer u : list)
                if (u != null && "ad".equals(u.getUsername()))
                    return true;
            return false;
        }

        /**
         * Only section 0 removes an entry. If remove throws, for example for an index of -1 when
         * the marker is already gone, the exception is printed and notifyDataSetChanged is
         * skipped.
         */
        private void removeAd(int section, int position) {
            try {
                if (section == 0) {
                    users.remove(position);
                }
                RankingAdapter.this.notifyDataSetChanged();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The delay is (position + 1) * 40 + 400 ms: position 0 waits 440 ms and position 7 waits
         * 720 ms. The position is marked right away, so a rebind before the fade fires shows the
         * view at once.
         */
        private void scheduleFade(int position, final View view) {
            handler.postDelayed(() -> fadeIn(view), (position + 1) * 40 + 400);
            adShownMap.put(position, true);
        }

        private void fadeIn(final View view) {
            // The view becomes visible only when the 300 ms animation starts, so it does not flash
            // in before the fade.
            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }
            }).duration(300).playOn(view);
        }
    }
}
