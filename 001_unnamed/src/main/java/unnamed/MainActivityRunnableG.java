package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that keeps a MainActivity reference and passes it to MainActivity.runSeventhTask
 * whenever run.
 */
public final class MainActivityRunnableG implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableG(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableG(mainActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MainActivity.runSeventhTask(this.activity);
    }
}
