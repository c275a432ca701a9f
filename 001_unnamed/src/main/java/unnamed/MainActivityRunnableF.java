/*
 * Runnable bound at construction to one MainActivity; each run passes that same activity to the
 * static MainActivity.runSixthTask and keeps no other state.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityRunnableF implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnableF(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityRunnableF(mainActivity);
    }

    @Override
    public void run() {
        MainActivity.runSixthTask(this.activity);
    }
}
