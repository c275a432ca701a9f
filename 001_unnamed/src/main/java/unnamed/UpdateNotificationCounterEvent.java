package unnamed;

/**
 * Asks the friends tab to rebuild its rows with new counts; only its type carries meaning.
 */
public class UpdateNotificationCounterEvent {
}
