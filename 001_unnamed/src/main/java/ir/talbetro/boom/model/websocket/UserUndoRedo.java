/*
 * Wraps one undo or redo request. The enum's toString returns its lowercase value, so the wrapper
 * prints, for example, UserUndoRedo{UndoRedoType=undo}.
 */
package ir.talbetro.boom.model.websocket;

public class UserUndoRedo {

    /**
     * Public and non-final, so callers can change the type after construction.
     */
    public UndoRedoType undoRedoType ;

    public UserUndoRedo(UndoRedoType undoRedoType) {
        this.undoRedoType = undoRedoType;
    }

    @Override
    public String toString() {
        return "UserUndoRedo{" +
                "UndoRedoType=" + undoRedoType +
                '}';
    }

    public enum UndoRedoType {
        undo("undo"),
        redo("redo");

        public final String value;

        UndoRedoType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
