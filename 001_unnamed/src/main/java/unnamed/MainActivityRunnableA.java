/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runFirstTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableA implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableA(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableA(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runFirstTask(this.activity);
    }
}
