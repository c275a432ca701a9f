package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that keeps a MainActivity reference and passes it to MainActivity.runFifthTask whenever
 * run.
 */
public final class MainActivityRunnableE implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableE(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableE(mainActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MainActivity.runFifthTask(this.activity);
    }
}
