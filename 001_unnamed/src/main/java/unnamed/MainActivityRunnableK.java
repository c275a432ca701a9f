/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runEleventhTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableK implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableK(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableK(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runEleventhTask(this.activity);
    }
}
