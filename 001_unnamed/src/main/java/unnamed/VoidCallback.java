/*
 * Single-method callback with no arguments, signalling completion of some work.
 */
package unnamed;

public interface VoidCallback {
    void onDone();
}
