/*
 * Listener notified with one of three ContentType values when content is selected.
 */
package unnamed;

public interface ContentListener {

    void onContentSelected(ContentType type);

    public enum ContentType {
        DRAW,
        TOPIC,
        PAINTING
    }
}
