/*
 * Polls on the activity's handler to see whether the friend match can start. It checks in order: a
 * lost connection, both sides ready with matching words, time left in the window, and otherwise a
 * timeout. Both the disconnect and the timeout end in checkFriendConnection on the UI thread,
 * which picks the dialog.
 */
package ir.talbetro.boom.ui.activity;

import unnamed.AppLogger;
import unnamed.SearchFriendInnerTask9;
import unnamed.SearchFriendTask2;

/**
 * Start-game poll, as in SearchUserActivity$8: starts the match once both sides are ready with
 * the same words, and reposts itself every 200 ms for up to 30 s.
 */
public class SearchFriendActivity$9 implements Runnable {

    final SearchFriendActivity activity;

    SearchFriendActivity$9(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.disconnected) {
            this.activity.runOnUiThread(SearchFriendInnerTask9.create(this));
        } else if (this.activity.myReady && this.activity.enemyReady && this.activity.wordsMatch()) {
            AppLogger.log(this.activity.logTag, "both friends are ready. starting the match");
            this.activity.startGame();
        } else if (System.currentTimeMillis() < this.activity.monitorDeadline + 30000L) {
            // On a mismatch the master sends its words again.
            if (this.activity.myReady && this.activity.enemyReady && this.activity.isMaster) {
                this.activity.handler.post(SearchFriendTask2.create(this.activity));
            }
            // The same instance is reposted, so only one poll chain runs. finish and showEndDialog
            // stop it by clearing the handler.
            this.activity.handler.postDelayed(this, 200L);
        } else {
            this.activity.runOnUiThread(SearchFriendInnerTask9.create(this));
        }
    }

    private void checkConnection() {
        this.activity.checkFriendConnection();
    }

    public static void execute(SearchFriendActivity$9 monitor) {
        monitor.checkConnection();
    }
}
