/*
 * Callback interface for game lifecycle events: ready, start, end, pause and reset.
 */
package unnamed;

public interface GameStateCallback {
    void onReady();
    void onStart();
    void onEnd();
    void onPause();
    void onReset();
}
