package unnamed;

import ir.talbetro.boom.ui.activity.LoginActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that keeps a LoginActivity reference and passes it to LoginActivity.runPendingTask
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
    @LambdaForm$Hidden
    public void run() {
        LoginActivity.runPendingTask(this.activity);
    }
}
