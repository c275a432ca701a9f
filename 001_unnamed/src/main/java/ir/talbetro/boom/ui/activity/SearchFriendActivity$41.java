/*
 * Receives the result of the internet check made when the match start stalls and turns it into the
 * matching end dialog, always through runOnUiThread.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;

import unnamed.ConnectionListener;
import unnamed.SearchFriendInnerTask41;

/**
 * Checks this device's own connection when the start stalls: online means the friend dropped,
 * offline means this side lost the room.
 */
public class SearchFriendActivity$41 implements ConnectionListener {

    final SearchFriendActivity activity;

    SearchFriendActivity$41(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Being online means the problem is on the friend's side, so the stale room is expired
        // before the dialog.
        this.activity.runOnUiThread(SearchFriendInnerTask41.create(this));
    }

    @Override
    public void onFailure() {
        this.activity.runOnUiThread(() -> this.activity.showEndDialog(R.string.connection_lost, R.string.youLostConnectionTryAgain));
    }

    /**
     * expireLastRoom also clears the stored room id, so a later search does not try to expire this
     * room again.
     */
    private void onFriendLost() {
        this.activity.expireLastRoom();
        this.activity.showEndDialog(R.string.connection_lost, R.string.enemyLostConnectionTryAgain);
    }

    public static void execute(SearchFriendActivity$41 listener) {
        listener.onFriendLost();
    }
}
