package unnamed;

/**
 * Asks the bottom bar to refresh its notification badge; only its type carries meaning.
 */
public class NotificationCounterEvent {
}
