package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that keeps a MainActivity reference and passes it to MainActivity.runEighthTask
 * whenever run.
 */
public final class MainActivityRunnableH implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableH(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableH(mainActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MainActivity.runEighthTask(this.activity);
    }
}
