/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runEighthTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableH implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableH(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableH(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runEighthTask(this.activity);
    }
}
