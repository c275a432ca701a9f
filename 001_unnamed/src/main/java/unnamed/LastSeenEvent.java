package unnamed;

/**
 * Posted when the last-seen item of a profile header is clicked; only its type carries meaning.
 */
public class LastSeenEvent {
}
