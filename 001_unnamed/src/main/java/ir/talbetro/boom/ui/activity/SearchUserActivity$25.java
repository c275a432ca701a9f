/*
 * Socket listener that connectSocket registers on GameSocketService. Its callbacks move the search
 * forward by writing the activity's package-private flags, which SearchUserActivity$8 later polls.
 * A connect event joins a room, a match stores the opponent and fetches its info, received words
 * set myReady or enemyRandomWords, and the start-game flag sets enemyReady. The other callbacks
 * cover failures: no opponent before the round ended, a dropped connection, repeated socket
 * timeouts and an opponent leaving after the match.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.model.websocket.GameEventFlag;
import ir.talbetro.boom.service.gamesocket.GameSocketService;

import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.DialogFactory;
import unnamed.GameListenerAdapter;
import unnamed.SoundPlayer;
import unnamed.ToastUtil;

public class SearchUserActivity$25 extends GameListenerAdapter {

    final SearchUserActivity activity;

    SearchUserActivity$25(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerStatusChanged(int userId, String roomKey, boolean isMaster) {
        // Once the enemy card is on screen, later match events are ignored, so the opponent shown
        // cannot be replaced.
        if (!this.activity.enemyInfoShown) {
            this.activity.disconnected = false;
            this.activity.enemyFound = true;
            this.activity.isMaster = isMaster;
            // Stops the 30-second search timeout so checkTimeout will not report a failure after
            // the match.
            this.activity.cancelTimeout();
            AppLogger.log(this.activity.logTag, "enemy found: " + userId + " in room: " + roomKey);
            // The room key is kept both on the service and in roomId; expireLastRoom prefers
            // roomId.
            GameSocketService.roomKey = roomKey;
            this.activity.enemyUserId = userId;
            this.activity.roomId = roomKey;
            SoundPlayer.getInstance().pauseMusic(this.activity.searchingSoundId);
            this.activity.showEnemyFound();
            // The opponent's info is fetched 250 ms later. On success, fetchEnemyInfo also asks
            // for the words when this side is master.
            this.activity.handler.postDelayed(() -> this.activity.fetchEnemyInfo(), 250L);
            // A late match closes the not-found dialog opened by onRoundEnd and resumes the music
            // that was paused just above.
            if (this.activity.userNotFound) {
                this.activity.userNotFound = false;
                this.activity.dismissDialog();
                SoundPlayer.getInstance().resumeMusic(this.activity.searchingSoundId);
            }
        }
    }

    @Override
    public void onRoundEnd() {
        // Shows the retry-or-exit dialog only while no opponent is matched. The old dialog is
        // dismissed first, so activeDialog tracks a single dialog.
        if (!this.activity.enemyFound && !this.activity.enemyInfoShown) {
            this.activity.userNotFound = true;
            this.activity.cancelTimeout();
            SoundPlayer.getInstance().pauseMusic(this.activity.searchingSoundId);
            this.activity.notifyEmptyResult();
            this.activity.dismissDialog();
            this.activity.activeDialog = DialogFactory.createDefaultDialog(this.activity.getSupportFragmentManager(), R.string.search_opponent, R.string.user_not_found, R.string.retry, R.string.exit, false, false, new SearchUserActivity$25$1(this));
        }
    }

    @Override
    public void onUndo() {
        // A dropped connection ends the screen: music off, disconnect after 200 ms, a toast, then
        // finish.
        SoundPlayer.getInstance().pauseMusic(this.activity.searchingSoundId);
        this.activity.notifyEmptyResult();
        this.activity.disconnectNow();
        this.activity.dismissDialog();
        ToastUtil.showResource(this.activity, R.string.connection_lost_with_server_try_again);
        this.activity.finish();
    }

    @Override
    public void onRedo() {
    }

    @Override
    public void showRandomWords(RandomWords randomWords) {
        // Stored for wordsMatch, which compares it with myRandomWords.
        this.activity.enemyRandomWords = randomWords;
    }

    @Override
    public void showRandomWordsHint(RandomWords randomWords) {
        AppLogger.log(this.activity.logTag, "received random words from other user ...");
        this.activity.myReady = true;
        // The side receiving words takes startMode 0, while fetchRandomWords gives the master 1.
        // wordsMatch requires the two modes to differ.
        randomWords.startMode = 0;
        this.activity.myRandomWords = randomWords;
        // The received words are sent back for a check after 250 ms.
        SearchUserActivity.sendRandomWordsFor(this.activity, randomWords, true);
    }

    @Override
    public void onGameEventFlag(GameEventFlag flag) {
        AppLogger.log(this.activity.logTag, "onGameFlagRecieved call: " + flag.toString());
        switch (flag) {
            case startGame:
                // Counted once. enemyReady together with myReady lets the monitor compare words
                // and start the game.
                if (!this.activity.gameStarted) {
                    this.activity.gameStarted = true;
                    this.activity.enemyReady = true;
                    AppLogger.log(this.activity.logTag, "enemy is ready.");
                }
                break;
            case startRound:
                // Passed on to GameActivity by startGame.
                this.activity.roundStarted = true;
                break;
            default:
                break;
        }

    }

    @Override
    public void onDrawingEnabledChanged(boolean enabled) {
        AppLogger.log(this.activity.logTag, "connected to socket");
        this.activity.disconnected = false;
        // On connect, socket retries are switched off. After a broken last game, its room is
        // expired first and joinRoom follows 600 ms later.
        GameSocketService.getInstance().setRetryEnabled(false);
        if (AppPreferences.isLastGameBroken(this.activity)) {
            AppLogger.info("last game was broken. expiring...");
            this.activity.expireLastRoom();
            AppPreferences.setLastGameBroken(this.activity, false);
            this.activity.handler.postDelayed(() -> this.activity.joinRoom(), 600L);
        } else {
            this.activity.joinRoom();
        }

        // Avatars are reloaded only when pins exist; loadRandomAvatars itself does nothing after
        // its first run.
        if (this.activity.avatarHolders != null && this.activity.avatarHolders.size() > 0) {
            this.activity.loadRandomAvatars();
        }

    }

    @Override
    public void onTimeout() {
        this.activity.disconnected = true;
        // Past 13 saved retries, the network is checked on the UI thread. The result lands in
        // networkListener, which shows the server-lost or offline dialog.
        if (AppPreferences.getSocketRetryCount(this.activity) > 13) {
            this.activity.runOnUiThread(() -> registerNetwork());
        }

    }

    public void registerNetwork() {
        this.activity.registerNetworkListener();
    }

    @Override
    public void onUserJoined(String roomId, int myId, String roomKey) {
        // A join event after a match is taken as the opponent leaving. The monitor then shows a
        // toast and restarts the search.
        if (this.activity.enemyFound) {
            this.activity.enemyLeft = true;
        }

    }
}
