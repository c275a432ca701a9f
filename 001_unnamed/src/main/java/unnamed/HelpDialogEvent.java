package unnamed;

/**
 * Asks the friend request page to show its help; only its type carries meaning.
 */
public class HelpDialogEvent {
}
