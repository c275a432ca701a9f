/*
 * Close-button listener for SendFriendRequestDialog: each click calls dismissDialog with the
 * clicked view, which ignores that view and calls b() only when r() is true.
 */
package unnamed;

import android.view.View;

// lambda
final class FriendDialogCloseClickListener implements View.OnClickListener {
    private final SendFriendRequestDialog target;

    private FriendDialogCloseClickListener(SendFriendRequestDialog sendFriendRequestDialog) {
        this.target = sendFriendRequestDialog;
    }

    public static View.OnClickListener create(SendFriendRequestDialog sendFriendRequestDialog) {
        return new FriendDialogCloseClickListener(sendFriendRequestDialog);
    }

    @Override
    public void onClick(View view) {
        this.target.dismissDialog(view);
    }
}
