/*
 * Listener receiving a selected index with its text, or a cancel.
 */
package unnamed;

public interface PaintingSelectListener {
    void onSelect(int index, String text);

    void onCancel();
}
