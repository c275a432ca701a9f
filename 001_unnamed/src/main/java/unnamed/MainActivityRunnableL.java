/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runTwelfthTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableL implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableL(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableL(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runTwelfthTask(this.activity);
    }
}
