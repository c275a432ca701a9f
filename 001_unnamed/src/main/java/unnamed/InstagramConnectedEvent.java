package unnamed;

/**
 * Posted after the Instagram account was connected; only its type carries meaning.
 */
public class InstagramConnectedEvent {
}
