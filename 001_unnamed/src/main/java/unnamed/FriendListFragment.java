/*
 * Shows the signed-in user's friends as a paged list fetched from the server, and keeps a local
 * Friend table that search and empty-query views read from. onCreateView restores saved list
 * state, registers with EventBus and calls bindViews. bindViews either replays the kept friends
 * into the adapter or resets to page zero and calls loadFriendPage. Each successful page updates
 * the stored profile's friend count, appends users, rewrites the local table and advances
 * currentPage until the server's page total is reached. The search box filters the local table on
 * every keystroke. Bus events add a friend or mark the list stale through needsReload.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.paging.listview.PagingListView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Friend;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends TitledFragment {

    /**
     * Paging list whose row 0 is the header container added in bindViews; its load-more callback
     * drives later pages.
     */
    PagingListView resultList;
    ProgressView loadingScreen, horizontalProgressBar;
    NoDataPage noDataPage;
    private LinearLayout searchContainer;
    private EditText searchInput;
    private RelativeLayout headerContainer;

    /**
     * Sent as the page size with every friends request.
     */
    private final int pageSize = 15;
    /**
     * Zero-based index of the next page to request, which also counts pages already loaded; 0
     * means nothing has arrived yet, and onPagingLoadMore relies on that.
     */
    int currentPage = 0;
    FriendListAdapter adapter;
    /**
     * Users kept across view recreation: restored from saved state, replaced by the adapter's
     * users in onPause and extended with each fetched page; bindViews replays it instead of
     * fetching when non-empty.
     */
    List<UserSerializer> friends = new ArrayList<>();
    /**
     * Cleared once the server's page total is reached; saved and restored with the list so a
     * replayed list keeps its paging state.
     */
    boolean hasMoreItems = true;
    /**
     * Set by friendListChanged so the next bindViews fetches again even though friends is
     * non-empty; both request callbacks clear it.
     */
    boolean needsReload = false;

    /**
     * True while a count view sits inside headerContainer; set by showHeaderCount and cleared by
     * clearHeaderView.
     */
    private boolean headerShown = false;
    /**
     * Chooses the title and the extra toolbar setup; read in onCreateView, onStop and
     * getTitleResId.
     */
    private boolean standalone = false;


    /**
     * Must be called before the view is created for the toolbar setup in onCreateView to apply.
     */
    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The "friendHelpDialog" preference decides both the help toggle on the activity and
        // whether the help dialog pops up automatically.
        final boolean showHelp = AppPreferences.getFlag(m(), "friendHelpDialog");

        // Keys match those written in onSaveInstanceState; a restored non-empty list lets
        // bindViews skip the network.
        if (savedInstanceState != null) {
            friends = (List<UserSerializer>) savedInstanceState.getSerializable("listItem");
            hasMoreItems = savedInstanceState.getBoolean("hasMoreItem");
            currentPage = savedInstanceState.getInt("currentPage");
        }

        View fView = inflater.inflate(R.layout.fragment_friend_list, container, false);

        if (this.standalone) {
            ((MainActivity) m()).showToolbar();
            ((MainActivity) m()).setCloseButton();
        }

        ((MainActivity) m()).setHelpActive(showHelp);

        // Registers for the @Subscribe events only if not registered yet, since onCreateView can run
        // again for the same fragment; onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The dialog is posted 2500 ms after the view is built; showHelp then resets the flag.
        if (showHelp) {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHelpDialog();
                    }
                }, 2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after the restore above, because bindViews chooses between replaying and fetching
        // from the size of friends.
        bindViews(fView);

        return fView;
    }

    /**
     * Calls the subscriber directly, so the help dialog shows the same way as when a ShowHelpEvent
     * arrives on the bus.
     */
    final void showHelpDialog() {
        showHelp(new ShowHelpEvent());
    }

    /**
     * Also reached through EventBus while registered; it resets the "friendHelpDialog" flag before
     * showing the dialog.
     */
    @Subscribe
    public void showHelp(ShowHelpEvent helpEvent) {
        try {
            AppPreferences.resetFlag(m(), "friendHelpDialog");
            ((MainActivity) m()).showMessageDialog(R.string.helpDialogTitle, R.string.friend_list_help);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View fView) {


        loadingScreen = (ProgressView) fView.findViewById(R.id.loading_screen);


        adapter = new FriendListAdapter(m());
        resultList = (PagingListView) fView.findViewById(R.id.resultList);

        // An empty RelativeLayout is added as a header before setAdapter; it always occupies the
        // first row, which is why click positions are shifted by one.
        try {
            headerContainer = new RelativeLayout(m());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            headerContainer.setLayoutParams(lp);
            headerContainer.setGravity(RelativeLayout.CENTER_IN_PARENT);
            resultList.addHeaderView(headerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                onFriendItemClick(parent, view, position, id);

            }
        });

        horizontalProgressBar = (ProgressView) fView.findViewById(R.id.horizontalProgressBar);

        noDataPage = (NoDataPage) fView.findViewById(R.id.noDataPage);


        // Later pages load only through this callback; the first page comes from the else branch
        // below or from retryLoad.
        resultList.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {

                onPagingLoadMore();
            }
        });



        searchContainer = (LinearLayout) fView.findViewById(R.id.searchContainer);
        searchInput = (EditText) fView.findViewById(R.id.edtSearchFriends);


        // The watcher reads the local Friend table, not the server.
        searchInput.addTextChangedListener(searchWatcher);


        // Replay path: the kept users go back into a cleared adapter with the restored
        // hasMoreItems, and both progress bars are hidden, so no request is made.
        if (friends.size() > 0 && !needsReload) {

            try {

                adapter.clearUsers();
                resultList.setAdapter(adapter);
                resultList.setHasMoreItems(true);
                resultList.setVisibility(View.VISIBLE);
                noDataPage.setVisibility(View.INVISIBLE);
                hideProgress(horizontalProgressBar);
                hideProgress(loadingScreen);
                resultList.onFinishLoading(hasMoreItems, friends);
                showSearchContainer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fresh path: page index and adapter are reset before the first request so page 0 also
            // clears the local table.
            currentPage = 0;
            adapter.clearUsers();
            adapter.notifyDataSetChanged();
            resultList.setAdapter(adapter);

            resultList.setHasMoreItems(true);
            loadFriendPage();
        }
    }

    /**
     * Maps a clicked list position to an adapter row; with the header present, position 3 opens
     * the user at adapter index 2.
     */
    private void onFriendItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // the header container added in bindViews takes the first row, shown or empty
            if (resultList.getHeaderViewsCount() > 0) {
                ((MainActivity) m()).openUserProfile(false, adapter.getUserAt(position - 1).getId());
            } else
                ((MainActivity) m()).openUserProfile(false, adapter.getUserAt(position).getId());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignored while currentPage is 0, so paging cannot race the first request, and once
     * hasMoreItems is false after the last page.
     */
    final void onPagingLoadMore() {
        if (currentPage > 0 && hasMoreItems) {
            loadFriendPage();
        }
    }

    /**
     * Builds the empty-list page but leaves it invisible; callers make it visible after hiding the
     * list.
     */
    final void showNoFriendsPage() {


        noDataPage.resetButton();
        noDataPage.resetSecondButton();

        noDataPage.setText(R.string.no_friend);
        noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_material)));
        noDataPage.setIcon(R.string.icon_material_friend);

        // The primary button appears only while advanced search is enabled; the second button's
        // tint also changes with that setting.
        if (!AppPreferences.isAdvanceSearchDisabled(m())) {
            noDataPage.setButtonText(a(R.string.find_friend_advance));
            noDataPage.setButtonBackground(R.drawable.popup_btn_green_bg);
            noDataPage.setPulseAnimation(noDataPage.getButton());

            noDataPage.setSecondButtonImage(n(), n().getColor(R.color.gray135));
        } else {
            noDataPage.hideButton();
            noDataPage.setSecondButtonImage(n(), n().getColor(R.color.app_green2));

        }

        noDataPage.setSecondButtonText(a(R.string.find_friend));
        noDataPage.showSecondButton();

        noDataPage.setVisibility(View.INVISIBLE);
        noDataPage.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFindFriendClicked(v);
            }
        });

        noDataPage.setSecondOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondaryButtonClicked(v);
            }
        });

    }

    private void onFindFriendClicked(View v) {
        ((MainActivity) m()).openAdvancedSearch(false);
    }

    private void onSecondaryButtonClicked(View v) {
        ((MainActivity) m()).openFriendSearch(true);
    }

    /**
     * Fades the search bar in only when it is not already visible; visibility is set when the
     * animation starts so the fade is seen.
     */
    final void showSearchContainer() {
        try {

            if (searchContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.FadeIn).withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                        try {

                            searchContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500).playOn(searchContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts local Friend rows to UserSerializer and replaces the adapter contents with them;
     * append goes into onFinishLoading's first argument, the slot loadFriendPage fills with true.
     */
    private void showFriendList(List<Friend> friends, boolean append) {

        List<UserSerializer> uList = new ArrayList<>();

        try {


            for (Friend f : friends) {

                uList.add(f.convertFriendModel());
            }

            // The adapter is emptied and reattached before the rows are loaded, so search results
            // replace rather than extend the list.
            adapter.clearUsers();
            resultList.setAdapter(adapter);
            resultList.setVisibility(View.VISIBLE);
            noDataPage.setVisibility(View.INVISIBLE);
            resultList.onFinishLoading(append, uList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty or null text adds nothing; callers run clearHeaderView first so at most one count view
     * sits in the container.
     */
    private void showHeaderCount(String text) {
        if (TextUtils.isEmpty(text))
            return;
        try {
            LayoutInflater inflater = (LayoutInflater) m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View header = inflater.inflate(R.layout.header_friend_list, null);
            headerContainer.setGravity(Gravity.CENTER);
            headerContainer.addView(header);
            adapter.notifyDataSetChanged();
            TextView txtTotalCount = (TextView) header.findViewById(R.id.txtTotalCount);

            txtTotalCount.setText(text);
            headerShown = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the count view but keeps the empty header container in the list, where it still
     * takes the first row; headerShown drops to false.
     */
    final void clearHeaderView() {

        try {

            // With no header views registered there is nothing to clear.
            if (resultList.getHeaderViewsCount() > 0) {
                try {
                    headerContainer.removeAllViews();
                    adapter.notifyDataSetChanged();
                    headerShown = false;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a friend pushed from elsewhere; a null friend or a not-yet-built adapter is ignored.
     */
    @Subscribe
    public void addNewFriendToList(NewFriendEvent newFriend) {
        try {
            if (adapter != null && newFriend.getNewFriend() != null) {
                adapter.addUser(newFriend.getNewFriend());
                resultList.setVisibility(View.VISIBLE);
                showSearchContainer();
                noDataPage.setVisibility(View.INVISIBLE);


                clearHeaderView();

                // The header count comes from the stored profile, not the adapter size; this
                // method does not change the stored count.
                Profile pData = BoomDatabase.getInstance().getProfile();
                if (pData.getFriendCount() > 0) {
                    showHeaderCount(a(R.string.friend_count_header, NumberFormatter.format(String.valueOf(pData.getFriendCount()))));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only sets needsReload; the refetch happens the next time bindViews runs.
     */
    @Subscribe
    public void friendListChanged(FriendEvent holder) {
        try {
            // 238 marks the stored friend list as stale
            if (holder.getValue() == 238) {

                AppLogger.log("Data changed , must be load again . . .");
                needsReload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the adapter's users so a recreated view can replay them without a request.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            friends = adapter.getUsers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers again because onStop unregisters on every stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters on every stop; onStart and onCreateView register again when needed.
        EventBus.getDefault().unregister(this);

        try {
            if (standalone)
                ((MainActivity) m()).hideBackButtonBackground();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the keys read in onCreateView; the cast needs the adapter's user list to be
     * Serializable, and any failure is only printed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);


        try {
            outState.putSerializable("listItem", (Serializable) adapter.getUsers());
            outState.putBoolean("hasMoreItem", hasMoreItems);
            outState.putInt("currentPage", currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Running counter across all pages, used only in log output.
     */
    int loadedUserCount = 1;

    @Override
    public int getTitleResId() {
        return (standalone ? R.string.friends_list : R.string.friends);
    }

    /**
     * Does nothing unless the activity reports a login, and returns early while a request is
     * already in flight.
     */
    final void loadFriendPage() {

        if (((MainActivity) m()).checkLoggedIn()) {

            if (loading)
                return;

            loading = true;

            // The full-screen spinner is used for the first page and the horizontal bar for later
            // pages.
            if (currentPage == 0) {
                noDataPage.setVisibility(View.INVISIBLE);
                showProgress(loadingScreen);
            } else {
                showProgress(horizontalProgressBar);
            }


            // Asks for page currentPage of size pageSize; both callbacks clear loading and
            // needsReload first.
            BoomApiClient.getMainInstance().getFriendsList(currentPage, pageSize, new Callback<FriendListResponse>() {
                @Override
                public void success(FriendListResponse friendListResponse, Response response) {

                    handleFriendList(friendListResponse, response);
                }


                void handleFriendList(final FriendListResponse data, final Response response) {
                    loading = false;
                    needsReload = false;

                    try {


                        // The rest of the handling happens only when the response carries a user
                        // list.
                        if (data.getData() != null) {

                            clearHeaderView();

                            // The server's totalCount overwrites the stored profile count, which
                            // then drives the header text.
                            Profile pData = BoomDatabase.getInstance().getProfile();
                            pData.setFriendCount(data.getTotalCount());
                            BoomDatabase.getInstance().updateProfile(pData);

                            if (pData.getFriendCount() > 0) {
                                clearHeaderView();
                                showHeaderCount(a(R.string.friend_count_header, NumberFormatter.format(String.valueOf(pData.getFriendCount()))));
                            }


                            hideProgress(loadingScreen);
                            hideProgress(horizontalProgressBar);
                            resultList.setVisibility(View.VISIBLE);
                            noDataPage.setVisibility(View.INVISIBLE);
                            // A non-empty page is appended and copied into friends.
                            if (data.getData() != null && data.getData().size() != 0) {


                                resultList.onFinishLoading(true, data.getData());
                                friends.addAll(data.getData());

                                if (currentPage == 0) {
                                    // The local table is wiped only on the first page, before this
                                    // page is saved, so a fresh load rebuilds it instead of adding
                                    // to old rows.
                                    BoomDatabase.getInstance().clearTable(Friend.class);
                                }
                                showSearchContainer();


                                // Incremented before the page-total check; with totalPage 3, the
                                // third page makes currentPage 3, 3 <= 3 stops paging.
                                currentPage++;
                                for (UserSerializer user : data.getData()) {

                                    BoomDatabase.getInstance().saveFriend(new Friend(user.getId(), user.getFullName(), user.getAvatarLink(), user.getStateAndTownName(), user.getAge(), user.getSex(), user.getLastSeen()));
                                    AppLogger.log("count : " + loadedUserCount + " | user id : " + user.getId());
                                    loadedUserCount++;
                                }





                                if (data.getTotalPage() <= currentPage) {
                                    resultList.setHasMoreItems(false);
                                    hasMoreItems = false;

                                }


                            } else {


                                // An empty first page means the user has no friends; an empty
                                // later page just stops paging.
                                if (currentPage == 0) {
                                    resultList.setHasMoreItems(false);
                                    resultList.setVisibility(View.INVISIBLE);
                                    showNoFriendsPage();
                                    noDataPage.setVisibility(View.VISIBLE);

                                } else {
                                    resultList.setHasMoreItems(false);
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Failure stops paging; the error page with a retry button appears only when the
                // adapter holds no rows, so rows already shown stay visible.
                @Override
                public void failure(RetrofitError error) {
                    loading = false;
                    needsReload = false;
                    hideProgress(loadingScreen);
                    hideProgress(horizontalProgressBar);

                    try {

                        resultList.setHasMoreItems(false);

                        if (adapter.getCount() == 0) {
                            noDataPage.setVisibility(View.VISIBLE);
                            noDataPage.setText(R.string.error_notification);
                            noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
                            noDataPage.setIcon(R.string.icon_warning);
                            noDataPage.setButtonText(a(R.string.retry));
                            noDataPage.setButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    retryLoad(v);
                                }
                            });
                            noDataPage.hideSecondButton();
                            noDataPage.showButton();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Starts over from page 0 with an emptied adapter, like the fresh path in
                // bindViews.
                void retryLoad(View v) {

                    currentPage = 0;
                    adapter.clearUsers();
                    resultList.setAdapter(adapter);
                    resultList.setHasMoreItems(true);
                    loadFriendPage();
                }
            });
        }
    }


    /**
     * Progress helpers print and swallow any error, so a missing view never interrupts loading.
     */
    private void showProgress(ProgressView progressView) {
        try {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress(ProgressView progressView) {

        try {
            progressView.stop();
            progressView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * In-flight guard: set in loadFriendPage, cleared by both request callbacks.
     */
    boolean loading = false;

    /**
     * Only onTextChanged acts; each change queries the local table synchronously.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().length() > 0) {

                List<Friend> fData = BoomDatabase.getInstance().searchFriends(s.toString());

                if (fData != null && fData.size() > 0) {

                    showFriendList(fData, false);
                    String str = s.toString();
                    String finalStr = "";
                    // Queries under 6 characters appear whole in the header; longer ones are cut
                    // to 5, so "abcdefgh" shows as "abcde...".
                    if (str.length() < 6) {
                        finalStr = NumberFormatter.format(String.valueOf(fData.size()) + " ") + a(R.string.search_result_count) + "\"" + str + "\"";
                    } else {

                        String tmp = str.substring(0, 5);

                        finalStr = NumberFormatter.format(String.valueOf(fData.size()) + " ") + a(R.string.search_result_count) + "\"" + tmp + "...\"";
                    }
                    clearHeaderView();
                    showHeaderCount(finalStr);

                } else {

                    // No local match hides both buttons and shows a not-found message instead of
                    // the list.
                    noDataPage.hideButton();
                    noDataPage.hideSecondButton();
                    noDataPage.setText(R.string.no_friend_found_with_name);
                    noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
                    noDataPage.setIcon(R.string.icon_warning);
                    noDataPage.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.INVISIBLE);
                }
            } else {

                // Empty text restores the whole local table, and the header shows its row count
                // rather than the profile's server total.
                List<Friend> fData = BoomDatabase.getInstance().getFriends();


                if (fData.size() > 0) {

                    showFriendList(fData, hasMoreItems);
                    clearHeaderView();
                    showHeaderCount(a(R.string.friend_count_header, NumberFormatter.format(String.valueOf(fData.size()))));
                } else {

                    // With no local rows the search bar is hidden too, leaving only the empty-list
                    // page.
                    clearHeaderView();
                    searchContainer.setVisibility(View.INVISIBLE);
                    resultList.setVisibility(View.INVISIBLE);
                    showNoFriendsPage();
                    noDataPage.setVisibility(View.VISIBLE);
                }


            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
