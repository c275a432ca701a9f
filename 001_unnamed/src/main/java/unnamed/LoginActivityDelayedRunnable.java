/*
 * Runnable that captures a LoginActivity$14 owner, two strings and a flag when built, then on each
 * run passes all four in that order to LoginActivity$14.callRetryOrFail.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.LoginActivity$14;

public final class LoginActivityDelayedRunnable implements Runnable {
    private final LoginActivity$14 owner;
    private final String first;
    private final String second;
    private final boolean flag;

    private LoginActivityDelayedRunnable(LoginActivity$14 owner, String first, String second, boolean flag) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    public static Runnable lambdaFactory$(LoginActivity$14 owner, String first, String second, boolean flag) {
        return new LoginActivityDelayedRunnable(owner, first, second, flag);
    }

    /**
     * All fields are final, so every run sends exactly the values given to the factory, however
     * late or often it runs.
     */
    @Override
    public void run() {
        LoginActivity$14.callRetryOrFail(this.owner, this.first, this.second, this.flag);
    }
}
