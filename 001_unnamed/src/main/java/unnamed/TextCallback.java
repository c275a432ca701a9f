package unnamed;

/**
 * Callback that receives a single text value.
 */
public interface TextCallback {
    void onText(String text);
}
