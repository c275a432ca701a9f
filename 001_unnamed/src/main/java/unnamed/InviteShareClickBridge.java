package unnamed;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Share-button listener that forwards the clicked view to onShareClicked, which plays a squeeze
 * animation before sharing.
 */
final class InviteShareClickBridge implements View.OnClickListener {
    private final InviteFriendsDialog host;

    private InviteShareClickBridge(InviteFriendsDialog host) {
        this.host = host;
    }

    public static View.OnClickListener create(InviteFriendsDialog host) {
        return new InviteShareClickBridge(host);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View clickedView) {
        host.onShareClicked(clickedView);
    }
}
