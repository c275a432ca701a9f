/*
 * Interface with no methods; it only groups the ToggleListener that ToggleSource calls.
 */
package unnamed;

/**
 * Full-screen video toggles of a ToggleSource chrome client.
 */
public interface ToggleWatcher {

    /**
     * Told true when a video goes full screen and false when it leaves it.
     */
    interface ToggleListener {
        void onToggle(boolean state);
    }
}
