/*
 * Drives a screen where the user searches other users by keyword and, before any search, sees
 * recent opponents and a paged friend list; tapping any person opens an options dialog that leads
 * to a game invite or a profile page. Search and friend pages come from paged API callbacks, with
 * searchPage and friendPage holding the next page to ask for and the searching and friendLoading
 * flags blocking overlapping requests. Recent players load only after the search box slides in,
 * and the friend list appears once both recentViewed and friendListLoaded are true, whichever side
 * finishes last calling showRecentFriends. friendCount is written by both search and friend
 * responses. Result lists and friend paging go into a Bundle and come back from it, so the screen
 * can redraw without reloading.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.paging.listview.PagingListView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.ChooseDialogItem;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.db.RecentPlayers;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.SearchUserResponse;
import ir.talbetro.boom.model.rest.SearchUserSerializer;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.AnimatedSearchBox;
import ir.talbetro.boom.ui.customui.NoDataPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.support.v4.app.DialogFragment;

public class FriendSearchFragment extends TitledFragment implements AnimatedSearchBox.SearchListener {


    /**
     * Both the search request and the friend list request ask for this many rows per page.
     */
    private final int pageSize = 20;
    /**
     * Keywords shorter than this are rejected by validateKeyword; for example "ab" fails and "abc"
     * passes.
     */
    private final int minKeywordLength = 3;

    private RelativeLayout searchContainer;
    private AnimatedSearchBox searchBox;

    private ProgressView horizontalProgressBar;
    private PagingListView searchResultList;
    private RelativeLayout searchHeaderContainer;
    private View searchHeaderView;
    private ProgressView loadingScreen;
    private NoDataPage noDataPage;
    /**
     * Search rows kept across view recreation: filled from the saved Bundle or from the adapter in
     * y(), and replayed by initViews when non-empty.
     */
    private List<SearchUserSerializer> listItems = new ArrayList<>();
    private SearchResultAdapter searchAdapter;
    private String searchKeyword;
    /**
     * Zero-based number of the next search page to request; it stays 0 until a first page with
     * rows arrives, which keeps loadMoreSearchResults idle until then.
     */
    private int searchPage = 0;
    /**
     * Holds the total from the latest response of either the search or the friend list, and is
     * shown both in the search header and in the friend divider title.
     */
    private int friendCount;

    private RelativeLayout recentPlayersDivider;
    private HorizontalScrollView recentPlayersScrollView;
    private LinearLayout recentPlayersContainer;
    private RelativeLayout showAllRecentPlayersButton;
    private RelativeLayout lastFriendsDivider;
    private PagingListView lastFriendsListView;


    /**
     * friendPage is the next friend page to request; -1 marks that no load has started, and
     * showFriendList sets it to 0 before the first request.
     */
    private int friendPage = -1, totalFriend = 0;
    /**
     * Friend rows appended page by page by loadFriends; onFriendItemClick indexes positions in
     * this list.
     */
    private List<UserSerializer> friendSavedItems = new ArrayList<>();

    /**
     * Becomes false once the server's total page count is reached, which stops loadMoreFriends.
     */
    private boolean hasMoreItem = true;

    private FriendListAdapter friendAdapter;
    /**
     * Keys are child positions in the recent players row already scheduled for animation, so
     * animateItem schedules each one once until the map is cleared.
     */
    private SparseArray<Boolean> itemShown = new SparseArray<>();

    /**
     * recentViewed and friendListLoaded together gate showRecentFriends: each side sets its own
     * flag and shows the friends if the other flag is already set.
     */
    private boolean recentViewed = false;
    private boolean friendListLoaded = false;

    /**
     * Created without a looper argument, so delayed animation tasks run on the looper of the
     * thread that built the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Read once by hideSearchContainer, which picks the next page from it and then resets it to
     * false.
     */
    public void setPendingMainSearch(boolean pendingMainSearch) {
        this.pendingMainSearch = pendingMainSearch;
    }

    private boolean pendingMainSearch = false;
    private DialogFragment profileDialog, categoryDialog;
    private boolean friendLoading = false;
    private TextView lastFriendsDividerTitle;
    /**
     * Set in onSearch and cleared on every outcome of searchUsers (success, failure, not logged
     * in), so a new search is ignored while one is running.
     */
    private boolean searching = false;
    /**
     * Set true when the user chose to view a profile from the options dialog, and false when they
     * chose the invite option or when x() runs.
     */
    public boolean mainSearchActive = false;
    /**
     * Blocks inviteToPlay from opening a second category dialog until the current one reports
     * dismissal.
     */
    private boolean categoryDialogShowing = false;
    /**
     * Counts failed getUserInfo attempts for the current openUserProfile chain; reset when a chain
     * starts from the options dialog and after the last retry.
     */
    private int retryCount = 0;

    @Override
    public int getTitleResId() {
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View anyView = inflater.inflate(R.layout.fragment_search_for_friends, container, false);

        // The keys read here match those written in e(outState); restored lists replace the empty
        // defaults so initViews can redraw without a request.
        if (savedInstanceState != null) {
            listItems = (List<SearchUserSerializer>) savedInstanceState.getSerializable("listItem");
            friendSavedItems = (List<UserSerializer>) savedInstanceState.getSerializable("friendSavedItems");
            friendPage = savedInstanceState.getInt("friendPage");
            totalFriend = savedInstanceState.getInt("totalFriend");
            hasMoreItem = savedInstanceState.getBoolean("hasMoreItem");

        }

        ((MainActivity) m()).hideToolbar();
        ((MainActivity) m()).hideActionbarShadow();

        return anyView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before showSearchContainer, which reads listItems and animates
        // searchContainer.
        initViews(view);
        showSearchContainer();
    }


    /**
     * Binds views, wires list listeners and then either redraws restored search results or shows
     * the friend list. Every view field is assigned only here, so this must run before any other
     * method that touches them.
     */
    private void initViews(View anyView) {
        loadingScreen = (ProgressView) anyView.findViewById(R.id.loading_screen);
        horizontalProgressBar = (ProgressView) anyView.findViewById(R.id.horizontalProgressBar);
        searchContainer = (RelativeLayout) anyView.findViewById(R.id.search_container);
        searchBox = (AnimatedSearchBox) anyView.findViewById(R.id.searchBox);

        recentPlayersDivider = (RelativeLayout) anyView.findViewById(R.id.recentPlayersDivider);
        recentPlayersScrollView = (HorizontalScrollView) anyView.findViewById(R.id.recentPlayersScrollView);
        recentPlayersContainer = (LinearLayout) anyView.findViewById(R.id.recentPlayersContainer);
        showAllRecentPlayersButton = (RelativeLayout) anyView.findViewById(R.id.btnShowAllRecentPlayers);

        lastFriendsDivider = (RelativeLayout) anyView.findViewById(R.id.lastFriendsDivider);
        lastFriendsDividerTitle = (TextView) anyView.findViewById(R.id.lastFriendsDividerTitle);
        lastFriendsListView = (PagingListView) anyView.findViewById(R.id.lastFriendListView);
        // Kept invisible until showRecentFriends, so friends do not appear before the recent
        // players row has been handled.
        lastFriendsListView.setVisibility(View.INVISIBLE);
        friendAdapter = new FriendListAdapter(m());
        lastFriendsListView.setAdapter(friendAdapter);
        lastFriendsListView.setOnItemClickListener((parent, view, position, id)
                -> onFriendItemClick(parent, view, position, id));

        // The paging list calls this near its end; loadMoreFriends acts only after the first page
        // has loaded.
        lastFriendsListView.setPagingableListener(() -> loadMoreFriends());


        searchResultList = (PagingListView) anyView.findViewById(R.id.commentsList);
        // The click listener goes to the adapter rather than the list; positions passed back are
        // resolved through searchAdapter.getUser.
        searchAdapter = new SearchResultAdapter(m(),(parent, view, position, id)
                -> onSearchResultClick(parent,view,position,id));

        searchResultList.setPagingableListener(() -> loadMoreSearchResults());

        noDataPage = (NoDataPage) anyView.findViewById(R.id.noDataPage);

        searchBox.open();
        searchBox.setOnSearchListener(this);

        try {
            // On older Android versions a ListView rejects addHeaderView once an adapter is set,
            // so the header container is added here, before any setAdapter call on
            // searchResultList. It stays in the list; clearSearchHeader and showResultCount only
            // change its children.
            searchHeaderContainer = new RelativeLayout(m());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

            searchHeaderContainer.setLayoutParams(layoutParams);
            searchHeaderContainer.setGravity(RelativeLayout.CENTER_IN_PARENT);
            searchResultList.addHeaderView(searchHeaderContainer);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Restored search results take priority: the list is rebuilt from listItems and the recent
        // players and friends stay hidden; otherwise the friend list is shown or loaded.
        if (listItems.size() > 0) {
            try {
                searchAdapter.clear();
                searchResultList.setAdapter(searchAdapter);
                searchResultList.setHasMoreItems(true);
                clearSearchHeader();
                searchResultList.setVisibility(View.VISIBLE);
                noDataPage.setVisibility(View.INVISIBLE);
                // Adds the count header only when friendCount is above zero.
                showResultCount(friendCount);
                horizontalProgressBar.stop();
                hideLoading();
                searchResultList.setVisibility(View.VISIBLE);
                loadingScreen.stop();
                searchResultList.a(true, listItems);
                hideRecentViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showFriendList();
        }




    }

    /**
     * position indexes friendSavedItems directly, so that list must hold the same rows in the same
     * order as the friend list shows.
     */
    final void onFriendItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        showUserOptions(friendSavedItems.get(position).getId());
    }

    final void loadMoreFriends() {
        // friendPage above 0 means page 0 already succeeded; while it is 0 or -1 the first request
        // is left to showFriendList, and hasMoreItem stops requests past the last page.
        if (friendPage > 0 && hasMoreItem) {
            loadFriends();
        }
    }

    void onSearchResultClick(AdapterView<?> parent, View view, int position, long id)
    {
        showUserOptions(searchAdapter.getUser(position).getId());
    }

    final void loadMoreSearchResults() {
        // Only pages after the first are fetched here, using the keyword of the current search.
        if (searchPage > 0) {
            searchUsers(searchKeyword);
        }
    }

    /**
     * The retry button is shown only when showButton is true; in searchUsers that happens only in
     * the fallback error branch.
     */
    private void showNoData(String message, int icon, boolean showButton) {
        noDataPage.resetButton();
        noDataPage.setText(message);
        noDataPage.setTextColor(n().getColor(R.color.gray190));
        noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
        noDataPage.setIcon(icon);
        noDataPage.setIconColor(n().getColor(R.color.black_transparent_40));
        noDataPage.setButtonText(a(R.string.retry));
        if (showButton)
            noDataPage.showButton();
        else
            noDataPage.hideButton();

        // The retry handler is set on every call, even when the button is hidden.
        noDataPage.setButtonClickListener(v -> retrySearch(v));
        noDataPage.setVisibility(View.VISIBLE);

    }

    /**
     * Restarts the current keyword from page 0 with an empty adapter and header, like a new
     * search, but without the keyword checks of onSearch.
     */
    void retrySearch(View view)
    {
        searchPage = 0;
        searchAdapter.clear();
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setHasMoreItems(true);
        clearSearchHeader();
        searchUsers(searchKeyword);
    }

    private void showFriendList() {
        // Saved friends are reused only when at least one page was loaded before; otherwise paging
        // state is reset and page 0 is requested.
        if (friendSavedItems != null && friendSavedItems.size() > 0 && friendPage > 0) {
            lastFriendsListView.a(hasMoreItem, friendSavedItems);
            friendListLoaded = true;
        } else {
            friendPage = 0;
            totalFriend = 0;
            hasMoreItem = true;
            loadFriends();
        }
    }

    final void showRecentPlayers() {

        // Up to the configured number of recent players is read from the local database and
        // reversed, so the database's first row ends up as the last child, at the right end that
        // scrollRecentPlayersToEnd scrolls to.
        final List<RecentPlayers> recentPlayers = BoomDatabase.getInstance().getRecentPlayers(n().getInteger(R.integer.recent_players_count));

        Collections.reverse(recentPlayers);

        if (recentPlayers != null && recentPlayers.size() > 0) {
            RecentPlayersAdapter adapter = new RecentPlayersAdapter(m(), recentPlayers,(parent, view, position, id)
                    -> onRecentPlayerItemClick(recentPlayers,parent,view,position,id));
            int margin = n().getDimensionPixelSize(R.dimen.global_padding_smally);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 0, 0, 0);

            // Item views are built from the adapter one at a time and added straight to the
            // LinearLayout, each with the same left margin; each starts invisible until
            // animateRecentPlayers bounces it in.
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, null);
                item.setLayoutParams(layoutParams);
                item.setVisibility(View.INVISIBLE);
                recentPlayersContainer.addView(item);
            }

            showAllRecentPlayersButton.setOnClickListener(v -> onGoldenPackageClick(v));
            showAllRecentPlayersButton.findViewById(R.id.showAllDrawsBg).setBackgroundResource(R.drawable.circle_black_trans);
            recentPlayersScrollView.setVisibility(View.VISIBLE);
            // Posted so the scroll runs after layout, when the scroll view's width is known.
            recentPlayersScrollView.post(() -> scrollRecentPlayersToEnd());
            animateRecentPlayers();

        } else {
            // With no recent players the row is hidden and still counted as viewed, so friends
            // loaded earlier are shown now and friends loaded later are shown by loadFriends.
            recentViewed = true;
            recentPlayersDivider.setVisibility(View.GONE);
            recentPlayersScrollView.setVisibility(View.GONE);
            if (friendListLoaded) {
                showRecentFriends();
            }
        }

    }

    void onRecentPlayerItemClick(List<RecentPlayers> recentPlayers, AdapterView<?> parent, View view, int position, long id)
    {
        // The list captured when the adapter was built is used, so positions follow the reversed
        // order shown in the row.
        showUserOptions(recentPlayers.get(position).getUserId());
    }

    void onGoldenPackageClick(View view)
    {
        openGoldenPackage();
    }


    final void scrollRecentPlayersToEnd() {
        try {
            recentPlayersScrollView.fullScroll(View.FOCUS_RIGHT);
            recentPlayersScrollView.scrollTo(recentPlayersScrollView.getWidth(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGoldenPackage() {
        try {
            // The stored value is treated as an end time in milliseconds: at or before now the
            // dialog opens instead of the recent players page. For example, an end time 5000 ms
            // after the current time leaves 5000 and opens the page.
            long timeLeft = BoomDatabase.getInstance().getProfile().getGoldenPackageTimeLeft() - System.currentTimeMillis();
            if (timeLeft <= 0) {
                DialogFactory.showIntDialog(o(), 2);
            } else {
                ((MainActivity) m()).showRecentPlayersPage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void animateRecentPlayers() {
        try {
            // Nothing is animated when the row was never filled.
            if (recentPlayersContainer == null || recentPlayersContainer.getChildCount() == 0)
                return;

            fadeIn(recentPlayersDivider);

            int itemCount = recentPlayersContainer.getChildCount();

            for (int i = 0; i < itemCount; i++) {
                View item = recentPlayersContainer.getChildAt(i);
                // Children are scheduled first, and the show-all button is scheduled after them
                // through the footer branch of animateItem.
                animateItem(i, itemCount, item, itemShown, false, null);
            }
            // The footer flag makes this call schedule the button whatever itemShown holds for
            // position 0.
            animateItem(0, itemCount, null, itemShown, true, showAllRecentPlayersButton);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResultCount(int totalCount) {
        // Zero or negative totals leave the header empty.
        if (totalCount > 0) {

            try {
                LayoutInflater inflater = (LayoutInflater) m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A fresh header view is inflated and added to the container on each call;
                // clearSearchHeader removes earlier ones before each new search.
                searchHeaderView = inflater.inflate(R.layout.header_search_list, null);
                searchHeaderContainer.setGravity(Gravity.CENTER);
                searchHeaderContainer.addView(searchHeaderView);

                searchAdapter.notifyDataSetChanged();

                TextView headerText = (TextView) searchHeaderView.findViewById(R.id.txtTotalCount);
                // Keywords up to five characters are shown whole; longer ones are cut to their
                // first five characters plus an ellipsis, so "abcdefgh" appears as "abcde...".
                if (searchKeyword.length() < 6) {
                    headerText.setText(NumberFormatter.format(totalCount + " ") + a(R.string.search_result_count) + "\"" + searchKeyword + "\"");
                } else {
                    String input = searchKeyword.substring(0, 5);
                    headerText.setText(NumberFormatter.format(totalCount + " ") + a(R.string.search_result_count) + "\"" + input + "...\"");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only the header container's children are removed; the container stays registered as the list
     * header so showResultCount can reuse it.
     */
    private void clearSearchHeader() {
        try {
            if (searchResultList.getHeaderViewsCount() > 0) {
                try {
                    searchHeaderContainer.removeAllViews();
                    searchAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void searchUsers(final String keyword) {

        // When the user is not logged in nothing is requested and only the searching flag is
        // cleared.
        if(((MainActivity)m()).checkLoggedIn()) {


            // The first page uses the full-screen loader and a fade-in of the list; later pages
            // use the thin horizontal bar.
            if (searchPage == 0) {
                noDataPage.setVisibility(View.INVISIBLE);
                showLoading();
                YoYo.with(Techniques.FadeIn).duration(500).playOn(searchResultList);
            } else {
                horizontalProgressBar.start();
            }

            searchBox.clearSearchFocus();
            // The recent players and friends are hidden as soon as any page is requested.
            hideRecentViews();

            BoomApiClient.getMainInstance().searchUser(keyword, pageSize, searchPage, new Callback<SearchUserResponse>() {
                @Override
                public void success(SearchUserResponse response, Response response2) {
                    try {
                        // Only the first page updates the total and rebuilds the count header.
                        if (response.getPageNumber() == 0) {
                            friendCount = response.getTotalCount();
                            searchResultList.setVisibility(View.VISIBLE);
                            noDataPage.setVisibility(View.INVISIBLE);
                            showResultCount(friendCount);
                        }

                        // A null data list stops the progress bars, clears searching and returns
                        // without showing any rows.
                        if (response.getData() == null) {
                            horizontalProgressBar.stop();
                            hideLoading();
                            searching = false;
                            return;
                        }
                        horizontalProgressBar.stop();
                        hideLoading();
                        searchResultList.setVisibility(View.VISIBLE);
                        loadingScreen.stop();


                        // An empty first page shows the not-found message; an empty later page
                        // just ends paging.
                        if (response.getData() == null || response.getData().size() == 0) {
                            if (searchPage == 0) {
                                showNoData(a(R.string.not_found_search_user, "\"" + keyword + "\""), R.string.icon_warning, false);
                            } else {
                                searchResultList.setHasMoreItems(false);
                            }
                        } else {

                            searchResultList.a(true, response.getData());
                            // The next page comes from the server's page number, not a local
                            // counter: a response for page 0 with rows sets searchPage to 1.
                            searchPage = response.getPageNumber();
                            searchPage++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    searching = false;

                }

                @Override
                public void failure(RetrofitError error) {

                    try {

                        searching = false;
                        hideLoading();
                        horizontalProgressBar.stop();
                        // Errors on later pages only stop the progress indicators, so the list
                        // keeps its rows and paging stays enabled.
                        if (searchPage == 0) {
                            searchResultList.setHasMoreItems(false);
                            // Each recognised error kind shows a matching no-data message and a
                            // toast; only the fallback case offers the retry button.
                            if (RetrofitErrorHandler.isNotFound(error)) {
                                showNoData(a(R.string.not_found_search_user, "\"" + keyword + "\""), R.string.icon_warning, false);
                                ToastUtil.showMessageWithColor(m(), a(R.string.not_found_search_user, "\"" + keyword + "\""), 1);
                            } else if (RetrofitErrorHandler.isBadRequest(error)) {
                                showNoData(a(R.string.too_many_search_result), R.string.icon_warning, false);
                                ToastUtil.showMessageWithColor(m(), a(R.string.too_many_search_result), 1);
                            } else if (RetrofitErrorHandler.isPaymentRequired(error)){
                                showNoData(a(R.string.chatTokenFailed), R.string.icon_warning, false);
                                ToastUtil.showMessageWithColor(m(), a(R.string.chatTokenFailed), 1);
                            } else {
                                showNoData(a(R.string.error_notification), R.string.icon_warning, true);
                                ToastUtil.showMessageWithColor(m(), a(R.string.error_notification), 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            searching = false;
        }

    }

    private void loadFriends() {
        // friendLoading drops any call made while a request is in flight; both callbacks clear it.
        if (!friendLoading) {
            friendLoading = true;
            BoomApiClient.getMainInstance().getFriendsList(friendPage, pageSize, new Callback<FriendListResponse>() {
                @Override
                public void success(FriendListResponse response, Response response2) {

                    friendLoading = false;

                    try {
                        if (response.getData() != null) {
                            // The server's total is written to the stored profile and kept in
                            // friendCount for the divider title.
                            Profile profile = BoomDatabase.getInstance().getProfile();
                            profile.setFriendCount(response.getTotalCount());
                            BoomDatabase.getInstance().updateProfile(profile);

                            friendCount = response.getTotalCount();


                            if (response.getData() == null || response.getData().size() == 0) {
                                // An empty first page hides the friend section and may show the
                                // empty state; an empty later page only ends paging.
                                if (friendPage == 0) {

                                    lastFriendsListView.setHasMoreItems(false);
                                    lastFriendsListView.setVisibility(View.GONE);
                                    lastFriendsDivider.setVisibility(View.GONE);

                                    showFriendEmptyState();
                                } else {
                                    lastFriendsListView.setHasMoreItems(false);
                                }
                            } else {

                                friendSavedItems.addAll(response.getData());
                                friendListLoaded = true;

                                AppLogger.debug("is recent viewed : " + recentViewed);

                                // Friends are drawn here only if the recent players row has been
                                // handled; otherwise animateItem or showRecentPlayers draws them
                                // later.
                                if (recentViewed) {
                                    showRecentFriends();
                                }

                                // friendPage becomes the next page to ask for; with 2 total pages,
                                // page 0 leaves it at 1 and paging continues, while page 1 makes
                                // it 2 and paging stops.
                                friendPage++;
                                if (response.getTotalPage() <= friendPage) {
                                    lastFriendsListView.setHasMoreItems(false);
                                    hasMoreItem = false;
                                }
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void failure(RetrofitError error) {
                    friendLoading = false;
                    try {
                        // Only a not-found error on the first page changes the screen; other
                        // failures just release the loading flag.
                        if (RetrofitErrorHandler.isNotFound(error)) {
                            if (friendPage == 0) {
                                lastFriendsListView.setVisibility(View.GONE);
                                lastFriendsDivider.setVisibility(View.GONE);
                                lastFriendsListView.setHasMoreItems(false);
                                showFriendEmptyState();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void showFriendEmptyState() {
        try {
            // The empty-state message is shown only when the local database holds no recent
            // players either.
            if (BoomDatabase.getInstance().countRecentPlayers() == 0) {
                showNoData(a(R.string.search_for_friend_description), R.string.icon_search, false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean validateKeyword(String keyword) {
        boolean result = false;

        try {
            // Empty input only shakes the box; input shorter than minKeywordLength also shows a
            // toast. Any exception leaves the result false.
            if (TextUtils.isEmpty(keyword)) {
                searchBox.shake();
            } else if (keyword.length() < minKeywordLength) {
                ToastUtil.showMessage(m(), a(R.string.too_many_search_result));
                searchBox.shake();
            } else
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }


    private void showLoading() {
        try {
            loadingScreen.setVisibility(View.VISIBLE);
            loadingScreen.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideLoading() {

        // stop is called outside the try, so an exception from it is not caught here.
        loadingScreen.stop();

        try {
            loadingScreen.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void z() {
        super.z();

        try {
            if (searchBox != null) {
                // Hides the soft keyboard tied to the search box's window, only once the view has
                // been bound.
                InputMethodManager imm = (InputMethodManager) m().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void x() {
        super.x();

        try {
            searchBox.clearSearchFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainSearchActive = false;
    }

    @Override
    public void y() {
        super.y();
        try {
            // Copies the adapters' current rows back into the fields so a later initViews on this
            // instance redraws them, and clears itemShown so the recent players animate again.
            listItems = searchAdapter.getItems();

            try {
                searchBox.clearSearchFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                friendSavedItems = friendAdapter.getUsers();
            } catch (Exception e) {
                e.printStackTrace();
            }

            itemShown.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void i() {
        super.i();
        try {
            ((MainActivity) m()).setCallback((VoidCallback) null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        try {
            // Keys must match those read in onCreateView; if an adapter list is not Serializable
            // the cast throws and the catch below absorbs it.
            outState.putSerializable("listItem", (Serializable) searchAdapter.getItems());
            outState.putSerializable("friendSavedItems", (Serializable) friendAdapter.getUsers());
            outState.putInt("friendPage", friendPage);
            outState.putInt("totalFriend", totalFriend);
            outState.putBoolean("hasMoreItem", hasMoreItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showUserOptions(int userId) {
        try {
            // The option order fixes the positions handled in onUserOptionSelected: 0 is the play
            // invite, 1 is the profile.
            List<ChooseDialogItem> userOptionList = new ArrayList<>();
            userOptionList.add(new ChooseDialogItem(a(R.string.send_play_invite2), R.drawable.popup_btn_green_bg));
            userOptionList.add(new ChooseDialogItem(a(R.string.see_user_profile), R.drawable.popup_btn_dark_blue_bg));
            // An event is posted on the default EventBus before the dialog is built.
            EventBus.getDefault().post(new DialogShownEvent());
            DialogFactory.createChoiceDialog(o(), a(R.string.what_do_u_want_to_do), userOptionList,(parent, view, position, id)
                    -> onUserOptionSelected(userId,parent,view,position,id));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onUserOptionSelected(int userId,AdapterView parent,View view,int position,long id)
    {
        // Positions other than 0 and 1 do nothing.
        switch (position) {
            case 0:
                try {
                    // A fresh invite chain starts with no retries counted.
                    retryCount = 0;
                    openUserProfile(userId);
                    mainSearchActive = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 1:
                try {
                    ((MainActivity) m()).showUserProfile(false, userId);
                    mainSearchActive = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
    }

    private void openUserProfile(int senderId) {
        try {
            final Profile profile = BoomDatabase.getInstance().getProfile();
            // Choosing yourself only shows a toast and sends no request.
            if (profile.getId() == senderId) {

                ToastUtil.showMessage(m(), a(R.string.itIsYou));
            } else {
                //show loadingDialog
                try {
                    profileDialog = DialogFactory.createLoadingDialog(o());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                BoomApiClient.getMainInstance().getUserInfo(senderId,
                        new Callback<UserSerializer>() {
                            @Override
                            public void success(UserSerializer user, Response response) {
                                try {
                                    dismissDialog(profileDialog);
                                    // The checks run in order: an app data version below 3 sends a
                                    // push notification instead of an invite, then a block by the
                                    // other user, then disabled invites; only a user passing all
                                    // three gets the category dialog.
                                    if (user.getAppData().getVer() < 3) {
                                        ToastUtil.showMessageWithColor(m(), a(R.string.enemyAppVersionIsOld), 1);
                                        String content = a(R.string.friend_app_version_old_description, profile.getDisplayName());
                                        PushNotificationHandler.sendLinkNotification(user.getId(), user.getGCMId(), profile.getId(),
                                                "\uD83C\uDF81" + a(R.string.friend_app_version_old_title, profile.getDisplayName()),
                                                content, profile.getAvatar());
                                    } else if (user.userBlockMe()) {
                                        ToastUtil.showMessage(m(), a(R.string.otherUserBlockedMe_play, user.getDisplayName()));
                                    } else if (user.getAppData().disablePlayInvite) {
                                        ToastUtil.showMessageWithColor(m(), a(R.string.enemyDisablePlayInvite), 1);
                                    } else {
                                        inviteToPlay(user);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Up to 3 retries follow the first attempt, 4 requests in all.
                                // Each retry dismisses the current loading dialog and opens a
                                // new one, which replaces profileDialog.
                                if (retryCount < 3) {
                                    //retry
                                    try {
                                        retryCount++;
                                        dismissDialog(profileDialog);
                                        openUserProfile(senderId);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    retryCount = 0;
                                    try {
                                        ToastUtil.showMessage(m(), a(R.string.checkInternetConnectionAndRetry));
                                        dismissDialog(profileDialog);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void inviteToPlay(UserSerializer userSerializer) {

        // Taps while a category dialog is open are ignored.
        if (categoryDialogShowing == false) {
            categoryDialogShowing = true;
            List<Category> categoryList = BoomDatabase.getInstance().getCategories();

            CategoryAdapter chooseDialogAdapter = new CategoryAdapter(m(), categoryList,(parent, view, position, id)
                    -> onCategorySelected(categoryList,userSerializer,parent,view,position,id));
            categoryDialog = DialogFactory.createAdapterDialog(o(), R.string.selectCategory, null, null, chooseDialogAdapter, true, null,
                    new DialogCallback() {
                @Override
                public void onDialogDismissed() {
                    // Cleared when the dialog reports dismissal, which lets the next invite open a
                    // dialog.
                    categoryDialogShowing = false;
                }
            });
        }

    }

    void onCategorySelected(List<Category> categoryList, UserSerializer userSerializer, AdapterView<?> parent, View view, int position, long id)
    {
        ((MainActivity) m()).startGameWithFriend(categoryList.get(position).getId(), userSerializer.getId(),
                userSerializer.getUsername(), userSerializer.getGCMId(), false);
        // The game is started before the dialog is dismissed; a null categoryDialog only skips the
        // dismissal.
        try {
            if (categoryDialog != null)
                categoryDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog(DialogFragment dialog) {
        // A null dialog, as when createLoadingDialog threw, is skipped.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onSearch(String keyword) {

        try {
            // Submissions during a running search are ignored; repeating the current keyword only
            // shows a toast.
            if (!searching) {
                if (!TextUtils.isEmpty(searchKeyword) && searchKeyword.equals(keyword)) {
                    ToastUtil.showMessage(m(), a(R.string.search_user_word_not_changed, "\"" + searchKeyword + "\""));
                } else if (validateKeyword(keyword)) {
                    // A new search resets paging and the list, and clears the old count header
                    // before the first request.
                    searching = true;
                    searchKeyword = keyword;
                    searchPage = 0;
                    searchAdapter.clear();
                    searchResultList.setAdapter(searchAdapter);
                    searchResultList.setHasMoreItems(true);
                    clearSearchHeader();
                    searchUsers(searchKeyword);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchOpened() {
        try {
            // Opening the search box hides the container and moves the activity to another page.
            hideSearchContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onSearchCleared() {
        // Clearing the box resets only when something is shown: the no-data page or at least one
        // result row.
        if (noDataPage.getVisibility() == View.VISIBLE || searchAdapter.getCount() > 0) {
            resetSearch();
        }
    }

    private void resetSearch() {
        try {
            // Blanking the keyword lets the same word be searched again after a reset.
            searchKeyword = "";
            searchPage = 0;
            searchAdapter.clear();
            searchResultList.setHasMoreItems(true);
            clearSearchHeader();
            noDataPage.setVisibility(View.INVISIBLE);

            if (recentPlayersContainer != null && recentPlayersContainer.getChildCount() > 0) {
                // The recent players row is rebuilt from scratch: old children go, itemShown is
                // cleared so every new child is animated, and showRecentPlayers is posted to run
                // after this pass.
                recentPlayersContainer.removeViews(0, recentPlayersContainer.getChildCount());
            }

            itemShown.clear();
            showAllRecentPlayersButton.setVisibility(View.INVISIBLE);
            recentPlayersContainer.post(() -> showRecentPlayers());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Items appear one after another from the last one; the footer item appears after all of them.
    private void animateItem(int position, int maxPosition, final View item, SparseArray<Boolean> itemShown, boolean isFooterItem, View footerItem) {
        try {
            if (!itemShown.get(position, false) || isFooterItem) {
                if (isFooterItem) {
                    // The footer waits (maxPosition + 1) * 70 + 300 ms, so with 3 items it appears
                    // after 580 ms, the same delay as position 0.
                    handler.postDelayed(() -> showViewBounceInAlt(footerItem), (maxPosition + 1) * 70 + 300);
                } else {
                    // Child delays shrink as position grows: with 3 items, position 0 waits 580
                    // ms, position 1 waits 510 ms and position 2 waits 440 ms.
                    handler.postDelayed(() -> showViewBounceIn(item), (maxPosition - position + 1) * 70 + 300);
                    // Scheduling any child marks the row as viewed and, when friends are loaded,
                    // shows them 500 ms later; with several children this is posted once per
                    // child.
                    recentViewed = true;
                    if (friendListLoaded) {
                        handler.postDelayed(() -> showRecentFriends(), 500);
                    }
                }

                itemShown.put(position, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showViewBounceIn(View item) {
        bounceIn(item);
    }

    void showViewBounceInAlt(View item) {
        bounceIn(item);
    }

    final void showRecentFriends() {
        try {
            // The title embeds friendCount, the total from whichever search or friend response
            // arrived last.
            lastFriendsDividerTitle.setText(a(R.string.search_mode_recent_friends) + "\" " + NumberFormatter.format(friendCount) + " \"");
            if (lastFriendsDivider.getVisibility() != View.VISIBLE)
                fadeIn(lastFriendsDivider);

            // The adapter is emptied before friendSavedItems is handed to the list again.
            friendAdapter.clearUsers();
            lastFriendsListView.a(true, friendSavedItems);
            lastFriendsListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void hideRecentViews() {
        try {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            lastFriendsDivider.setVisibility(View.INVISIBLE);
            lastFriendsListView.setVisibility(View.INVISIBLE);
            recentPlayersDivider.setVisibility(View.INVISIBLE);
            recentPlayersScrollView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bounceIn(final View view) {
        try {
            // The view is made visible when the 500 ms animation starts, so callers keep it
            // invisible until then.
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        view.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fadeIn(final View view) {
        try {
            // Follows the same pattern as bounceIn, using a fade.
            YoYo.with(Techniques.FadeIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        view.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSearchContainer() {
        // Restored results show the container at once; otherwise it slides in after 600 ms, and
        // recent players load only when that slide ends.
        if (listItems != null && listItems.size() > 0) {
            searchContainer.setVisibility(View.VISIBLE);
        } else {
            searchContainer.postDelayed(() -> animateSearchContainerIn(), 600);
        }
    }

    final void animateSearchContainerIn() {

        try {
            ObjectAnimator showAnim =
                    ObjectAnimator.ofFloat(searchContainer, "translationY", -searchContainer.getHeight(), 0);
            showAnim.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        searchContainer.setVisibility(View.VISIBLE);
                        ((MainActivity) m()).hideActionbarShadow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Recent players are loaded here, after the slide ends, rather than in
                        // initViews.
                        FriendSearchFragment.this.showRecentPlayers();
                        AppLogger.debug("show recent players");

                        ((MainActivity) m()).scheduleBackHandler();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            showAnim.setInterpolator(new OvershootInterpolator());
            showAnim.setDuration(300).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSearchContainer() {
        try {
            // The container is hidden and pendingMainSearch picks the activity page to show; the
            // flag is then reset so it applies to one opening only.
            searchContainer.setVisibility(View.INVISIBLE);
            ((MainActivity) m()).hideActionbarShadow();
            ((MainActivity) m()).setCallback((VoidCallback) null);
            if (pendingMainSearch) {
                ((MainActivity) m()).showSearchPage();
            } else {
                ((MainActivity) m()).showEnergyOrPage();
            }
            pendingMainSearch = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
