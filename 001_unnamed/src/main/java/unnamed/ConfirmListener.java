/*
 * Two-outcome listener told that something was either confirmed or cancelled.
 */
package unnamed;

public interface ConfirmListener {
    void onConfirm();

    void onCancelled();
}
