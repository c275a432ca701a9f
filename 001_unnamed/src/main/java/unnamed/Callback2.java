/*
 * Single-method callback with no arguments, signalling that some work has completed.
 */
package unnamed;

public interface Callback2 {
    void onComplete();
}
