package unnamed;

/**
 * Posted when the chat screen takes the focus; only its type carries meaning.
 */
public class ChatFocusEvent {
}
