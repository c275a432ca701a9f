/*
 * Click listener tied to one FriendsCallback; each click passes the clicked view to its
 * onRetryClicked, and the listener keeps no other state.
 */
package unnamed;

import android.view.View;

final class DelegatingViewClickListener implements View.OnClickListener {
    private final FriendsCallback owner;

    private DelegatingViewClickListener(FriendsCallback owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(FriendsCallback owner) {
        return new DelegatingViewClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onRetryClicked(view);
    }
}
