/*
 * Runnable that captures a MainActivity, two strings and two booleans at creation and, when run,
 * forwards all five in the same order to the static MainActivity.runFlaggedAltTask.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.MainActivity;
public final class MainActivityFlaggedAltRunnable implements Runnable {
    private final MainActivity activity;
    private final String first;
    private final String second;
    /**
     * The two strings share a type, as do these two booleans, so swapping either pair at the
     * factory call still compiles but changes what runFlaggedAltTask receives.
     */
    private final boolean firstFlag;
    private final boolean secondFlag;

    private MainActivityFlaggedAltRunnable(MainActivity activity, String first, String second, boolean firstFlag, boolean secondFlag) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, String first, String second, boolean firstFlag, boolean secondFlag) {
        return new MainActivityFlaggedAltRunnable(mainActivity, first, second, firstFlag, secondFlag);
    }

    @Override
    public void run() {
        MainActivity.runFlaggedAltTask(this.activity, this.first, this.second, this.firstFlag, this.secondFlag);
    }
}
