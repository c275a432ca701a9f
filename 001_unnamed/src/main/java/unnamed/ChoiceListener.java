/*
 * Two-outcome listener: one method for accepting a choice, one for declining it.
 */
package unnamed;

public interface ChoiceListener {
    void onAccept();

    void onDecline();
}
