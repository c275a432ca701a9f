package unnamed;

import android.view.View;

/**
 * Click listener for the send button during the code step, set when the screen moves to that step.
 */
final class LoginPhoneSubmitCodeClickListener implements View.OnClickListener {

    private final LoginPhoneFragment owner;

    private LoginPhoneSubmitCodeClickListener(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginPhoneFragment owner) {
        return new LoginPhoneSubmitCodeClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onSubmitClicked(view);
    }

}
