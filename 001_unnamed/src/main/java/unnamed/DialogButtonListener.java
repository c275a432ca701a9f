/*
 * Adapts the five GameStateCallback methods to finer hooks, so a subclass overrides only the hooks
 * it needs; onPause reaches no hook.
 */
package unnamed;

/**
 * Button listener for the dialogs that report through GameStateCallback: onStart for the main
 * button, onReady for the second button, onReset for the close button and onEnd when the dialog
 * goes away. Each hands on to the hooks below, which do nothing until overridden.
 */
public abstract class DialogButtonListener implements GameStateCallback {

    @Override
    public void onStart() {
        // One onStart fires three hooks in this fixed order: onButtonClick, then onPositive, then
        // onAction. A subclass that overrides several of them gets each one called.
        onButtonClick(); onPositive(); onAction();
    }

    @Override
    public void onReady() {
        onSecondaryClick(); onNegative();
    }

    @Override
    public void onReset() {
        onNeutral();
    }

    @Override
    public void onEnd() {
        onDismiss();
    }

    @Override
    public void onPause() {
    }

    public void onButtonClick() {}
    public void onAction() {}
    public void onPositive() {}
    public void onSecondaryClick() {}
    public void onNegative() {}
    public void onNeutral() {}
    public void onDismiss() {}
}
