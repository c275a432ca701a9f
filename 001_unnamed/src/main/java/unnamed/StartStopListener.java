/*
 * Paired callbacks for a start notification and a stop notification.
 */
package unnamed;

public interface StartStopListener {
    void onStart();

    void onStop();
}
