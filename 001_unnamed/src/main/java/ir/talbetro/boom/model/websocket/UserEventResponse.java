/*
 * Parses an incoming raw JSON string into a UserEvent, then answers type checks and typed payload
 * reads on it. Beyond the types UserEvent covers, it also checks guessRight, random words,
 * sticker, enemy character guess, report and game time types. Each getter tests the event type
 * first. On a match it parses the body with Gson into the payload class; otherwise it returns
 * null.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.Gson;

import ir.talbetro.boom.model.rest.RandomWords;

public class UserEventResponse {
    public UserEvent userEvent;

    public UserEventResponse(String rawUserEvent) {
        // Gson fills id, eventType and body from the JSON without running any UserEvent
        // constructor. A null or empty input yields a null userEvent, after which every method
        // throws NullPointerException. Because Gson maps enums by constant name, the type text
        // must be userGuessRight, not guessRight, for isGuessRightEvent to return true.
        userEvent = new Gson().fromJson(rawUserEvent, UserEvent.class);
    }

    public boolean isUserDrawingEvent() {
        // Each check is an identity test on the enum. A type string that names no constant leaves
        // eventType null, and all checks then return false.
        return userEvent.eventType == UserEvent.EventType.drawingLine;
    }

    public boolean isUserUndoRedoEvent() {
        return userEvent.eventType == UserEvent.EventType.undoRedoEvent;
    }

    public boolean isStartGameEvent() {
        return userEvent.eventType == UserEvent.EventType.startGame;
    }

    public boolean isGameEventFlagEvent() {
        return userEvent.eventType == UserEvent.EventType.gameEventFlag;
    }

    public boolean isEndRoundEvent() {
        return userEvent.eventType == UserEvent.EventType.endRound;
    }

    public boolean isRandomWordsCheck() {
        return userEvent.eventType == UserEvent.EventType.randomWordsCheck;
    }

    public boolean isSendRandomWords() {
        return userEvent.eventType == UserEvent.EventType.sendRandomWords;
    }

    public boolean isEndGameEvent() {
        return userEvent.eventType == UserEvent.EventType.cancelGame;
    }

    public boolean isGuessRightEvent() {
        return userEvent.eventType == UserEvent.EventType.userGuessRight;
    }

    public boolean isUserAliveEvent() {
        return userEvent.eventType == UserEvent.EventType.userAlive;
    }

    public boolean isUserShapeDrawing() {
        return userEvent.eventType == UserEvent.EventType.drawingShape;
    }

    public boolean isChatMessage() {
        return userEvent.eventType == UserEvent.EventType.chatMessage;
    }

    public boolean isStickerMessage() {
        return userEvent.eventType == UserEvent.EventType.stickerMessage;
    }

    public boolean isEnemyGuesschar() {
        return userEvent.eventType == UserEvent.EventType.enemyGuessChar;
    }

    public boolean isClearAllEnemyGuesschar() {
        return userEvent.eventType == UserEvent.EventType.clearAllEnemyGuessChar;
    }

    public boolean isEnemyReportMyDrawing() {
        return userEvent.eventType == UserEvent.EventType.reportEnemyDrawing;
    }

    public boolean isGameTimeEvent() {
        return userEvent.eventType == UserEvent.EventType.gameTime;
    }

    public boolean isInfintyEvent() {
        return userEvent.eventType == UserEvent.EventType.infinity;
    }

    public UserAlive getUserAlive() {
        return isUserAliveEvent() ? new Gson().fromJson(userEvent.body, UserAlive.class) : null;
    }

    public UserDrawing getUserDrawing() {
        // The body carries encodeUserDrawing as a JSON array of numbers, which Gson reads back
        // into the byte array. The painting itself is decoded only when getDecodedUserPainting is
        // called.
        return isUserDrawingEvent() ? new Gson().fromJson(userEvent.body, UserDrawing.class) : null;
    }

    public UserUndoRedo getUserUndoRedo() {
        return isUserUndoRedoEvent() ? new Gson().fromJson(userEvent.body, UserUndoRedo.class) : null;
    }

    public WsChat getChatMessage() {
        return isChatMessage() ? new Gson().fromJson(userEvent.body, WsChat.class) : null;
    }

    public GameEventFlag getGameEventFlag() {
        // The body must be the bare flag name, for example startGame. valueOf rejects quoted or
        // unknown text with IllegalArgumentException.
        return isGameEventFlagEvent() ? GameEventFlag.valueOf(userEvent.body) : null;
    }

    public EndRound getEndRoundEvent() {
        return isEndRoundEvent() ? new Gson().fromJson(userEvent.body, EndRound.class) : null;
    }

    public RightAnswer getGuessRightEvent() {
        return isGuessRightEvent() ? new Gson().fromJson(userEvent.body, RightAnswer.class) : null;
    }

    public RandomWords getRandomWords() {
        // Both random words types share the payload class RandomWords, so either check leads to
        // the same parse.
        return (isRandomWordsCheck() || isSendRandomWords()) ? new Gson().fromJson(userEvent.body, RandomWords.class) : null;
    }

    public UserShapeDrawing getUserShapeDrawing() {
        return isUserShapeDrawing() ? new Gson().fromJson(userEvent.body, UserShapeDrawing.class) : null;
    }

    public CancelGame getEndGame() {
        return isEndGameEvent() ? new Gson().fromJson(userEvent.body, CancelGame.class) : null;
    }

    public GameTimeEvent getGameTime() {
        // Gson builds GameTimeEvent without calling its constructor and matches body keys to field
        // names. The ConstructorProperties annotation plays no part in this parse.
        return isGameTimeEvent() ? new Gson().fromJson(userEvent.body, GameTimeEvent.class) : null;
    }

}
