/*
 * Turns the two TextListener calls into three no-op hooks, so a subclass overrides only the hooks
 * it uses.
 */
package unnamed;

/**
 * Listener for the report dialog: the picked or typed report type comes through onTextChanged and
 * every dismissal through onSubmit. Each hands on to the hooks below, which do nothing until
 * overridden.
 */
public abstract class ReportTypeCallback implements TextListener {

    @Override
    public void onTextChanged(String text) {
        // Both hooks get the same string, onItemSelected first.
        onItemSelected(text); onTypeSelected(text);
    }

    @Override
    public void onSubmit() {
        onCancel();
    }

    public void onItemSelected(String type) {}
    public void onTypeSelected(String type) {}
    public void onCancel() {}
}
