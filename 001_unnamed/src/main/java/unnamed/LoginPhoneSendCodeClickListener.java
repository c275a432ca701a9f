package unnamed;

import android.view.View;

/**
 * Click listener for the phone step's send button; it is replaced when the screen switches to the
 * code step.
 */
final class LoginPhoneSendCodeClickListener implements View.OnClickListener {

    private final LoginPhoneFragment owner;

    private LoginPhoneSendCodeClickListener(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginPhoneFragment owner) {
        return new LoginPhoneSendCodeClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onSendCodeClicked(view);
    }

}
