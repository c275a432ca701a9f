/*
 * Single-method callback that delivers one query string to its implementer.
 */
package unnamed;

public interface QueryListener {
    void onQuery(String query);
}
