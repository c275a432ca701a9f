/*
 * Click listener on the counter container that calls startCountdown with the clicked view.
 * startCountdown disables the container, so further taps do nothing until tickCountdown enables it
 * again at zero.
 */
package unnamed;

import android.view.View;

final class LoginPhoneCounterClickListener implements View.OnClickListener {

    private final LoginPhoneFragment owner;

    private LoginPhoneCounterClickListener(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginPhoneFragment owner) {
        return new LoginPhoneCounterClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.startCountdown(view);
    }

}
