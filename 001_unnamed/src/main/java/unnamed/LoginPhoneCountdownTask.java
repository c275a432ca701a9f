/*
 * Runnable that tickCountdown posts with a 1000 ms delay. Each run calls tickCountdown again,
 * which moves the countdown forward by one second and reposts this task until it reaches zero.
 */
package unnamed;

final class LoginPhoneCountdownTask implements Runnable {

    private final LoginPhoneFragment owner;

    private LoginPhoneCountdownTask(LoginPhoneFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(LoginPhoneFragment owner) {
        return new LoginPhoneCountdownTask(owner);
    }

    @Override
    public void run() {
        owner.tickCountdown();
    }

}
