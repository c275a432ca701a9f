/*
 * Retry handler of the server-lost dialog, wired to its negative button. If enemy info is loaded,
 * the screen is recreated. Otherwise it reconnects, resumes the music, and calls connectSocket
 * again 1200 ms later as a tracked runnable that cancelPending can drop.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.DialogCallback;
import unnamed.SoundPlayer;

public class SearchUserActivity$6 extends DialogCallback {

    final SearchUserActivity activity;

    SearchUserActivity$6(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        if (this.activity.userInfoLoaded) {
            this.activity.recreateActivity();
        } else {
            this.activity.connectSocket();
            SoundPlayer.getInstance().resumeMusic(this.activity.searchingSoundId);
            SearchUserActivity.postDelayedTrackedFor(this.activity, () -> this.activity.connectSocket(), 1200L);
        }

    }
}
