package unnamed;

/**
 * Callback for posting a notification with id, text and title, or clearing it.
 */
public interface NotifyCallback {
    void onNotify(int i, String text, String title);
    void onClear();
}
