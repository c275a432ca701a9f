package unnamed;

/**
 * Runnable that starts the manual code-send flow and is run after the button animation ends.
 */
final class LoginPhoneSendManuallyTask implements Runnable {

    private final LoginPhoneFragment owner;

    private LoginPhoneSendManuallyTask(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(LoginPhoneFragment owner) {
        return new LoginPhoneSendManuallyTask(owner);
    }

    @Override
    public void run() {
        owner.sendCodeManually();
    }

}
