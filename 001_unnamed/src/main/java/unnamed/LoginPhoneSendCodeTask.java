package unnamed;

/**
 * Runnable that starts the automatic code-send flow and is run after the button animation ends.
 */
final class LoginPhoneSendCodeTask implements Runnable {

    private final LoginPhoneFragment owner;

    private LoginPhoneSendCodeTask(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(LoginPhoneFragment owner) {
        return new LoginPhoneSendCodeTask(owner);
    }

    @Override
    public void run() {
        owner.sendCodeAutomatic();
    }

}
