/*
 * Runnable that captures a MainActivity and three strings at creation and, when run, forwards all
 * four in the same order to the static MainActivity.runTripleStringTask.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityTripleStringRunnable implements Runnable {
    private final MainActivity activity;
    /**
     * All three strings share a type, so reordering them at the factory call compiles silently but
     * changes which value each parameter of the task receives.
     */
    private final String first;
    private final String second;
    private final String third;

    private MainActivityTripleStringRunnable(MainActivity activity, String first, String second, String third) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, String first, String second, String third) {
        return new MainActivityTripleStringRunnable(mainActivity, first, second, third);
    }

    @Override
    public void run() {
        MainActivity.runTripleStringTask(this.activity, this.first, this.second, this.third);
    }
}
