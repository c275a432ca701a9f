/*
 * Click listener that passes each click to InviteFriendsDialog.onShareClicked; bindViews and
 * showEmptyState each attach one.
 */
package unnamed;

import android.view.View;
final class InviteShareClickBridge implements View.OnClickListener {
    private final InviteFriendsDialog host;

    private InviteShareClickBridge(InviteFriendsDialog host) {
        this.host = host;
    }

    public static View.OnClickListener create(InviteFriendsDialog host) {
        return new InviteShareClickBridge(host);
    }

    @Override
    public void onClick(View clickedView) {
        host.onShareClicked(clickedView);
    }
}
