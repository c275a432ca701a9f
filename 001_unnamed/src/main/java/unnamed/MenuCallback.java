/*
 * Callback interface for menu open, close, select, back and reset events.
 */
package unnamed;

public interface MenuCallback {
    void onOpen();

    void onClose();

    void onSelect();

    void onBack();

    void onReset();
}
