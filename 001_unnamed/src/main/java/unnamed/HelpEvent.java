package unnamed;

/**
 * Asks the about page to show its help; only its type carries meaning.
 */
public class HelpEvent {
}
