package unnamed;

import android.view.View;

/**
 * Runnable that hides the keyboard for the given view, posted with a 300 ms delay after the done
 * action.
 */
final class LoginPhoneHideKeyboardTask implements Runnable {

    private final LoginPhoneFragment owner;
    private final View view;

    private LoginPhoneHideKeyboardTask(LoginPhoneFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(LoginPhoneFragment owner, View view) {
        return new LoginPhoneHideKeyboardTask(owner, view);
    }

    @Override
    public void run() {
        owner.hideKeyboard(view);
    }

}
