package unnamed;

/**
 * Runnable that validates the entered code and logs in, run after the submit button animation
 * ends.
 */
final class LoginPhoneSubmitCodeTask implements Runnable {

    private final LoginPhoneFragment owner;

    private LoginPhoneSubmitCodeTask(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(LoginPhoneFragment owner) {
        return new LoginPhoneSubmitCodeTask(owner);
    }

    @Override
    public void run() {
        owner.submitCode();
    }

}
