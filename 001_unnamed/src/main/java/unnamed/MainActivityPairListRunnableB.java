/*
 * Runnable that captures a MainActivity, two strings and a List at creation and, when run,
 * forwards all four in the same order to the static MainActivity.runSecondPairListTask.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
import java.util.List;

public final class MainActivityPairListRunnableB implements Runnable {
    private final MainActivity activity;
    /**
     * Both strings share a type, so swapping them at the factory call compiles silently and
     * changes what the task receives.
     */
    private final String first;
    private final String second;
    private final List list;

    private MainActivityPairListRunnableB(MainActivity activity, String first, String second, List list) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.list = list;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, String first, String second, List list) {
        return new MainActivityPairListRunnableB(mainActivity, first, second, list);
    }

    @Override
    public void run() {
        MainActivity.runSecondPairListTask(this.activity, this.first, this.second, this.list);
    }
}
