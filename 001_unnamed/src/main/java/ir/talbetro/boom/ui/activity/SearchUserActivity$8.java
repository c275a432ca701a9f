/*
 * Game-start monitor that startGameMonitor posts 1500 ms after the countdown ends. Each run reads
 * the flags set by the socket listener. It then either ends the wait or re-posts itself in 200 ms
 * through postDelayedTracked, so cancelPending can remove it. The possible outcomes are: a
 * lost-connection dialog, a restarted search after an enemy change or leave, the game started when
 * both sides are ready with matching words, or an enemy connection check once the wait runs out.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;

import unnamed.AppLogger;
import unnamed.SoundPlayer;
import unnamed.ToastUtil;
import unnamed.VersionUtils;

public class SearchUserActivity$8 implements Runnable {

    final SearchUserActivity activity;

    SearchUserActivity$8(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Disconnection is tested first, so it wins over every other outcome. startTimedOut also
        // lets back press leave the lost-connection dialog's screen.
        if (this.activity.disconnected) {
            AppLogger.log(this.activity.logTag, "runStartGameMonitor: disconnectNotified, returning");
            this.activity.startTimedOut = true;
            this.activity.showYouLostDialog();
        } else if (this.activity.changeEnemyCalled || this.activity.enemyLeft) {
            AppLogger.log(this.activity.logTag, "runStartGameMonitor: changeEnemyCalled, returning");
            if (this.activity.enemyLeft) {
                ToastUtil.showMessage(this.activity, this.activity.getString(R.string.user_leave));
            }

            SoundPlayer.getInstance().resumeMusic(this.activity.searchingSoundId);
            // false means no cancel-game request is sent before the screen is recreated.
            SearchUserActivity.restartSearchFor(this.activity, false);
        } else {
            // monitorDeadline is the time of the first run. E.g. with a deadline of 10 000,
            // startTimedOut turns on from 25 001. If both sides are still not ready at 40 000, the
            // enemy connection is checked instead of polling again.
            long now = System.currentTimeMillis();
            if (now > this.activity.monitorDeadline + 15000L) {
                this.activity.startTimedOut = true;
            }

            if (this.activity.myReady && this.activity.enemyReady) {
                if (this.activity.wordsMatch()) {
                    AppLogger.log(this.activity.logTag, "both I & enemy are ready. starting the match");
                    this.activity.startGame();
                } else if (VersionUtils.isSupportedVersion(this.activity.enemyUser.getVersionName())) {
                    if (this.activity.isMaster) {
                        SearchUserActivity.sendWordsToEnemyFor(this.activity, this.activity.myRandomWords);
                    }
                    SearchUserActivity.postDelayedTrackedFor(this.activity, this, 200L);
                } else {
                    ToastUtil.showResource(this.activity, R.string.error_in_game_info);
                    SoundPlayer.getInstance().resumeMusic(this.activity.searchingSoundId);
                    SearchUserActivity.restartSearchFor(this.activity, true);
                }
            } else if (now < this.activity.monitorDeadline + 30000L) {
                AppLogger.log(this.activity.logTag, "runStartGameMonitor: postponing");
                SearchUserActivity.postDelayedTrackedFor(this.activity, this, 200L);
            } else {
                this.activity.runOnUiThread(() -> checkConnection());
            }
        }

    }

    public void checkConnection() {
        this.activity.checkEnemyConnection();
    }
}
