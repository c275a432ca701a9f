/*
 * Single-method callback that PromptDialog calls with the typed text when OK is tapped.
 */
package unnamed;

/**
 * Receives the text the user typed into a prompt dialog.
 */
public interface PromptCallback {
    void onAnswer(String answer);
}
