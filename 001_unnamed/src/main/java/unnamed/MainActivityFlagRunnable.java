/*
 * Runnable that captures a MainActivity together with a boolean, an int and a String at creation
 * and, when run, forwards all four unchanged to the static MainActivity.runFlagTask.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityFlagRunnable implements Runnable {
    private final MainActivity activity;
    private final boolean flag;
    private final int value;
    private final String text;

    private MainActivityFlagRunnable(MainActivity activity, boolean flag, int value, String text) {
        this.activity = activity;
        this.flag = flag;
        this.value = value;
        this.text = text;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, boolean flag, int value, String text) {
        return new MainActivityFlagRunnable(mainActivity, flag, value, text);
    }

    @Override
    public void run() {
        // The fields are final, so repeated runs pass identical arguments each time.
        MainActivity.runFlagTask(this.activity, this.flag, this.value, this.text);
    }
}
