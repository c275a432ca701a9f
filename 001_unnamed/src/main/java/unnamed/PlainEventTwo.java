/*
 * Stateless class with no members; only its type carries meaning.
 */
package unnamed;

public class PlainEventTwo {
}
