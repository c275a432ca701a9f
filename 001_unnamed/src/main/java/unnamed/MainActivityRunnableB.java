package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that keeps a MainActivity reference and passes it to MainActivity.runSecondTask
 * whenever run.
 */
public final class MainActivityRunnableB implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableB(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableB(mainActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MainActivity.runSecondTask(this.activity);
    }
}
