package unnamed;

/**
 * Posted when a screen shows a dialog it kept while paused; only its type carries meaning.
 */
public class DialogRestoredEvent {
}
