/*
 * Stateless class whose only constructor takes no arguments and does nothing.
 */
package unnamed;

public class EmptyHolder {

    public EmptyHolder() {
    }
}
