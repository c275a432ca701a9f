/*
 * Runnable that keeps one View and, when run, hands it to SendFriendRequestDialog.bounceIn; that
 * dialog posts it on its freshly inflated root view.
 */
package unnamed;

import android.view.View;

// lambda
final class BounceInFriendDialogRunnable implements Runnable {
    private final View view;

    private BounceInFriendDialogRunnable(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new BounceInFriendDialogRunnable(view);
    }

    @Override
    public void run() {
        SendFriendRequestDialog.bounceIn(this.view);
    }
}
