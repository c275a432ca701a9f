/*
 * Shows a paged list of users ranked by drawing rating, where entries whose username is "ad"
 * render as banner rows. loadNextPage requests one page at a time, guarded by the loading flag;
 * RankingCallback fills items, advances page and clears hasMoreItems. items is the one list the
 * adapter reads, and it is saved and restored with page and hasMoreItems. Leading rows get a
 * staggered fade-in recorded in shownAdPositions. A delayed help dialog can be shown, and the
 * fragment receives EventBus HelpDialog events until onDestroy.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.paging.listview.PagingListView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RankingFragment extends TitledFragment {

    /**
     * Small bar shown while a later page loads; progressView below covers the first page.
     */
    ProgressView horizontalProgressView;
    ProgressView progressView;
    PagingListView listView;
    NoDataPage noDataView;
    private RankingAdapter adapter;
    private Profile profile;
    /**
     * Id of the locally stored profile; the ranking row with this id gets the self highlight
     * color.
     */
    private int selfId;
    /**
     * List header added empty in bindViews; addHeaderRow inflates the header row into it once the
     * first page arrives.
     */
    private RelativeLayout headerContainer;
    /**
     * Adapter positions, ranking and ad rows alike, whose entry animation has been scheduled; such
     * positions become visible at once when rebound.
     */
    private HashMap<Integer, Boolean> shownAdPositions = new HashMap<>();
    /**
     * Handler on the looper of the thread that constructs the fragment; it delays the help dialog
     * and the row animations.
     */
    private Handler handler = new Handler();

    /**
     * Index of the next page to request; 0 means nothing has loaded yet, and RankingCallback
     * increments it after each non-empty page.
     */
    int page = 0;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // These keys must match the ones read back in onViewCreated, and the cast requires the
        // current items list to be Serializable.
        bundle.putSerializable("savedItems", (Serializable) items);
        bundle.putInt("page", page);
        bundle.putBoolean("hasMoreItem", hasMoreItems);

        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public int getTitleResId() {
        return R.string.best_drawers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_draws_ranking, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BoomDatabase db = BoomDatabase.getInstance();
        profile = db.getProfile();
        // Reads the stored profile so selfId can mark the local user's row.
        selfId = profile.id;

        // The help flag is read here and reset in showHelp.
        boolean shouldShowHelp = AppPreferences.getFlag(getActivity(), "bestDrawsHelpDialog");
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).setCloseButton();
        ((MainActivity) getActivity()).setHelpActive(shouldShowHelp);
        // bindViews must run before the restore branch below, which uses the adapter, list and
        // progress views it assigns.
        bindViews(view);
        listView.setOnItemClickListener(new ProfileClickListener());

        // After recreation, restores the list, the paging flag and the page index saved by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            items = (List<UserSerializer>) savedInstanceState.getSerializable("savedItems");
            hasMoreItems = savedInstanceState.getBoolean("hasMoreItem");
            page = savedInstanceState.getInt("page");
        }
        // A non-empty items list takes the branch that resets the list views without a network
        // request; a null or empty one makes loadNextPage fetch the current page.
        if (items != null && items.size() > 0) {
            adapter.clearItems();
            listView.setAdapter(adapter);
            listView.setHasMoreItems(true);
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.INVISIBLE);
            hideProgress(horizontalProgressView);
            hideProgress(progressView);
            listView.onFinishLoading(hasMoreItems, items);
        } else {
            loadNextPage();
        }

        // EventBus rejects a second registration of the same subscriber, so the check matters when
        // the view is recreated for a fragment that is still registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (shouldShowHelp) {
            // Shows help 2.5 seconds after the view is created, only when the flag was set.
            handler.postDelayed(() -> openHelp(), 2500L);
        }
    }

    /**
     * Target of the delayed post: calls showHelp directly with a new HelpDialog rather than going
     * through EventBus.
     */
    final void openHelp() {
        showHelp(new HelpDialog());
    }

    /**
     * Both an EventBus subscriber and a direct call target; it resets the help flag before showing
     * the info dialog, and any exception is printed and swallowed.
     */
    @Subscribe
    public void showHelp(HelpDialog dialog) {
        try {
            AppPreferences.resetFlag(getActivity(), "bestDrawsHelpDialog");
            ((MainActivity) getActivity()).showInfo(R.string.helpDialogTitle, R.string.best_painter_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, creates the adapter and wires paging; the header container is added here,
     * empty, so addHeaderRow only has to fill it.
     */
    private void bindViews(View view) {
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        horizontalProgressView = (ProgressView) view.findViewById(R.id.horizontalProgressBar);
        listView = (PagingListView) view.findViewById(R.id.rankingFragment_list);
        adapter = new RankingAdapter();
        listView.setAdapter(adapter);
        listView.setPagingableListener(this::onLoadMore);

        try {
            headerContainer = new RelativeLayout(getActivity());
            AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            headerContainer.setLayoutParams(headerParams);
            headerContainer.setGravity(13);
            listView.addHeaderView(headerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        noDataView = (NoDataPage) view.findViewById(R.id.noData);
        setupEmptyView();
    }

    /**
     * Paging callback from the list; it does nothing until the first page has loaded (page > 0)
     * and once hasMoreItems is false, so the first request comes only from onViewCreated or a
     * retry.
     */
    final void onLoadMore() {
        if (page > 0 && hasMoreItems) {
            loadNextPage();
        }
    }

    /**
     * Sets the no-data view up as icon plus message with its retry button hidden; RankingCallback
     * makes it visible only for an empty first page.
     */
    private void setupEmptyView() {
        noDataView.resetButton();
        noDataView.setText(R.string.no_user_in_list);
        noDataView.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
        noDataView.setIcon(R.string.icon_warning);
        noDataView.setButtonBackground(R.drawable.button_gray_selector);
        noDataView.setTextColor(getResources().getColor(R.color.white));
        noDataView.setButtonText(getString(R.string.retry));
        noDataView.hideButton();
    }

    /**
     * Called by RankingCallback after the first page only; each call inflates another row into the
     * container, so a second call would stack two header rows.
     */
    final void addHeaderRow() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View headerRow = inflater.inflate(R.layout.row_rate_ranking_header, null);
            headerContainer.addView(headerRow);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the first page fails: checkInternet reports to errorListener, which picks the
     * dialog text from the outcome of the connection check.
     */
    public void showLoadError() {
        AppUtils.checkInternet(errorListener);

    }

    /**
     * Shared data list: the adapter reads and removes entries here directly, RankingCallback
     * appends each page, and onSaveInstanceState saves it.
     */
    List<UserSerializer> items = new ArrayList<>();

    /**
     * Adapter over the fragment's items with two row kinds, ad and ranking, each recycled through
     * its own tagged holder.
     */
    class RankingAdapter extends BaseListAdapter<UserSerializer> {

        /**
         * Number of leading positions that get the staggered entry animation: 8 by default, 20 on
         * large screens, 7 on small ones.
         */
        private int columnCount = 8;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public RankingAdapter() {
            super();

            if (ViewUtils.isLargeScreen(getActivity())) {
                columnCount = 20;
            } else if (ViewUtils.isSmallScreen(getActivity())) {
                columnCount = 7;
            }
        }

        /**
         * Builds or recycles an ad row and requests a fresh banner on every bind; if the banner
         * fails, its placeholder entry is removed from items.
         */
        private View getAdView(final int position, View convertView) {
            AdHolder holder;
            // A recycled view is reused only if it was built as an ad row; a ranking row's holder
            // fails the instanceof test, so a new ad row is inflated.
            if (convertView != null && convertView.getTag() instanceof AdHolder) {
                holder = (AdHolder) convertView.getTag();
            } else {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                convertView = layoutInflater.inflate(R.layout.row_ranking_list_ad_item, null, false);
                holder = new AdHolder();
                holder.frame = (FrameLayout) convertView.findViewById(R.id.adContainer);
                holder.root = (RelativeLayout) convertView.findViewById(R.id.adContainer_root);
                holder.adView = (AdView) convertView.findViewById(R.id.adView);
                convertView.setTag(holder);
            }
            final UserSerializer adItem = getItemAt(position);
            AdRequest adRequest = new AdRequest.Builder().build();
            holder.adView.loadAd(adRequest);
            holder.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    AppLogger.log("AdHelper", "banner failed to load, error: " + i);
                    // Looks the placeholder up by identity rather than by the captured position,
                    // since earlier removals may have shifted it; only the first match is removed.
                    for (int k = 0; k < items.size(); k++) {
                        if (items.get(k) == adItem) {
                            removeItem(k);
                            break;
                        }
                    }
                }
            });
            // The containsKey check keeps the Boolean from unboxing null. Positions already
            // scheduled show at once; new positions below columnCount fade in after a delay, and
            // later ones appear immediately.
            if (shownAdPositions.containsKey(position) && shownAdPositions.get(position)) {
                holder.root.setVisibility(View.VISIBLE);
            } else {
                if (position < columnCount) {
                    scheduleAnimation(position, holder.root);
                } else {
                    holder.root.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Binds a ranking row: medal or rank number, name, average stars, total ratings, avatar,
         * and a background that marks the local user or alternates by position.
         */
        private View getRankingView(final int position, View convertView) {
            RankingRowHolder holder;
            if (convertView != null && convertView.getTag() instanceof RankingRowHolder) {
                holder = (RankingRowHolder) convertView.getTag();
            } else {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                convertView = layoutInflater.inflate(R.layout.row_draw_rate_ranking, null, false);
                holder = new RankingRowHolder();
                holder.rootView = (ViewGroup) convertView.findViewById(R.id.rankingListItem_root);
                holder.rankText = (TextView) convertView.findViewById(R.id.rankingListItem_rank);
                holder.nameText = (TextView) convertView.findViewById(R.id.rankingListItem_displayName);
                holder.ratingBar = (MaterialRatingBar) convertView.findViewById(R.id.draw_rate);
                holder.totalGamesText = (TextView) convertView.findViewById(R.id.rankingListItem_total_game);
                holder.scoreText = (TextView) convertView.findViewById(R.id.rankingListItem_score);
                holder.avatar = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
                holder.topRankIcon = (AppCompatImageView) convertView.findViewById(R.id.rankingListItem_topRank);
                convertView.setTag(holder);
            }
            final UserSerializer item = getItemAt(position);
            // Ranks 1 to 3 (anything below 4) show the medal from getMedalIcon in place of the
            // number.
            if (item.rank < 4) {
                holder.rankText.setVisibility(View.GONE);
                holder.topRankIcon.setVisibility(View.VISIBLE);
                holder.topRankIcon.setImageResource(AppUtils.getMedalIcon(item.rank));
            } else {
                holder.topRankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(NumberFormatter.format(String.valueOf(item.rank)));
            }
            holder.nameText.setText(item.getDisplayName());
            holder.ratingBar.setRating(item.getRate());
            // Score is the average stars per rating, defaulting to 3 with no ratings; for example,
            // 45 stars over 10 ratings gives 4.5, shown as "4.50". A score below 1, such as 0.5,
            // prints as ".50", because the pattern requires no integer digit.
            float score = 3;
            if (item.getTotalRate() > 0) {
                score = ((float) item.getTotalStar() / item.getTotalRate());
            }
            holder.ratingBar.setRating(score);
            DecimalFormat formatter = new DecimalFormat("#.00");
            holder.scoreText.setText(NumberFormatter.format(formatter.format(score)));
            holder.totalGamesText.setText(getString(R.string.ranking_sum_stars, NumberFormatter.format(item.getTotalRate())));
            AvatarLoader.loadPicHolderImageDefault(getActivity(), holder.avatar, item.getAvatarLink(), item.getSex());
            // The local user's row gets the self color; other rows alternate between transparent
            // at even positions and the odd-row color.
            if (item.id.intValue() == selfId) {
                holder.rootView.setBackgroundResource(R.color.rankingListItem_self);
            } else {
                if (position % 2 == 0) {
                    holder.rootView.setBackgroundResource(R.color.transparent);
                } else {
                    holder.rootView.setBackgroundResource(R.color.rankingListItem_odd);
                }
            }

            // Same once-only animation rule as ad rows; both row kinds share shownAdPositions,
            // keyed by adapter position.
            if (shownAdPositions.containsKey(position) && shownAdPositions.get(position)) {
                holder.rootView.setVisibility(View.VISIBLE);
            } else {
                if (position < columnCount) {
                    scheduleAnimation(position, holder.rootView);
                } else {
                    holder.rootView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Removes the entry from the shared items list and refreshes the list; an out-of-range
         * index is printed rather than thrown.
         */
        private void removeItem(int position) {
            try {
                items.remove(position);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public UserSerializer getItemAt(int position) {
            return items.get(position);
        }

        /**
         * Uses the user id, narrowed to int, as the row id.
         */
        @Override
        public long getItemId(int position) {
            UserSerializer item = items.get(position);
            return item.getId().intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Entries with a null or empty username are bound as ranking rows.
            UserSerializer item = getItemAt(position);
            // Entries whose username is "ad" are banner placeholders
            if (item != null && !TextUtils.isEmpty(item.getUsername()) && item.getUsername().equals("ad"))
                return getAdView(position, convertView);
            else
                return getRankingView(position, convertView);
        }

        public List<UserSerializer> getItems() {
            return items;
        }

        /**
         * Empties the shared items list in place, so the fragment and the adapter both see it
         * empty.
         */
        public void clearItems() {
            try {
                if (items != null)
                    items.clear();
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class RankingRowHolder {
            ViewGroup rootView;
            TextView rankText;
            AppCompatImageView topRankIcon;
            TextView nameText;
            MaterialRatingBar ratingBar;
            TextView totalGamesText;
            TextView scoreText;
            PicHolder avatar;
        }

        class AdHolder {
            FrameLayout frame;
            RelativeLayout root;
            AdView adView;
        }

        /**
         * Fades the view down into place over 300 ms and makes it visible when the animation
         * starts.
         */
        private void animateIn(final View view) {
            YoYo.with(Techniques.FadeInDown)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration(300L)
                    .playOn(view);
        }

        /**
         * Staggers the fade-in: delay is 400 + (position + 1) × 40 ms, so position 0 waits 440 ms
         * and position 7 waits 720 ms. The position is marked when the animation is scheduled, so
         * a rebind before it runs shows the row immediately.
         */
        private void scheduleAnimation(final int position, final View view) {
            handler.postDelayed(() -> animateIn(view), 400 + ((position + 1) * 40));
            shownAdPositions.put(position, true);
        }
    }

    /**
     * Set to false when a page comes back empty or a later page fails; after that, onLoadMore
     * stops requesting.
     */
    boolean hasMoreItems = true;

    /**
     * Single entry point for ranking requests. The loading flag drops calls while one is in
     * flight, and RankingCallback clears it on success and on failure. Page 0 hides the no-data
     * view and uses the full progress view; later pages use the horizontal bar.
     */
    public void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        if (page == 0) {
            noDataView.setVisibility(View.INVISIBLE);
            showProgress(progressView);
        } else {
            showProgress(horizontalProgressView);
        }
        BoomApiClient.getMainInstance().getDrawsRanking(page, new RankingCallback(this));
    }

    boolean loading = false;

    /**
     * If the connection check succeeds, the service itself failed; if it fails, the user is asked
     * to check the connection. Both dialogs offer a retry.
     */
    private ConnectionListener errorListener = new ConnectionListener() {
        @Override
        public void onSuccess() {
            showErrorDialog(R.string.error, R.string.service_failed_try_again);
        }

        @Override
        public void onFailure() {
            showErrorDialog(R.string.notOnline, R.string.checkInternetConnectionAndRetry);
        }
    };

    /**
     * Retry calls loadNextPage again, and page is still 0 after a first-page failure. Cancel
     * leaves the screen through the activity's back handling, only while the fragment is attached.
     */
    private void showErrorDialog(final int title, final int message) {
        try {
            DialogFactory.createDefaultDialog(getFragmentManager(),
                    title,
                    message,
                    R.string.retry,
                    R.string.cancel,
                    false, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            loadNextPage();
                        }

                        @Override
                        public void onCancel() {
                            if (isAdded() && getActivity() != null)
                                getActivity().onBackPressed();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tapped user's profile; parent.getItemAtPosition lets the list account for the
     * header row's offset, and errors are printed and swallowed.
     */
    public class ProfileClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                UserSerializer item = (UserSerializer) parent.getItemAtPosition(position);
                ((MainActivity) getActivity()).showProfile(false, item.id.intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the bar visible before starting it; hideProgress does the reverse order, and both
     * swallow errors.
     */
    private void showProgress(ProgressView progressBar) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hideProgress(ProgressView progressBar) {
        try {
            progressBar.stop();
            progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            items = adapter.getItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus, matching the registration made in onViewCreated.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
