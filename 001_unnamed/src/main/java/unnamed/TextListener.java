/*
 * Listener told of each text change and, separately, of submission.
 */
package unnamed;

public interface TextListener {
    void onTextChanged(String text);

    void onSubmit();
}
