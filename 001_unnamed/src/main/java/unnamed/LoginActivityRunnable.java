package unnamed;

import ir.talbetro.boom.ui.activity.LoginActivity;
/**
 * Runnable that keeps a LoginActivity reference and passes it to LoginActivity.retrySmsWithCode
 * whenever run.
 */
public final class LoginActivityRunnable implements Runnable {
    private final LoginActivity activity;

    private LoginActivityRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(LoginActivity activity) {
        return new LoginActivityRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.retrySmsWithCode();
    }
}
