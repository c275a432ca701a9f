package unnamed;

/**
 * Posted when a dialog opens over the search box, so it drops its focus; only its type carries
 * meaning.
 */
public class DialogShownEvent {
}
