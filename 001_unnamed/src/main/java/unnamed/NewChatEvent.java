package unnamed;

/**
 * Posted when a chat message arrived; only its type carries meaning.
 */
public class NewChatEvent {
}
