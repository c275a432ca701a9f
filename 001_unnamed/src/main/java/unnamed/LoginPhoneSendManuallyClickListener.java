package unnamed;

import android.view.View;

/**
 * Click listener for the manual send button, which stays visible only during the phone step and is
 * hidden afterward.
 */
final class LoginPhoneSendManuallyClickListener implements View.OnClickListener {

    private final LoginPhoneFragment owner;

    private LoginPhoneSendManuallyClickListener(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginPhoneFragment owner) {
        return new LoginPhoneSendManuallyClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onSendManuallyClicked(view);
    }

}
