/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runThirdTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableC implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableC(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableC(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runThirdTask(this.activity);
    }
}
