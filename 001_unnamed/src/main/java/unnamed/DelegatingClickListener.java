/*
 * Click listener tied to one InviteFriendsDialog; each click passes the clicked view to its
 * onShareClicked, and the listener keeps no other state.
 */
package unnamed;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {
    private final InviteFriendsDialog presenter;

    private DelegatingClickListener(InviteFriendsDialog presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(InviteFriendsDialog presenter) {
        return new DelegatingClickListener(presenter);
    }

    @Override
    public void onClick(View view) {
        presenter.onShareClicked(view);
    }
}
