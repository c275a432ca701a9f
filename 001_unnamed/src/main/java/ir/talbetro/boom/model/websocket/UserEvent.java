/*
 * Envelope for one in-game event: an event type plus a body string. The body holds the payload as
 * JSON, or for gameEventFlag it holds the bare flag name. Constructors serialize any payload
 * object with Gson. Each typed getter first checks the event type, then parses the body back into
 * the matching class, and returns null for any other type. toJson builds the outgoing object from
 * eventType and body only.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class UserEvent implements Serializable {
    /**
     * Only the three-argument constructor sets id. Otherwise it stays 0, and toJson never writes
     * it.
     */
    public int id;
    public EventType eventType;
    public String body;

    /**
     * Gson turns eventBody into JSON text. A String passed in typed as Object comes out quoted,
     * unlike with the String overload below.
     */
    public UserEvent(EventType eventType, Object eventBody) {
        this.eventType = eventType;
        body = new Gson().toJson(eventBody);
    }

    public UserEvent(int id, EventType eventType, Object eventBody) {
        this.id = id;
        this.eventType = eventType;
        body = new Gson().toJson(eventBody);
    }

    /**
     * Stores eventBody unchanged. A flag name such as startGame stays exactly startGame, which is
     * the form getGameEventFlag needs for valueOf.
     */
    public UserEvent(EventType eventType, String eventBody) {
        this.eventType = eventType;
        this.body = eventBody;
    }

    /**
     * Writes eventType through toString, which returns its value string. So userGuessRight goes
     * out as guessRight, and eraseLine goes out as drawingLine.
     */
    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("eventType", eventType.toString());
        object.addProperty("body", body);
        return object;
    }

    public boolean isUserDrawingEvent() {
        return eventType == EventType.drawingLine;
    }

    public boolean isUserUndoRedoEvent() {
        return eventType == EventType.undoRedoEvent;
    }

    public boolean isStartGameEvent() {
        return eventType == EventType.startGame;
    }

    public boolean isGameEventFlagEvent() {
        return eventType == EventType.gameEventFlag;
    }

    public boolean isEndRoundEvent() {
        return eventType == EventType.endRound;
    }

    public boolean isEndGameEvent() {
        return eventType == EventType.cancelGame;
    }

    public boolean isUserAliveEvent() {
        return eventType == EventType.userAlive;
    }

    public boolean isUserShapeDrawing() {
        return eventType == EventType.drawingShape;
    }

    public boolean isChatMessage() {
        return eventType == EventType.chatMessage;
    }

    public boolean isInfintyEvent() {
        return eventType == EventType.infinity;
    }

    /**
     * Every typed getter builds a new Gson and parses body again on each call, so repeated calls
     * return distinct objects.
     */
    public UserAlive getUserAlive() {
        return isUserAliveEvent() ? new Gson().fromJson(body, UserAlive.class) : null;
    }

    public UserDrawing getUserDrawing() {
        return isUserDrawingEvent() ? new Gson().fromJson(body, UserDrawing.class) : null;
    }

    public UserUndoRedo getUserUndoRedo() {
        return isUserUndoRedoEvent() ? new Gson().fromJson(body, UserUndoRedo.class) : null;
    }

    public WsChat getChatMessage() {
        return isChatMessage() ? new Gson().fromJson(body, WsChat.class) : null;
    }

    public GameEventFlag getGameEventFlag() {
        // valueOf matches constant names exactly. A body that names no constant throws
        // IllegalArgumentException, and a null body throws NullPointerException.
        return isGameEventFlagEvent() ? GameEventFlag.valueOf(body) : null;
    }

    public EndRound getEndRoundEvent() {
        return isEndRoundEvent() ? new Gson().fromJson(body, EndRound.class) : null;
    }

    public UserShapeDrawing getUserShapeDrawing() {
        return isUserShapeDrawing() ? new Gson().fromJson(body, UserShapeDrawing.class) : null;
    }

    public CancelGame getEndGame() {
        return isEndGameEvent() ? new Gson().fromJson(body, CancelGame.class) : null;
    }


    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "UserEvent{" +
                "eventType=" + eventType +
                ", body='" + body + '\'' +
                '}';
    }

    /**
     * Most value strings equal their constant names. The exceptions are userGuessRight, whose
     * value is guessRight, and eraseLine, whose value is drawingLine, the same as drawingLine's.
     * Those two types therefore produce identical text through toString.
     */
    public enum EventType {
        startGame("startGame"),
        gameEventFlag("gameEventFlag"),
        sendRandomWords("sendRandomWords"),
        randomWordsCheck("randomWordsCheck"),
        endRound("endRound"),
        userGuessRight("guessRight"),
        drawingLine("drawingLine"),
        drawingShape("drawingShape"),
        undoRedoEvent("undoRedoEvent"),
        eraseLine("drawingLine"),
        cancelGame("cancelGame"),
        infinity("infinity"),
        userAlive("userAlive"),
        enemyGuessChar("enemyGuessChar"),
        clearAllEnemyGuessChar("clearAllEnemyGuessChar"),
        reportEnemyDrawing("reportEnemyDrawing"),
        gameTime("gameTime"),
        chatMessage("chatMessage"),
        stickerMessage("stickerMessage");

        public final String value;

        EventType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Holds a sender id and a message body, both set once in the constructor.
     */
    public static class UserMessage {
        public long senderId;
        public String body;

        public UserMessage(long senderId, String body) {
            this.body = body;
            this.senderId = senderId;
        }
    }


}
