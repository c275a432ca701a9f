/*
 * Fans each PlayerCallback method out to several no-op hooks with different names, so a subclass
 * can override whichever name it uses and ignore the rest.
 */
package unnamed;

/**
 * Dialog listener whose callbacks do nothing until overridden. The dialogs report through
 * PlayerCallback: onPlay for the first (left, positive or only) button, onResume for the second
 * (right, negative) button, onStop for the close button and onPause when the dialog goes away.
 * Each of those hands on to the hooks below, named after what the callers do with them.
 */
public abstract class DialogCallback implements PlayerCallback {

    @Override
    public void onPlay() {
        // All eight hooks run on every first-button press, always in this order. A subclass that
        // overrides two of them, for example onConfirm and onRetry, gets both called, onConfirm
        // first.
        onConfirm(); onPositive(); onPositiveClick(); onFirstButtonClick(); onAccept(); onPos(); onRetry(); onActionClick();
    }

    @Override
    public void onResume() {
        // Five hooks run here in order, starting with onNegative.
        onNegative(); onNegativeClick(); onSecondButtonClick(); onDecline(); onNeg();
    }

    @Override
    public void onStop() {
        onCancel();
    }

    @Override
    public void onPause() {
        // Dismissal fires six hooks in order, and onNeutral is one of them. So here onNeutral runs
        // when the dialog goes away, not on a button press, and onChanged runs last.
        onDismiss(); onDismissed(); onDialogClosed(); onDialogDismissed(); onNeutral(); onChanged();
    }

    public void onConfirm() {}
    public void onPositive() {}
    public void onPositiveClick() {}
    public void onFirstButtonClick() {}
    public void onAccept() {}
    public void onPos() {}
    public void onRetry() {}
    public void onActionClick() {}

    public void onNegative() {}
    public void onNegativeClick() {}
    public void onSecondButtonClick() {}
    public void onDecline() {}
    public void onNeg() {}

    public void onCancel() {}

    public void onDismiss() {}
    public void onDismissed() {}
    public void onDialogClosed() {}
    public void onDialogDismissed() {}
    public void onNeutral() {}
    public void onChanged() {}
}
