/*
 * Full-screen dialog fragment listing the user's invited entries, loaded page by page from
 * BoomApiClient.getInvitedList with 15 entries per request. loadFriends sends a request, and
 * FriendsCallback writes the result back into this fragment's package fields. Those fields,
 * pageIndex, hasMorePages, friends and loadingFriends, together decide whether another page may be
 * requested. The list view asks for more through PagingListener, which calls onLoadMore. Loaded
 * entries stay in friends, so a recreated view is refilled from memory instead of through a new
 * request.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.paging.listview.PagingListView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsDialog extends FullscreenDialogFragment {
    ProgressView loadingBar;
    ProgressView emptyLoadingBar;
    TextView invitedCountText;
    NoDataPage noDataPage;
    FriendsAdapter adapter;
    FrameLayout dividerContainer;
    PagingListView listView;
    private final int pageSize = 15;
    /**
     * Next page to request, counted from 0. FriendsCallback raises it after each non-empty page;
     * onRetryClicked and the empty branch of bindViews reset it.
     */
    int pageIndex = 0;
    /**
     * FriendsCallback clears this once getTotalPage() <= pageIndex, after which onLoadMore no
     * longer loads.
     */
    boolean hasMorePages = true;
    /**
     * Every entry loaded so far, appended page by page by FriendsCallback. It outlives the view,
     * so bindViews can refill the list from it.
     */
    List<UserSerializer> friends = new ArrayList<>();
    /**
     * In-flight guard: loadFriends sets it and both FriendsCallback paths clear it, so a new
     * request waits until the previous one has answered.
     */
    boolean loadingFriends = false;

    public InviteFriendsDialog() {
    }

    /**
     * Static, so ViewPostRunnable can call it with only the root view.
     */
    static void playEntranceAnimation(View view) {
        YoYo.with(Techniques.BounceInUp).playOn(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_invite_friends, container);
        // bindViews runs only while the fragment is attached. Its errors are printed, so the root
        // view is still returned.
        if (this.isAdded()) {
            try {
                this.bindViews(root);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Posted so the bounce-in starts after the root view has been attached.
            root.post(ViewPostRunnable.create(root));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Binds every view reference that FriendsCallback uses, so those fields stay null until this
     * runs. The description text is formatted with the profile id after a fixed prefix. If friends
     * already holds data, the list is rebuilt from it without a request; otherwise paging starts
     * from page 0 through loadFriends.
     */
    private void bindViews(View root) {
        ((TextView) root.findViewById(R.id.invite_description)).setText(this.getString(R.string.invite_description, new Object[]{"BOOM" + BoomDatabase.getInstance().getProfile().getId()}));
        ((TextView) root.findViewById(R.id.invite_share_button)).setOnClickListener(InviteShareClickBridge.create(this));
        this.invitedCountText = (TextView) root.findViewById(R.id.total_invited_count);
        this.loadingBar = (ProgressView) root.findViewById(R.id.horizontalProgressBar);
        this.emptyLoadingBar = (ProgressView) root.findViewById(R.id.loading_screen);
        this.adapter = new FriendsAdapter(this.getActivity());
        this.listView = (PagingListView) root.findViewById(R.id.resultList);
        this.dividerContainer = (FrameLayout) root.findViewById(R.id.divider_container);
        this.listView.setAdapter(this.adapter);
        this.noDataPage = (NoDataPage) root.findViewById(R.id.noDataPage);
        this.listView.setPagingableListener(PagingListener.create(this));
        // friends is non-empty only when this fragment instance loaded pages before its view was
        // recreated.
        if (this.friends.size() > 0) {
            try {
                this.adapter.clearFriends();
                this.listView.setAdapter(this.adapter);
                this.listView.setHasMoreItems(true);
                this.listView.setVisibility(0);
                this.dividerContainer.setVisibility(0);
                this.noDataPage.setVisibility(4);
                this.hideProgress(this.loadingBar);
                this.hideProgress(this.emptyLoadingBar);
                // pageIndex is kept in this branch, so the next load requests the page after the
                // cached ones.
                this.listView.a(this.hasMorePages, this.friends);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.pageIndex = 0;
            this.adapter.clearFriends();
            this.adapter.notifyDataSetChanged();
            this.listView.setAdapter(this.adapter);
            this.listView.setHasMoreItems(true);
            this.loadFriends();
        }

        root.findViewById(R.id.closeButton).setOnClickListener(new InviteCloseClickListener(this, root));
    }

    final void shareInvite() {
        ActivityNavigator.openShareChooser(this.getActivity());
    }

    /**
     * Both the share button and the empty-state button reach this through InviteShareClickBridge.
     */
    void onShareClicked(View view) {
        ViewAnimations.squeezeBounce(view, DelegatingRunnable.create(this));
    }

    final void onLoadMore() {
        // Once the last page has arrived, load requests are ignored; loadFriends adds its own
        // login and in-flight checks.
        if (this.hasMorePages) {
            this.loadFriends();
        }

    }

    /**
     * Prepares the no-data page for the case of no invites, but leaves it INVISIBLE with its
     * button hidden. FriendsCallback makes it visible afterward.
     */
    final void showEmptyState() {
        this.noDataPage.resetButton();
        this.noDataPage.resetSecondButton();
        this.noDataPage.setText(R.string.no_invited_friend);
        if (ViewUtils.isSmallScreen(this.getActivity())) {
            this.noDataPage.setTitleTopPadding(0);
        } else {
            this.noDataPage.setTitleTopPadding(this.getResources().getDimensionPixelSize(R.dimen.global_padding_large));
        }

        this.noDataPage.setIcon(R.string.icon_cartooni_friend_invite);
        this.noDataPage.setIconSize(this.getResources().getDimensionPixelSize(R.dimen.icon_font_xxlarge));
        Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), this.getString(R.string.font_icon_cartoony));
        this.noDataPage.setIconTypeface(tf);
        this.noDataPage.setButtonText(this.getString(R.string.invite_friend));
        this.noDataPage.setButtonBackground(R.drawable.popup_btn_green_bg);
        this.noDataPage.setPulseAnimation(this.noDataPage.getButton());
        this.noDataPage.setVisibility(4);
        this.noDataPage.hideButton();
        this.noDataPage.setButtonClickListener(InviteShareClickBridge.create(this));
    }

    void onInviteShareClicked(View view) {
        ActivityNavigator.openShareChooser(this.getActivity());
    }

    final void loadFriends() {
        // Guests never send a request, and a call made while a request is pending is dropped, for
        // example a scroll-triggered load during a retry.
        if (this.isLoggedIn() && !this.loadingFriends) {
            this.loadingFriends = true;
            // The first page uses the full-screen loader and hides the no-data page. Later pages
            // use the horizontal bar, so the friends already listed stay visible.
            if (this.pageIndex == 0) {
                this.noDataPage.setVisibility(4);
                this.showProgress(this.emptyLoadingBar);
            } else {
                this.showProgress(this.loadingBar);
            }

            // Requests page pageIndex with 15 entries; for example, pageIndex 2 asks for the third
            // page.
            BoomApiClient.getMainInstance().getInvitedList(this.pageIndex, 15, new FriendsCallback(this));
        }

    }

    public boolean isLoggedIn() {
        return !BoomDatabase.getInstance().getProfile().isGuest();
    }

    /**
     * Makes the bar VISIBLE and starts it. Any exception, such as a null bar before bindViews has
     * run, is printed and ignored.
     */
    private void showProgress(ProgressView progressBar) {
        try {
            progressBar.setVisibility(0);
            progressBar.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the bar before hiding it and leaves it INVISIBLE, so its layout space stays reserved.
     */
    void hideProgress(ProgressView progressBar) {
        try {
            progressBar.stop();
            progressBar.setVisibility(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter over BaseListAdapter's items, where each entry is a UserSerializer. Rows are
     * recycled through FriendViewHolder tags.
     */
    class FriendsAdapter extends BaseListAdapter {
        private Context context;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return this.getFriend(position);
        }

        private FriendsAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        public UserSerializer getFriend(int position) {
            return (UserSerializer) this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Requires a non-null id; the Integer is widened to long.
            return (long) ((UserSerializer) this.items.get(position)).getId().intValue();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FriendsAdapter.FriendViewHolder holder;
            View row = view;
            try {
                // A new row is inflated and tagged with its holder only when there is no view to
                // recycle; a recycled row reuses its tag.
                if (view == null) {
                    row = this.inflater.inflate(R.layout.row_invited_list, parent, false);
                    holder = new FriendsAdapter.FriendViewHolder(row);
                    row.setTag(holder);
                } else {
                    holder = (FriendsAdapter.FriendViewHolder) view.getTag();
                }

                UserSerializer friend = this.getFriend(position);
                if (!TextUtils.isEmpty(friend.getAvatarLink())) {
                    AvatarLoader.loadPicHolderImageDefault(this.context, holder.avatar, friend.getAvatarLink(), friend.getSex());
                } else {
                    holder.avatar.clearImage();
                    holder.avatar.showDefaultAvatar();
                }

                // Leading right-to-left mark keeps the name and age in right-to-left order
                holder.nameText.setText("\u200f" + friend.getDisplayName() + "\u060c " + NumberFormatter.format(String.valueOf(friend.getAge())));
                // Rows alternate backgrounds: even positions such as 0 and 2 are transparent, and
                // odd ones such as 1 get white_trans_light.
                if (position % 2 == 0) {
                    holder.row.setBackgroundResource(R.color.transparent);
                } else {
                    holder.row.setBackgroundResource(R.color.white_trans_light);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return row;
        }

        public void clearFriends() {
            try {
                // Tolerates a null items list and still notifies the list so it redraws.
                if (this.items != null) {
                    this.items.clear();
                }

                this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        class FriendViewHolder {
            public TextView nameText;
            public PicHolder avatar;
            ViewGroup row;

            public FriendViewHolder(View view) {
                this.row = (ViewGroup) view.findViewById(R.id.rankingListItem_root);
                this.avatar = (PicHolder) view.findViewById(R.id.userImage);
                this.nameText = (TextView) view.findViewById(R.id.userName);
            }
        }
    }
}
