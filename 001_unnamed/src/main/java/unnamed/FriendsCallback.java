/*
 * Handles the Retrofit reply to the invited-list page request that InviteFriendsDialog.loadFriends
 * sends, writing straight into that dialog's package fields. Both the success and failure paths
 * clear the dialog's loadingFriends guard, so another page can be requested afterward. A non-empty
 * page is appended and advances pageIndex, and an empty first page shows the empty state. A
 * failure while nothing is listed turns the no-data page into an error view with a retry button.
 * onRetryClicked resets paging to page 0 and starts a new request.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.FriendListResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class FriendsCallback implements Callback {
    final InviteFriendsDialog dialog;

    FriendsCallback(InviteFriendsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void success(Object friendListResponse, Response response) {
        this.onFriendsLoaded((FriendListResponse) friendListResponse, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // The guard is cleared first, so a later scroll or retry can send a new request even if
        // the UI updates below throw.
        this.dialog.loadingFriends = false;
        this.dialog.hideProgress(this.dialog.emptyLoadingBar);
        this.dialog.hideProgress(this.dialog.loadingBar);

        try {
            // Paging stops after any failure; a retry button is offered only on the error page
            // below.
            this.dialog.listView.setHasMoreItems(false);
            // The error page replaces the list only when nothing has loaded yet. After an earlier
            // page succeeded, the friends already listed stay visible.
            if (this.dialog.listView.getCount() == 0) {
                // 0 is View.VISIBLE; the 4 and 8 used in this file are View.INVISIBLE and
                // View.GONE.
                this.dialog.noDataPage.setVisibility(0);
                this.dialog.noDataPage.resetSecondButton();
                this.dialog.noDataPage.setText(R.string.error_notification);
                this.dialog.noDataPage.setIconTypeface(Typeface.createFromAsset(this.dialog.getActivity().getAssets(), this.dialog.getString(R.string.font_icon_fontawsome)));
                this.dialog.noDataPage.setIcon(R.string.icon_warning);
                this.dialog.noDataPage.setButtonText(this.dialog.getString(R.string.retry));
                this.dialog.noDataPage.setCustomButtonIcon(R.string.icon_refresh);
                this.dialog.noDataPage.setIconSize(this.dialog.getResources().getDimensionPixelSize(R.dimen.icon_font_xxlarge));
                this.dialog.noDataPage.setButtonClickListener(DelegatingViewClickListener.create(this));
                this.dialog.noDataPage.hideSecondButton();
                this.dialog.noDataPage.showButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onFriendsLoaded(FriendListResponse friendListResponse, Response response) {
        this.dialog.loadingFriends = false;

        try {
            // With null data nothing below runs, so the progress bars and the no-data page keep
            // their current state.
            if(friendListResponse.getData() != null) {
                this.dialog.hideProgress(this.dialog.emptyLoadingBar);
                this.dialog.hideProgress(this.dialog.loadingBar);
                this.dialog.listView.setVisibility(0);
                this.dialog.noDataPage.setVisibility(4);
                if(friendListResponse.getData() != null && friendListResponse.getData().size() != 0) {
                    this.dialog.listView.a(true, friendListResponse.getData());
                    // friends accumulates every loaded page, so bindViews can rebuild the list
                    // without refetching when the view is recreated.
                    this.dialog.friends.addAll(friendListResponse.getData());
                    this.dialog.invitedCountText.setText(NumberFormatter.format(friendListResponse.getTotalCount()));
                    this.dialog.dividerContainer.setVisibility(0);
                    // Worked example: with getTotalPage() 3, pages 0, 1 and 2 raise pageIndex to
                    // 1, 2 and 3. Only after the third page does 3 <= 3 hold, which ends paging.
                    ++this.dialog.pageIndex;
                    if(friendListResponse.getTotalPage() <= this.dialog.pageIndex) {
                        this.dialog.listView.setHasMoreItems(false);
                        this.dialog.hasMorePages = false;
                    }
                } else if(this.dialog.pageIndex == 0) {
                    this.dialog.listView.setHasMoreItems(false);
                    this.dialog.listView.setVisibility(4);
                    this.dialog.dividerContainer.setVisibility(8);
                    this.dialog.showEmptyState();
                    // This must come after showEmptyState, which leaves the page INVISIBLE with
                    // its button hidden.
                    this.dialog.noDataPage.setVisibility(0);
                } else {
                    this.dialog.listView.setHasMoreItems(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts from page 0: the adapter is cleared and reattached and paging is re-enabled before
     * loadFriends runs. Because pageIndex is 0, loadFriends then shows the full-screen loader.
     */
    final void onRetryClicked(View view) {
        this.dialog.pageIndex = 0;
        this.dialog.adapter.clearFriends();
        this.dialog.listView.setAdapter(this.dialog.adapter);
        this.dialog.listView.setHasMoreItems(true);
        this.dialog.loadFriends();
    }
}
