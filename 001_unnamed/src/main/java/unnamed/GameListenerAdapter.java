/*
 * No-op implementation of every GameListener method, each with an empty body, so a subclass or
 * anonymous class overrides only the events it handles and any other event is silently ignored.
 * Because nothing here stores or calls anything, an override needs no super call.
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
 * Declared concrete, not abstract, so it can also be instantiated directly as a listener that
 * discards all game events.
 */
public class GameListenerAdapter implements GameListener {

    @Override
    public void onPlayerStatusChanged(int status, String message, boolean value) {

    }

    @Override
    public void onRoundStart() {

    }

    @Override
    public void onRoundEnd() {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onUndo() {

    }

    @Override
    public void onRedo() {

    }

    @Override
    public void showPainting(Painting painting, int firstValue, int secondValue) {

    }

    @Override
    public void onUserUndoRedo(UserUndoRedo drawing) {

    }

    @Override
    public void onUserShapeDrawing(UserShapeDrawing drawing) {

    }

    @Override
    public void onGameEventFlag(GameEventFlag flag) {

    }

    @Override
    public void onScoreUpdated(int score) {

    }

    @Override
    public void showRandomWords(RandomWords randomWords) {

    }

    @Override
    public void showRandomWordsHint(RandomWords randomWords) {

    }

    @Override
    public void onDrawingEnabledChanged(boolean enabled) {

    }

    @Override
    public void onTimeout() {

    }

    /**
     * Parameter names do not match GameListener, where the second is the seat and the third the
     * avatar; values arrive by position, so treat them by the interface's meaning.
     */
    @Override
    public void onUserJoined(String userId, int userJoined, String username) {

    }

    @Override
    public void onRightAnswer(RightAnswer answer) {

    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUserAliveChanged(UserAlive alive, boolean isAlive) {

    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void onTopicChanged(String topic) {

    }

    @Override
    public void onWordHint(String wordHint) {

    }

    /**
     * Likewise here: GameListener names these userId, seat, online and ready, so the boolean
     * called username is the online flag and status is the ready flag.
     */
    @Override
    public void onUserStateChanged(String userId, int userJoined, boolean username, boolean status) {

    }

    @Override
    public void onUsersOrderChanged(List<Integer> order) {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onGameTimeEvent(GameTimeEvent event) {

    }
}
