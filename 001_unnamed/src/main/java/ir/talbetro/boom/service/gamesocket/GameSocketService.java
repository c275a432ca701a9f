/*
 * Keeps one WebSocket connection to the game server open for a match, turning outgoing game
 * actions into JSON requests and incoming JSON frames into calls on one static GameListener.
 * Callers start the service, attach a listener with setListener, then call the send methods;
 * incoming text flows from socketListener through handleIncomingMessage to a handler for each
 * message type. Static fields (token, user id, room key, game type and level, opponent id)
 * identify the player in every request. A Pinger timer, a bounded buffer of numbered outgoing
 * events replayed to a lagging opponent, and several retry and restart flags handle recovery after
 * drops.
 */
package ir.talbetro.boom.service.gamesocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.model.websocket.BaseResponse;
import ir.talbetro.boom.model.websocket.CancelGame;
import ir.talbetro.boom.model.websocket.EndRound;
import ir.talbetro.boom.model.websocket.EnemyGuessedCharacter;
import ir.talbetro.boom.model.websocket.EnemyRemovedGuessedChar;
import ir.talbetro.boom.model.websocket.ExpireUserAndRoomRequest;
import ir.talbetro.boom.model.websocket.FoundUserResponse;
import ir.talbetro.boom.model.websocket.GameEventFlag;
import ir.talbetro.boom.model.websocket.GameTimeEvent;
import ir.talbetro.boom.model.websocket.JoinGameRequest;
import ir.talbetro.boom.model.websocket.PingRequest;
import ir.talbetro.boom.model.websocket.PlayWithFriendRequest;
import ir.talbetro.boom.model.websocket.RightAnswer;
import ir.talbetro.boom.model.websocket.UserAlive;
import ir.talbetro.boom.model.websocket.UserDrawing;
import ir.talbetro.boom.model.websocket.UserEvent;
import ir.talbetro.boom.model.websocket.UserEventRequest;
import ir.talbetro.boom.model.websocket.UserEventResponse;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;
import ir.talbetro.boom.model.websocket.UserUndoRedo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.FlagHolder;
import unnamed.GameListener;
import unnamed.SocketServiceContextTask;
import unnamed.SocketServiceMessageTask;
import unnamed.SocketServiceStaticTask;
import unnamed.SocketServiceTask;
import unnamed.WebSocketClient;
import unnamed.WebSocketException;
import unnamed.WebSocketListener;

/**
 * WebSocket Service is handling a WebSocket connection
 * Joing to a server and sending/receiving messages.
 */
public class GameSocketService extends Service {
    /**
     * Socket state stored in the preferences once the game socket has been stopped.
     */
    public static final int STOPPED = 0;
    /**
     * Identity sent with every request; userId is set by the join methods, and playerToken, userId
     * and roomKey are cleared in onDestroy.
     */
    public static String playerToken;
    public static int userId;
    public static String roomKey;
    public static int gameType;
    public static int gameLevel;
    /**
     * Set in both onCreate and onStartCommand; the static helpers reach the running service
     * through it, and shutdownSocket calls through it without a null check, so it must already be
     * set.
     */
    private static GameSocketService instance;
    /**
     * Picked in handleFoundUser; pings are addressed to it, and only ping successes and offline
     * notices from this id are acted on.
     */
    private static int opponentId;
    /**
     * Static, so it is shared across service instances; every callback is skipped while it is null
     * or listenerDetached is true.
     */
    private static GameListener listener;
    private static String TAG = GameSocketService.class.getSimpleName();
    /**
     * Replaced with a fresh client on a network change and on restartConnection, so never cache
     * this reference elsewhere.
     */
    private WebSocketClient socket = new WebSocketClient();
    /**
     * Makes onTimeout or onSkip fire once per outage; cleared by resetPingState and on a fresh
     * (non-restart) connect.
     */
    private boolean disconnectReported;
    private Pinger pinger;
    /**
     * Holds the last 20 numbered outgoing events for replay; every access that changes it
     * synchronizes on the list itself. It is recreated on each onStartCommand.
     */
    private List<UserEvent> bufferedEvents;
    /**
     * Source of ids for bufferable events; ids only grow, so buffer order equals id order, which
     * resendBufferedDrawings relies on.
     */
    private int eventCounter;
    /**
     * Id of the latest numbered event received from the opponent; sendUserAlive reports it so the
     * opponent can replay what came after it.
     */
    private int lastReceivedDrawingId = 0;
    /**
     * Time slot of the last throttled send, possibly in the future when sends are queued; see
     * sendThrottled.
     */
    private long lastSendTime = 0;
    /**
     * Ensures only one 70 s connect timeout is pending; it is cleared only when that timeout fires
     * while still disconnected.
     */
    private boolean timeoutScheduled = false;
    /**
     * True while a retry, network-triggered reconnect or restart is under way; cleared in
     * onConnected, and it blocks restartConnection and repeated network reconnects.
     */
    private boolean reconnecting = false;
    private boolean retryEnabled;
    /**
     * Set by disconnectIfConnected so the resulting onDisconnected neither retries nor reconnects;
     * reset only in onStartCommand.
     */
    private boolean intentionalDisconnect;
    /**
     * True from restartConnection until a successful reconnected response; while set, disconnect
     * reporting is suppressed so the listener does not see the planned drop.
     */
    private boolean restarting = false;


