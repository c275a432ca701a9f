/*
 * Single-method callback with no arguments, invoked to signal readiness.
 */
package unnamed;

public interface ReadyListener {
    void onReady();
}
