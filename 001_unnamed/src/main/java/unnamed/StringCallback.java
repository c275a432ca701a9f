/*
 * Single-method callback that delivers one String value to its implementer.
 */
package unnamed;

public interface StringCallback {
    void onValue(String value);
}
