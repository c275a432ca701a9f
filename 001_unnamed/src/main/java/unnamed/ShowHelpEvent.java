package unnamed;

/**
 * Asks the friend list pages to show their help; only its type carries meaning.
 */
public class ShowHelpEvent {
}
