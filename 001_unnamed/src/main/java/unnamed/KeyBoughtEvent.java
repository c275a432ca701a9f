package unnamed;

/**
 * Posted after a store item or key was bought; only its type carries meaning.
 */
public class KeyBoughtEvent {
}
