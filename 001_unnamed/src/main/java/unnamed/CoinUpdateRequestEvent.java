package unnamed;

/**
 * Asks the screen behind a coin dialog to fetch the coin count again; only its type carries
 * meaning.
 */
public class CoinUpdateRequestEvent {
}
