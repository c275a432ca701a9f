/*
 * Callbacks for one game session, covering round start and end, drawing sync (shapes, undo, redo,
 * clear), player join, state and order changes, word choices and hints, timing, and session
 * control (pause, resume, reconnect, leave). An implementer must supply every method;
 * GameListenerAdapter supplies empty ones so a caller can override only what it needs.
 */
package unnamed;

import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.model.websocket.GameEventFlag;
import ir.talbetro.boom.model.websocket.GameTimeEvent;
import ir.talbetro.boom.model.websocket.RightAnswer;
import ir.talbetro.boom.model.websocket.UserAlive;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;
import ir.talbetro.boom.model.websocket.UserUndoRedo;

import java.util.List;

/**
 * Callback interface for game events.
 */
public interface GameListener {
    void onRoundStart();

    void onScoreUpdated(int score);

    void onPlayerStatusChanged(int status, String message, boolean value);

    /**
     * The two int arguments carry no names that explain them; their meaning is set by the code
     * that calls this.
     */
    void showPainting(Painting painting, int firstValue, int secondValue);

    void showRandomWords(RandomWords randomWords);

    void onGameEventFlag(GameEventFlag flag);

    void onGameTimeEvent(GameTimeEvent event);

    void onRightAnswer(RightAnswer answer);

    void onUserAliveChanged(UserAlive alive, boolean isAlive);

    void onUserShapeDrawing(UserShapeDrawing drawing);

    void onUserUndoRedo(UserUndoRedo drawing);

    void onTopicChanged(String topic);

    /**
     * Parameters are user id, seat and avatar; GameListenerAdapter names them differently, so go
     * by position.
     */
    void onUserJoined(String userId, int seat, String avatar);

    void onUserStateChanged(String userId, int seat, boolean online, boolean ready);

    void onUsersOrderChanged(List<Integer> order);

    void onDrawingEnabledChanged(boolean enabled);

    void onRoundEnd();

    void showRandomWordsHint(RandomWords randomWords);

    void onWordHint(String hint);

    void onClear();

    void onUndo();

    void onRedo();

    void onTimeout();

    void onSkip();

    void onPause();

    void onResume();

    void onReconnect();

    void onLeave();
}
