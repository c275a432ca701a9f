/*
 * Routes game-socket callbacks into the friend-match screen's state flags, which joinFriend and
 * the start poll read. The connect callback triggers the join, and the room callback records the
 * friend, the master role and the room key. The word callbacks fill the two RandomWords that the
 * poll compares, and the startGame flag marks the friend ready. A timeout only marks the screen
 * disconnected until the stored socket retry count passes 13.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.model.websocket.GameEventFlag;
import ir.talbetro.boom.service.gamesocket.GameSocketService;

import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.GameListenerAdapter;
import unnamed.SearchFriendTask1;
import unnamed.SearchFriendTask5;

/**
 * Socket events for the friend-match screen, as in SearchUserActivity$25: the connection, the
 * friend joining the room, the word exchange and the start flags.
 */
public class SearchFriendActivity$7 extends GameListenerAdapter {

    final SearchFriendActivity activity;

    SearchFriendActivity$7(SearchFriendActivity activity) {
        this.activity = activity;
    }

    /**
     * Used as the socket-connected signal. After a broken game the old room is expired first and
     * the join waits 600 ms.
     */
    @Override
    public void onDrawingEnabledChanged(boolean enabled) {
        AppLogger.log(this.activity.logTag, "connected to socket");
        this.activity.disconnected = false;
        this.activity.socketConnected = true;
        GameSocketService.getInstance().setRetryEnabled(false);
        // The broken room is expired first and the join waits 600 ms, so the expiry is sent ahead
        // of the new join. The flag is cleared so this happens only once.
        if (AppPreferences.isLastGameBroken(this.activity)) {
            this.activity.expireLastRoom();
            AppPreferences.setLastGameBroken(this.activity, false);
            this.activity.handler.postDelayed(SearchFriendTask5.create(this.activity), 600L);
        } else {
            this.activity.joinFriend();
        }
    }

    @Override
    public void onPlayerStatusChanged(int userId, String roomKey, boolean isMaster) {
        // Only the first room event counts; repeats after the friend is found are ignored.
        if (!this.activity.enemyFound) {
            this.activity.enemyFound = true;
            this.activity.disconnected = false;
            // isMaster and the room key are stored before onFriendFound runs. It reads isMaster to
            // decide who fetches words, and that fetch sends GameSocketService.roomKey.
            this.activity.isMaster = isMaster;
            AppLogger.log(this.activity.logTag, "friend joined: " + userId + " in room: " + roomKey);
            GameSocketService.roomKey = roomKey;
            this.activity.roomId = roomKey;
            this.activity.onFriendFound();
        }
    }

    /**
     * The server found no one for the join: the friend did not come.
     */
    @Override
    public void onRoundEnd() {
        // A round end that arrives after the friend is found is ignored.
        if (!this.activity.enemyFound) {
            this.activity.showEndDialog(R.string.search_friend_title, R.string.search_friend_no_answer);
        }
    }

    @Override
    public void onUndo() {
        this.activity.showEndDialog(R.string.error, R.string.connection_lost_with_server_try_again);
    }

    @Override
    public void showRandomWords(RandomWords randomWords) {
        // These are the friend's words, which wordsMatch compares with this side's myRandomWords.
        this.activity.enemyRandomWords = randomWords;
    }

    /**
     * The friend's words arrive: this side takes start mode 0 and checks them 250 ms later.
     */
    @Override
    public void showRandomWordsHint(RandomWords randomWords) {
        // Start mode 0 marks the receiver and the master uses 1, so the modes differ as wordsMatch
        // requires.
        randomWords.startMode = 0;
        this.activity.myRandomWords = randomWords;
        this.activity.myReady = true;
        this.activity.handler.postDelayed(SearchFriendTask1.create(this.activity), 250L);
    }

    @Override
    public void onGameEventFlag(GameEventFlag flag) {
        switch (flag) {
            case startGame:
                // The first startGame flag marks the friend ready; repeats change nothing.
                if (!this.activity.gameStarted) {
                    this.activity.gameStarted = true;
                    this.activity.enemyReady = true;
                }
                break;
            case startRound:
                // roundStarted is passed on to GameActivity by startGame.
                this.activity.roundStarted = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout() {
        // disconnected makes the start poll switch to the connection check, and it lets Back
        // cancel after the friend was found.
        this.activity.disconnected = true;
        // The counter is reset to 0 in onCreate, so the dialog shows only once the stored retry
        // count exceeds 13. The dialog touches views, so it goes through runOnUiThread.
        if (AppPreferences.getSocketRetryCount(this.activity) > 13) {
            this.activity.runOnUiThread(() -> this.activity.showEndDialog(R.string.check_internet, R.string.checkInternetConnectionAndRetry));
        }
    }

    /**
     * Entry for the delayed join that is posted after a broken game.
     */
    public static void execute(SearchFriendActivity activity) {
        activity.joinFriend();
    }
}
