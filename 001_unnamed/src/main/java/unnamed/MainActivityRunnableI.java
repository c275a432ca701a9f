/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runNinthTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableI implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableI(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableI(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runNinthTask(this.activity);
    }
}
