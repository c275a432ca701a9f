/*
 * Editor action listener on the phone field that returns whatever
 * LoginPhoneFragment.onEditorAction returns, so the fragment decides whether the action is
 * consumed. That method handles only IME_ACTION_DONE.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginPhoneEditorActionListener implements TextView.OnEditorActionListener {

    private final LoginPhoneFragment owner;

    private LoginPhoneEditorActionListener(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static TextView.OnEditorActionListener create(LoginPhoneFragment owner) {
        return new LoginPhoneEditorActionListener(owner);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return owner.onEditorAction(textView, actionId, keyEvent);
    }

}
