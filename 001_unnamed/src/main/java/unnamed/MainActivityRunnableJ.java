/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runTenthTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableJ implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableJ(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableJ(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runTenthTask(this.activity);
    }
}
