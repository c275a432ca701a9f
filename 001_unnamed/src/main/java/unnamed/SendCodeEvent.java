package unnamed;

/**
 * Posted after the validation code was sent to the phone; only its type carries meaning.
 */
public class SendCodeEvent {
}
