/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runFifthTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableE implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableE(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableE(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runFifthTask(this.activity);
    }
}