    private boolean listenerDetached;
    private Gson gson = new Gson();

    /**
     * Socket callbacks; they may arrive off the main thread, so they only touch flags, the handler
     * and the listener.
     */
    private WebSocketListener socketListener = new WebSocketListener() {

        @Override
        public void onConnected() {
            AppLogger.log(TAG, "Status: Connected , in " + (System.currentTimeMillis() - connectStartTime) + " sec");
            // Cancels pending timeout and retry posts and tells the listener whether this connect
            // came from a restart.
            notifyConnectState(restarting);

            // After a restart the ping counter and disconnect flag are left alone;
            // handleReconnected finishes the restart when the server confirms.
            if (!restarting) {
                pinger.resetCounter();
                disconnectReported = false;
            }

            reconnecting = false;
            // The retry count lives in preferences; resetting it here gives the next drop a full
            // set of retries.
            AppPreferences.setSocketRetryCount(BoomApp.getAppContext(), 0);

        }

        @Override
        public void onMessage(String data) {
            try {
                AppLogger.log(TAG, "Got echo: " + data);
                // Anything before the first brace is dropped, e.g. "ab{\"x\":1}" becomes
                // "{\"x\":1}"; frames without a brace are ignored.
                if (!TextUtils.isEmpty(data) && data.contains("{")) {
                    String payload = data.substring(data.indexOf("{"));
                    handleIncomingMessage(payload);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(int i, String s) {

            AppLogger.log(TAG, "reason :" + s);
            // During a restart the drop is expected, so no disconnect is reported here.
            if(!restarting){
                disconnectSocket();
            }
            int retries = AppPreferences.getSocketRetryCount(BoomApp.getAppContext());
            // Retries only on an unplanned drop while in a game: counts 0 through 15 pass, so at
            // most 16 attempts, each 3 s after the previous drop.
            if (!intentionalDisconnect && retryEnabled && retries < 16
                    && AppPreferences.isInGame(BoomApp.getAppContext())) {
                reconnecting = true;
                handler.postDelayed(retryConnectRunnable, 3000L);
                AppLogger.log(TAG, "Retry Socket Connection Count : " + retries);
                AppPreferences.setSocketRetryCount(BoomApp.getAppContext(), ++retries);
            } else {
                // Reports the disconnect; disconnectSocket's own flag keeps this from firing twice
                // after the call above.
                disconnectSocket();
            }
        }
    };
    private long connectStartTime;
    /**
     * Posted 3 s after an unplanned drop and removed again by notifyConnectState once a connection
     * succeeds.
     */
    private Runnable retryConnectRunnable = SocketServiceTask.create(this);

    /**
     * Fires 70 s after connectSocket; if the socket is still not up and the disconnect was not
     * intentional, the outage is reported and a new timeout may be scheduled.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!intentionalDisconnect && !socket.isConnected()) {
                disconnectSocket();
                AppLogger.log("handler time out");
                timeoutScheduled = false;
            }
        }
    };
    /**
     * Created in onStartCommand on the calling thread's looper; every postDelayed in this class
     * requires onStartCommand to have run first.
     */
    private Handler handler;

    public static GameSocketService getInstance() {
        return instance;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void setListenerDetached(boolean listenerDetached) {
        this.listenerDetached = listenerDetached;
    }

    /**
     * Each start resets the session: intentional-disconnect cleared, retries on, new handler,
     * empty event buffer and counters back to zero.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        connectStartTime = System.currentTimeMillis();
        try {
            // Wrapped because registering an already-registered subscriber throws, which happens
            // on repeated starts.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intentionalDisconnect = false;
        retryEnabled = true;
        handler = new Handler();
        // An existing Pinger is kept so a running ping timer survives a repeated start.
        if (pinger == null) {
            pinger = new Pinger();
        }
        bufferedEvents = new ArrayList<>();
        eventCounter = 0;
        lastReceivedDrawingId = 0;
        try {
            // An already-open socket is treated like a fresh connect: the listener is notified and
            // ping state reset without reconnecting.
            if (!socket.isConnected()) {
                connectSocket();
            } else {
                AppLogger.log(TAG, "Status: Was connected");
                notifyConnectState(false);
                pinger.resetCounter();
                disconnectReported = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Connects only while preferences say a game is in progress, and schedules a single connect
     * timeout.
     */
    private void connectSocket() {
        if (intentionalDisconnect)
            return;
        try {
            if (AppPreferences.isInGame(BoomApp.getAppContext())) {
                AppLogger.log("socket start connection called");
                socket.connect("ws://game-server.example:8080/chat", socketListener);
                if (!timeoutScheduled) {
                    timeoutScheduled = true;
                    AppLogger.log("handler run");
                    handler.postDelayed(timeoutRunnable, 70000L);
                }
            }
        } catch (WebSocketException e) {
            e.printStackTrace();
            // A failed connect is reported at once instead of waiting for the 70 s timeout.
            if (!socket.isConnected()) {
                disconnectSocket();
            }
        }
    }

    /**
     * EventBus subscriber; when flag.enabled is set and a listener is attached, the current
     * connection is reported lost and, unless a reconnect is already running, replaced with a new
     * client.
     */
    @Subscribe
    public void onNetworkStateChanged(FlagHolder flag) {
        if (flag.enabled) {
            if (isListenerAttached()) {
                AppLogger.log(TAG, "on disconnect called on network state changed ");
                disconnectSocket();
                if (!reconnecting) {
                    reconnecting = true;
                    // The old client is closed and discarded before connecting, so callbacks from
                    // it no longer drive this service.
                    socket.close();
                    socket = null;
                    socket = new WebSocketClient();
                    connectSocket();
                }
            }
        }
    }


    /**
     * Reports onTimeout at most once per outage and never during a restart.
     */
    private void disconnectSocket() {
        if (!restarting) {
            if (!disconnectReported && isListenerAttached()) {
                disconnectReported = true;
                listener.onTimeout();
                handler.removeCallbacksAndMessages(timeoutRunnable);
                AppLogger.log("socket onDisconnect called");
            }
        }
    }

    /**
     * The restarting argument is passed straight to onDrawingEnabledChanged; nothing happens while
     * no listener is attached.
     */
    private void notifyConnectState(boolean restarting) {
        if (isListenerAttached()) {
            AppLogger.log("cancel time out handler");
            handler.removeCallbacksAndMessages(timeoutRunnable);
            handler.removeCallbacksAndMessages(retryConnectRunnable);
            listener.onDrawingEnabledChanged(restarting);
        }
    }

    /**
     * Triggered by the Pinger after six unanswered ticks; setting both flags keeps the drop silent
     * and blocks overlapping restarts until the server confirms the rejoin.
     */
    private void restartConnection() {
        if(!reconnecting && !restarting){
            AppLogger.log("restarting socket connection . . .");
            reconnecting = true;
            restarting = true;
            socket.close();
            socket = null;
            socket = new WebSocketClient();
            connectSocket();
        }
    }


    /**
     * Parses the envelope, ignores frames whose userId equals our own, treats ping and user-event
     * frames as proof the opponent is alive, then dispatches on the frame type.
     */
    private void handleIncomingMessage(String data) throws Exception {
        if (isListenerAttached()) {
            BaseResponse response = new Gson().fromJson(data, BaseResponse.class);
            if (response.userId == userId)
                return;
            // User events also pass here because any opponent message counts as a successful ping.
            if (response.isPingEvent() || response.isUserEventResponse())
                handlePingResponse(response);
            if (response.isUserEventResponse()) {
                UserEventResponse userEventResponse = new UserEventResponse(response.body);
                handleUserEvent(userEventResponse, response);
            } else if (response.isJoinResponse()) {
                handleJoinResponse(response);
            } else if (response.isFoundUserResponse()) {
                FoundUserResponse foundUser = new FoundUserResponse(response.body);
                handleFoundUser(foundUser);
            } else if (response.isUserNotFoundResponse()) {
                handleUserNotFound(response);
            } else if (response.isReconnectedUserResponse()) {
                // Only a successful reconnected response ends a restart; a failed one leaves
                // restarting set.
                if (response.result == BaseResponse.Result.success) {
                    handleReconnected();
                }
            } else if (response.isServerEvent())
                handleServerEvent(response);
        }
    }

    /**
     * The last id in the list that differs from our own becomes the opponent, e.g. ids [12, 7]
     * with userId 7 give opponent 12; if every id equals ours, nothing changes and the listener is
     * not called.
     */
    private void handleFoundUser(FoundUserResponse foundUser) {
        int[] players = foundUser.getUserId();
        // Local variable hides the static field until it is written back below.
        int opponentId = -1;
        for (int id : players) {
            if (id != GameSocketService.userId) {
                opponentId = id;
            }
        }
        if (opponentId != -1) {
            GameSocketService.opponentId = opponentId;
            listener.onPlayerStatusChanged(opponentId, foundUser.getRoomId(), foundUser.isMaster());
            AppLogger.log(TAG, "opponent Id is changed, opponent id : " + GameSocketService.opponentId);
        }
    }

    private void handleUserNotFound(BaseResponse response) {
        AppLogger.log("waited user not exists any more");
        listener.onClear();
    }

    /**
     * On a normal reconnect the listener is told a round starts and pings restart counting; after
     * a restart only the flag is cleared.
     */
    private void handleReconnected() {
        if (!restarting) {
            listener.onRoundStart();
            pinger.resetCounter();
        } else {
            AppLogger.log(TAG, "socket connected on restart . . .");
        }
        restarting = false;
    }


    /**
     * Other join messages are ignored.
     */
    private void handleJoinResponse(BaseResponse response) {
        if (response.message == BaseResponse.MESSAGE.duplicate_user_has_expired) {
            listener.onRedo();
        } else if (response.message == BaseResponse.MESSAGE.no_user_found) {
            listener.onRoundEnd();
        }
    }

    /**
     * Any user event resets ping state first; only the numbered event kinds (drawing, undo/redo,
     * shape, guessed char, clear guessed chars) update lastReceivedDrawingId.
     */
    private void handleUserEvent(UserEventResponse userEventResponse, BaseResponse response) {
        pinger.resetPingState();
        if (userEventResponse.isUserDrawingEvent()) {
            AppLogger.log("lastReceivedDrawingId=" + userEventResponse.userEvent.getId());
            lastReceivedDrawingId = userEventResponse.userEvent.getId();
            UserDrawing userDrawing = userEventResponse.getUserDrawing();
            listener.showPainting(userDrawing.getDecodedUserPainting(), userDrawing.choseTime, userDrawing.scoreSum);
        } else if (userEventResponse.isUserUndoRedoEvent()) {
            AppLogger.log("lastReceivedDrawingId=" + userEventResponse.userEvent.getId());
            lastReceivedDrawingId = userEventResponse.userEvent.getId();
            UserUndoRedo userUndoRedo = userEventResponse.getUserUndoRedo();
            listener.onUserUndoRedo(userUndoRedo);
        } else if (userEventResponse.isGameEventFlagEvent()) {
            GameEventFlag gameEventFlag = userEventResponse.getGameEventFlag();
            listener.onGameEventFlag(gameEventFlag);
        } else if (userEventResponse.isEndRoundEvent()) {
            EndRound endRound = userEventResponse.getEndRoundEvent();
            listener.onScoreUpdated(endRound.getRoundIndex());
        } else if (userEventResponse.isGuessRightEvent()) {
            AppLogger.log(TAG, "Guess right request received ");
            RightAnswer rightAnswer = userEventResponse.getGuessRightEvent();
            listener.onRightAnswer(rightAnswer);
        } else if (userEventResponse.isRandomWordsCheck()) {
            RandomWords randomWords = userEventResponse.getRandomWords();
            listener.showRandomWords(randomWords);
        } else if (userEventResponse.isSendRandomWords()) {
            RandomWords randomWords = userEventResponse.getRandomWords();
            listener.showRandomWordsHint(randomWords);
        } else if (userEventResponse.isUserShapeDrawing()) {
            AppLogger.log("lastReceivedDrawingId=" + userEventResponse.userEvent.getId());
            lastReceivedDrawingId = userEventResponse.userEvent.getId();
            UserShapeDrawing shapeDrawing = userEventResponse.getUserShapeDrawing();
            listener.onUserShapeDrawing(shapeDrawing);
        } else if (userEventResponse.isStartGameEvent()) {
            listener.onGameEventFlag(GameEventFlag.startGame);
        } else if (userEventResponse.isEndGameEvent()) {
            CancelGame cancelGame = userEventResponse.getEndGame();
            // The player who ended the game is the sender of this frame.
            int endUsedId = response.userId;
            AppLogger.log(TAG, "End Game request received ");
            listener.onUserJoined(cancelGame.cause, endUsedId , cancelGame.targetPage);
        } else if (userEventResponse.isUserAliveEvent()) {
            AppLogger.log(TAG, "receive user alive response");
            UserAlive userAlive = userEventResponse.getUserAlive();
            // The opponent reports the last id it received; resendBufferedDrawings replays
            // anything newer, and its result tells the listener whether a replay began.
            boolean sentBack = resendBufferedDrawings(userAlive.getLastDrawingId());
            listener.onUserAliveChanged(userAlive, sentBack);
        } else if (userEventResponse.isChatMessage()) {
            AppLogger.log(TAG, "receive user chat");
            listener.onTopicChanged(userEventResponse.userEvent.body);
        } else if (userEventResponse.isStickerMessage()) {
            AppLogger.log(TAG, "receive user Sticker");
            listener.onWordHint(userEventResponse.userEvent.body);
        } else if (userEventResponse.isEnemyGuesschar()) {
            AppLogger.log(TAG, "receive enemy guess character");
            // The body is parsed directly with Gson instead of through a UserEventResponse getter.
            EnemyGuessedCharacter enemyGuessedCharacter = new Gson().fromJson(userEventResponse.userEvent.body, EnemyGuessedCharacter.class);
            lastReceivedDrawingId = userEventResponse.userEvent.getId();
            listener.onUserStateChanged(enemyGuessedCharacter.getCharacter(), enemyGuessedCharacter.getPosition(), enemyGuessedCharacter.isSet(), enemyGuessedCharacter.isHelpChar());
        } else if (userEventResponse.isClearAllEnemyGuesschar()) {
            AppLogger.log(TAG, "clear all enemy guess char");
            EnemyRemovedGuessedChar removedGuessedChar = new Gson().fromJson(userEventResponse.userEvent.body, EnemyRemovedGuessedChar.class);
            lastReceivedDrawingId = userEventResponse.userEvent.getId();
            listener.onUsersOrderChanged(removedGuessedChar.getRemovedIndex());
        }
        else if(userEventResponse.isEnemyReportMyDrawing()){
            AppLogger.log(TAG, "enemy report my drawing");
            listener.onLeave();
        }
        else if(userEventResponse.isGameTimeEvent()){
            AppLogger.log(TAG, "gameTime event received");
            GameTimeEvent gameTimeEvent = new Gson().fromJson(userEventResponse.userEvent.body, GameTimeEvent.class);
            listener.onGameTimeEvent(gameTimeEvent);
        }
    }

    /**
     * Counts as success only when the reply comes from the current opponent with a success result.
     */
    private void handlePingResponse(BaseResponse response) {
        if (response.userId == opponentId && response.result == BaseResponse.Result.success) {
            pinger.resetPingState();
            AppLogger.log("Success Ping Response Received");
        } else {
            AppLogger.log("Failed Ping Response Received");
        }
    }

    /**
     * Offline notices for anyone other than the opponent are ignored.
     */
    private void handleServerEvent(BaseResponse response) {
        if (response.message == BaseResponse.MESSAGE.user_went_offline) {
            if (response.userId == opponentId) {
                listener.onPause();
            }
        } else if (response.message == BaseResponse.MESSAGE.user_is_duplicated) {
            listener.onUndo();
        }
    }


    /**
     * Spaces sends at least 100 ms apart. Last send at 1000 and call at 1040: elapsed 40, posted
     * after 60 ms, slot becomes 1100; another call at 1050 gets elapsed -50, posted after 150 ms,
     * slot 1200, so bursts queue in 100 ms steps.
     */
    private void sendThrottled(String message) {
        long time = System.currentTimeMillis();
        long elapsedTime = time - lastSendTime;
        if (elapsedTime > 100) {
            AppLogger.log("sendTextMessage()"); // throttle the number of requests send to the server to no more than 10 per second
            sendMessage(message);
            lastSendTime = time;
        } else {
            handler.postDelayed(SocketServiceMessageTask.create(this, message), 100 - elapsedTime);
            lastSendTime = lastSendTime + 100;
        }
    }

    /**
     * Bypasses the throttle; sendTextViaService uses it.
     */
    private void sendImmediate(String message) {
        AppLogger.log("sendTextMessage()");
        sendMessage(message);
    }

    /**
     * Sends from a background thread because socket I/O is not allowed on the main thread; if the
     * thread-pool submit throws, it falls back to the default serial executor. Failures are only
     * logged.
     */
    private void sendMessage(final String message) {
        if (socket == null) {
            AppLogger.log(TAG, "socket connection is null !!!!");
        } else {
            try {
                new AsyncTask<String, Void, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        try {
                            AppLogger.log(TAG, "sending message: " + message);
                            socket.send(message);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppLogger.log(TAG, "sending message failed, because of : " + ex.toString());
                        }
                        return null;
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.log(TAG, "cant run async task in TREAD POOL Mode . . . ");
                try {
                    new AsyncTask<String, Void, Void>() {

                        @Override
                        protected Void doInBackground(String... params) {
                            try {
                                AppLogger.log(TAG, "sending message: " + message);
                                socket.send(message);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                AppLogger.log(TAG, "sending message failed, because of : " + ex.toString());
                            }
                            return null;
                        }

                    }.execute();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the ids in the statics before sending so later requests carry them; when disconnected
     * the request is dropped without notice.
     */
    public void sendJoinRequest(int userId, int gameType, int gameLevel) {
        if (socket.isConnected()) {
            GameSocketService.userId = userId;
            GameSocketService.gameType = gameType;
            GameSocketService.gameLevel = gameLevel;
            JoinGameRequest joinGameRequest = new JoinGameRequest(playerToken, userId, gameType, gameLevel);
            String json = new Gson().toJson(joinGameRequest);
            AppLogger.log(TAG, "sended join request is  " + json);
            sendMessage(json);
        }
    }

    /**
     * The first friend's id becomes our userId; gameLevel is left unchanged.
     */
    public void sendFriendJoinRequest(int friend1UserId, int friend2UserId, int gameType) {
        if (socket.isConnected()) {
            GameSocketService.userId = friend1UserId;
            GameSocketService.gameType = gameType;
            PlayWithFriendRequest playWithFriendRequest = new PlayWithFriendRequest(playerToken, friend1UserId, friend2UserId, gameType);
            String json = new Gson().toJson(playWithFriendRequest);
            AppLogger.log(TAG, "sended friends join request is  " + json);
            sendMessage(json);
        }
    }

    /**
     * Same as sendJoinRequest except the extra true argument to the JoinGameRequest constructor.
     */
    public void sendForcedJoinRequest(int userId, int gameType, int gameLevel) {
        if (socket.isConnected()) {
            GameSocketService.userId = userId;
            GameSocketService.gameType = gameType;
            GameSocketService.gameLevel = gameLevel;
            JoinGameRequest joinGameRequest = new JoinGameRequest(playerToken, userId, gameType, gameLevel, true);
            String json = new Gson().toJson(joinGameRequest);
            AppLogger.log(TAG, "sended join request is  " + json);
            sendMessage(json);
        }
    }

    /**
     * Rebuilds the join from the stored statics plus roomKey, so those must already be set.
     */
    public void sendRejoinRequest() {
        if (socket.isConnected()) {
            JoinGameRequest joinGameRequest = new JoinGameRequest(playerToken, userId, gameType, gameLevel, roomKey);
            String json = new Gson().toJson(joinGameRequest);
            AppLogger.log("sended rejoin json is ", " " + json);
            AppLogger.log(TAG, " join request send");
            sendMessage(json);
        }
    }

    /**
     * Unnumbered and unbuffered, so it is never replayed.
     */
    public void sendStartGameEvent() {
        if (socket.isConnected()) {
            try {
                UserEvent userEvent = new UserEvent(UserEvent.EventType.startGame, "");
                UserEventRequest request = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
                String json = new Gson().toJson(request);
                AppLogger.log("sendStartGameEvent", " " + json);
                sendMessage(json);
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Numbered, buffered and throttled; there is no connection check, so the event is buffered
     * even while offline and can be replayed later.
     */
    public void sendDrawing(Painting painting) {
        try {
            UserDrawing userDrawing = new UserDrawing(painting);
            UserEvent userEvent = new UserEvent(eventCounter++, UserEvent.EventType.drawingLine, userDrawing);
            bufferEvent(userEvent);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = gson.toJson(userEventRequest);
            Log.d("UserDrawing", json);
            sendThrottled(json);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }

    public void sendShapeDrawing(UserShapeDrawing userShapeDrawing) {
        try {
            UserEvent userEvent = new UserEvent(eventCounter++, UserEvent.EventType.drawingShape, userShapeDrawing);
            bufferEvent(userEvent);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            sendThrottled(gson.toJson(userEventRequest));
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }

    public void sendUndoRedo(UserUndoRedo.UndoRedoType undoRedoType) {
        try {
            UserUndoRedo userUndoRedo = new UserUndoRedo(undoRedoType);
            UserEvent userEvent = new UserEvent(eventCounter++, UserEvent.EventType.undoRedoEvent, userUndoRedo);
            bufferEvent(userEvent);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            sendThrottled(gson.toJson(userEventRequest));
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tells the opponent our lastReceivedDrawingId so it can replay missing events; the time and
     * userId arguments go into the body while the envelope uses the static userId.
     */
    public void sendUserAlive(long time, int userId) {

        try {
            UserAlive userAlive = new UserAlive(lastReceivedDrawingId, time, userId);
            UserEvent userEvent = new UserEvent(UserEvent.EventType.userAlive, userAlive);
            UserEventRequest userEventRequest = new UserEventRequest(GameSocketService.userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = new Gson().toJson(userEventRequest);
            AppLogger.log(TAG, " send user alive ");
            sendMessage(json);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cause is always userBackButton; the message argument is passed to CancelGame as given.
     */
    public void sendCancelGame(String message) {
        if (socket.isConnected()) {
            CancelGame cancelMessage = new CancelGame(CancelGame.EndCause.userBackButton, message);
            UserEvent userEvent = new UserEvent(UserEvent.EventType.cancelGame, cancelMessage);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = gson.toJson(userEventRequest);
            AppLogger.log(TAG, "sendCancelGameRequest: " + json);
            sendMessage(json);
        }
    }

    public void sendGameFlag(GameEventFlag gameEventFlag) {
        if (socket.isConnected()) {
            UserEvent userEvent = new UserEvent(UserEvent.EventType.gameEventFlag, gameEventFlag.value);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = gson.toJson(userEventRequest);
            AppLogger.log(TAG, "sendGameFlagRequest: " + json);
            sendMessage(json);
        }
    }

    public void sendRandomWordsCheck(RandomWords randomWords) {
        if (socket.isConnected()) {
            UserEvent userEvent = new UserEvent(UserEvent.EventType.randomWordsCheck, randomWords);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = gson.toJson(userEventRequest);
            AppLogger.log(TAG, "sendRandomWords: " + json);
            sendMessage(json);
        }
    }

    public void sendRandomWordsToOpponent(RandomWords randomWords) {
        if (socket.isConnected()) {
            UserEvent userEvent = new UserEvent(UserEvent.EventType.sendRandomWords, randomWords);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = gson.toJson(userEventRequest);
            AppLogger.log(TAG, "sendRandomWordsToOtherUser: " + json);
            sendMessage(json);
        }
    }

    /**
     * Numbered and buffered so a lost end-of-round can be replayed.
     */
    public void sendEndRound(int endRoundIndex) {
        try {
            EndRound endRound = new EndRound(endRoundIndex);
            UserEvent userEvent = new UserEvent(eventCounter++, UserEvent.EventType.endRound, endRound);
            bufferEvent(userEvent);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = gson.toJson(userEventRequest);
            AppLogger.log(TAG, "sendEndRoundRequest: " + json);
            sendThrottled(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendGuessRight(String targetWord) {
        try {
            RightAnswer rightAnswer = new RightAnswer(targetWord);
            UserEvent userEvent = new UserEvent(eventCounter++, UserEvent.EventType.userGuessRight, rightAnswer);
            bufferEvent(userEvent);
            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = gson.toJson(userEventRequest);
            AppLogger.log(TAG, "sendGuessRightRequest: " + json);
            sendThrottled(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses isSocketConnected, which also covers a null socket.
     */
    private void sendPing() {
        if (isSocketConnected()) {
            PingRequest pingRequest = new PingRequest(userId, opponentId);
            String json = gson.toJson(pingRequest);
            AppLogger.log(TAG, "Pinging user " + opponentId);
            sendMessage(json);
        } else {
            AppLogger.log(TAG, "Sending ping failed, Socket is not connected");
        }
    }

    public void sendExpireRoomRequest(String playerToken, int userId, String roomKey, boolean flushRoom) {
        if (socket.isConnected()) {
            ExpireUserAndRoomRequest request = new ExpireUserAndRoomRequest(playerToken, userId, roomKey, flushRoom);
            String json = gson.toJson(request);
            AppLogger.log(TAG, "sending ExpireRoomRequest: " + json);
            sendMessage(json);
        }

    }

    /**
     * Only sends when token, user id and room key are all set; after onDestroy clears them this
     * does nothing.
     */
    public void sendExpireRoom(boolean flushRoom) {
        if (playerToken != null && userId > 0 && roomKey != null) {
            sendExpireRoomRequest(playerToken, userId, roomKey, flushRoom);
        }
    }


    /**
     * Replays buffered events newer than lastId. With ids 30 to 49 buffered: lastId 49 sends
     * nothing; lastId 20 sends all from index 0; lastId 35 starts at index 6 (id 36); an id inside
     * the range but missing from the buffer returns false. Events go out 100 ms apart.
     */
    public boolean resendBufferedDrawings(int lastId) {
        synchronized (bufferedEvents) {
            // One-element array so the Runnable below can advance the index.
            final int index[] = new int[]{-1};
            if (bufferedEvents.size() == 0) {
                return false;
            }
            if (bufferedEvents.get(bufferedEvents.size() - 1).getId() <= lastId) {
                AppLogger.log(TAG, "There is no lost drawing. The opponent is in sync with the user, " + bufferedEvents.size() + " || " + lastId);
                return false;
            }
            if (bufferedEvents.get(0).getId() > lastId) {
                AppLogger.log(TAG, "sending all buffered drawings to the opponent");
                index[0] = 0;
            } else {
                index[0] = findBufferedIndex(lastId);
                if (index[0] != -1) {
                    index[0]++;
                }
                AppLogger.log(TAG, "sending buffered drawings from index: " + index[0]);
            }
            if (index[0] != -1) {
                // Runs later on the handler thread, outside the lock, reading the shared buffer
                // one event at a time.
                Runnable send = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (bufferedEvents.size() == 0) {
                                return;
                            }
                            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(bufferedEvents.get(index[0])));
                            String requestString = gson.toJson(userEventRequest);
                            sendMessage(requestString);
                            if (index[0] < bufferedEvents.size() - 1) {
                                index[0]++;
                                handler.postDelayed(this, 100);
                            } else {
                                // After the last event the listener is told the replay finished
                                // and the buffer is emptied, but only while a listener is
                                // attached.
                                if (isListenerAttached()) {
                                    listener.onReconnect();
                                    bufferedEvents.clear();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.post(send);
                return true;
            }
            return false;
        }
    }

    /**
     * Unnumbered, so chat is not replayed after a reconnect.
     */
    public void sendChatMessage(String message) {
        if (socket.isConnected()) {
            try {
                UserEvent userEvent = new UserEvent(UserEvent.EventType.chatMessage, message);
                UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
                String json = new Gson().toJson(userEventRequest);
                AppLogger.log("sendChatMessageEvent", " " + json);
                sendMessage(json);
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }


    public void sendStickerMessage(String message) {
        if (socket.isConnected()) {
            try {
                UserEvent userEvent = new UserEvent(UserEvent.EventType.stickerMessage, message);
                UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
                String json = new Gson().toJson(userEventRequest);
                AppLogger.log("sendStickerMessageEvent", " " + json);
                sendMessage(json);
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Numbered and buffered; the receiver records its id as lastReceivedDrawingId.
     */
    public void sendEnemyGuessedChar(String character, int index, boolean set, boolean helpChar) {
        try {
            EnemyGuessedCharacter enemyGuessedCharacter = new EnemyGuessedCharacter(character, index, set, helpChar);
            UserEvent userEvent = new UserEvent(eventCounter++, UserEvent.EventType.enemyGuessChar, enemyGuessedCharacter);
            bufferEvent(userEvent);

            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = new Gson().toJson(userEventRequest);
            AppLogger.log("sendChatMessageEvent", " " + json);
            sendThrottled(json);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }

    public void sendClearEnemyGuessedChars(List<Integer> removedIndex) {
        try {
            EnemyRemovedGuessedChar enemyRemovedGuessedChar = new EnemyRemovedGuessedChar(removedIndex);
            UserEvent userEvent = new UserEvent(eventCounter++, UserEvent.EventType.clearAllEnemyGuessChar, enemyRemovedGuessedChar);
            bufferEvent(userEvent);

            UserEventRequest userEventRequest = new UserEventRequest(userId, playerToken, roomKey, gson.toJson(userEvent));
            String json = new Gson().toJson(userEventRequest);
            AppLogger.log("sendChatMessageEvent", " " + json);
            sendThrottled(json);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the old timer first so two ping timers never run at once.
     */
    public void startPinging() {
        stopPinging();
        pinger = new Pinger();
        pinger.startPingerTimer();
    }

    public void stopPinging() {
        if (pinger != null) {
            pinger.cancelTimer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every 4 s sends a ping and counts ticks; any opponent message resets the count through
     * resetPingState, so the count measures unanswered ticks.
     */
    public class Pinger {

        private int pingCounter;
        private Timer timer;


        private void startPingerTimer() {
            pingCounter = 0;
            TimerTask pingTask = new TimerTask() {
                @Override
                public void run() {
                    AppLogger.log("Pinger Counter : " + pingCounter);

                    // Ticks run at 0, 4, 8 s and so on; with no replies the count reaches 6 at 24
                    // s, which reports onSkip once and restarts the connection once, while later
                    // ticks only keep pinging.
                    if (pingCounter >= 6) {
                        if (!disconnectReported && isListenerAttached()) {
                            listener.onSkip();
                            disconnectReported = true;
                        }
                        if (pingCounter == 6) {
                            restartConnection();
                        }
                    }
                    pingCounter++;
                    sendPing();
                }
            };
            // Cancels any running timer so a restart does not leave two timers pinging.
            cancelTimer();
            timer = new Timer();
            timer.schedule(pingTask, 0, 4000L);
        }

        /**
         * Called on every opponent message, so onResume reaches the listener repeatedly, not only
         * after an outage.
         */
        public void resetPingState() {
            pingCounter = 0;
            disconnectReported = false;
            if (isListenerAttached())
                listener.onResume();
        }

        public void resetCounter() {
            pingCounter = 0;
        }

        public void cancelTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

    }

    /**
     * Keeps only the newest 20 events, dropping the oldest first.
     */
    private void bufferEvent(UserEvent userEvent) {
        synchronized (bufferedEvents) {
            try {
                bufferedEvents.add(userEvent);
                while (bufferedEvents.size() > 20) bufferedEvents.remove(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the buffer position of the event with this id, or -1; it is called while
     * resendBufferedDrawings holds the buffer lock.
     */
    private int findBufferedIndex(int lastId) {
        try {
            for (UserEvent userEvent : bufferedEvents) {
                if (userEvent.getId() == lastId) {
                    return bufferedEvents.indexOf(userEvent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Sets the intentional flag before closing so the resulting onDisconnected does not schedule
     * retries.
     */
    private void disconnectIfConnected() {
        intentionalDisconnect = true;
        // Close connection.
        try {
            if (socket.isConnected()) {
                socket.close();
                AppLogger.log(TAG, "disconnect called !");
            } else {
                AppLogger.log(TAG, "socket was disconnected before requesting for disconnect!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Closes the socket, stops pings and clears identity statics so later expire and rejoin calls
     * do nothing.
     */
    @Override
    public void onDestroy() {
        disconnectIfConnected();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (pinger != null) {
            pinger.cancelTimer();
        }
        listenerDetached = true;
        AppLogger.log(TAG, "onDestroy called , listener ditached");
        playerToken = null;
        userId = 0;
        roomKey = null;
        if (bufferedEvents != null && bufferedEvents.size() > 0) {
            bufferedEvents.clear();
        }
        stopSelf();
        super.onDestroy();
    }

    public boolean isSocketConnected() {
        boolean connected = socket != null && socket.isConnected();
        return connected;
    }


    /**
     * True only when the system reports the service running and the live instance's socket is
     * connected.
     */
    public static boolean isServiceRunning(Context context) {
        return AppUtils.isServiceRunning(context, GameSocketService.class) &&
                instance != null && instance.isSocketConnected();
    }

    /**
     * Central gate for every listener callback; a lost message is only logged.
     */
    private boolean isListenerAttached() {
        if (listener == null) {
            AppLogger.log(TAG, "socket listener is null, message lost");
            return false;
        } else if (listenerDetached) {
            AppLogger.log(TAG, "socket listener is detached, message lost");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Attaching a listener also clears the detached flag of the running instance.
     */
    public static void setListener(GameListener listener) {
        GameSocketService.listener = listener;
        if (instance != null) {
            instance.listenerDetached = false;
        }
    }

    public static void startGameSocketService(Context context) {
        Intent intent = new Intent(context, GameSocketService.class);
        context.startService(intent);
    }

    public static void stopGameSocketService(Context context) {
        stopServiceNow(context);
    }

    public static void sendTextViaService(GameSocketService gameSocketService, String message) {
        gameSocketService.sendImmediate(message);
    }

    public static void destroyConnection() {
        shutdownSocket();
    }

    public static void connectViaService(GameSocketService gameSocketService) {
        gameSocketService.connectSocket();
    }

    /**
     * With delay 500: the expire request goes out now, SocketServiceStaticTask runs at 1000 ms and
     * SocketServiceContextTask at 1500 ms; with no instance, only the context task runs, at 500
     * ms.
     */
    public static void disconnectAndDestroyWithDelay(Context context, int delay) {
        Handler handler = new Handler();
        if (instance != null) {
            AppLogger.log(TAG, "Disconnect And Destroy With Delay Called . . .");
            instance.sendExpireRoom(false);
            handler.postDelayed(SocketServiceStaticTask.getInstance(), 2 * delay);
            delay = delay * 3;
        } else {
            AppLogger.log(TAG, "instance was null when disconnect called");
        }
        handler.postDelayed(SocketServiceContextTask.create(context), delay);
    }

    /**
     * Detaches the listener and stops pings before closing, so the close reports nothing; instance
     * must be non-null.
     */
    private static void shutdownSocket() {
        instance.setListenerDetached(true);
        instance.stopPinging();
        instance.disconnectIfConnected();
    }

    private static void stopServiceNow(Context context) {
        Intent intent = new Intent(context, GameSocketService.class);
        context.stopService(intent);
        AppLogger.log("Stop Service Called  . . .");
    }

    /**
     * Stops callbacks and pings but keeps the socket open; setListener attaches the listener
     * again.
     */
    public void pauseListener() {
        listenerDetached = true;
        AppLogger.log(TAG, "pause called , listener ditached");
        stopPinging();
    }
}
