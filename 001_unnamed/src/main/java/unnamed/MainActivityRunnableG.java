/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runSeventhTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableG implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableG(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableG(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runSeventhTask(this.activity);
    }
}
