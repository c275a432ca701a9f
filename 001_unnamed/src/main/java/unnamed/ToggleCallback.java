/*
 * Callback interface signalling that something was shown or hidden.
 */
package unnamed;

public interface ToggleCallback {
    void onShow();
    void onHide();
}
