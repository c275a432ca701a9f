package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that keeps a MainActivity reference and passes it to MainActivity.runNinthTask whenever
 * run.
 */
public final class MainActivityRunnableI implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableI(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableI(mainActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MainActivity.runNinthTask(this.activity);
    }
}
