package unnamed;

/**
 * Asks the settings page to refresh its notification count; only its type carries meaning.
 */
public class NotificationCountUpdateEvent {
}
