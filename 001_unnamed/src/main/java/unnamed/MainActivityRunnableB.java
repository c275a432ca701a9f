/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runSecondTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableB implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableB(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableB(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runSecondTask(this.activity);
    }
}
