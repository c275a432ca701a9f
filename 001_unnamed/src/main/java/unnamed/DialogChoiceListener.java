/*
 * Maps four MenuCallback methods one to one onto hooks and leaves onBack empty, so a back press
 * reaches no subclass hook.
 */
package unnamed;

/**
 * Choice listener for the three-button dialog, which reports through MenuCallback: onOpen for the
 * top button, onClose for the middle one, onSelect for the bottom one and onReset when the dialog
 * goes away. Each hands on to the hooks below, which do nothing until overridden.
 */
public abstract class DialogChoiceListener implements MenuCallback {

    @Override
    public void onOpen() {
        onPositive();
    }

    @Override
    public void onClose() {
        onNegative();
    }

    @Override
    public void onSelect() {
        onNeutral();
    }

    @Override
    public void onBack() {
    }

    /**
     * Because of how the names line up, MenuCallback's onReset marks the end of the dialog and
     * reaches onDismiss, not a reset hook.
     */
    @Override
    public void onReset() {
        onDismiss();
    }

    public void onPositive() {}
    public void onNegative() {}
    public void onNeutral() {}
    public void onDismiss() {}
}
