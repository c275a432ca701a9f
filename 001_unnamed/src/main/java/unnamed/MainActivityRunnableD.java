/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runFourthTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableD implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableD(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableD(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runFourthTask(this.activity);
    }
}
