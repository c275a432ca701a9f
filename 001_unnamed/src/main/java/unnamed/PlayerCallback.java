package unnamed;

/**
 * Callback for playback state changes: play, pause, resume and stop.
 */
public interface PlayerCallback {
    void onPlay();
    void onPause();
    void onResume();
    void onStop();
}
