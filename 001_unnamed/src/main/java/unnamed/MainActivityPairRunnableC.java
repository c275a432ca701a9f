/*
 * Runnable that captures a MainActivity and two strings at creation and, when run, forwards all
 * three unchanged to the static MainActivity.runThirdPairTask.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityPairRunnableC implements Runnable {
    private final MainActivity activity;
    /**
     * Both strings share a type, so swapping them at the factory call compiles silently.
     */
    private final String first;
    private final String second;

    private MainActivityPairRunnableC(MainActivity activity, String first, String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, String first, String second) {
        return new MainActivityPairRunnableC(mainActivity, first, second);
    }

    @Override
    public void run() {
        MainActivity.runThirdPairTask(this.activity, this.first, this.second);
    }
}
