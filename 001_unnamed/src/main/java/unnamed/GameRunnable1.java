/*
 * Runnable that passes the captured GameActivity to the static dispatchUnlockHelp helper when run.
 * The call waits until whatever holds the task executes it.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameRunnable1 implements Runnable {
    private final GameActivity activity;

    private GameRunnable1(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static Runnable create(GameActivity gameActivity) {
        return new GameRunnable1(gameActivity);
    }

    @Override
    public void run() {
        GameActivity.dispatchUnlockHelp(this.activity);
    }
}
