package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
/**
 * Runnable that holds one GameActivity and hands it to GameActivity.dispatchResetGameView when run; the
 * activity stays reachable while this object is queued.
 */
public final class GameActivityTenRunnable implements Runnable {
    private final GameActivity activity;

    private GameActivityTenRunnable(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Every call builds a new instance, so two posts of the result are two distinct runnables.
     */
    public static Runnable lambdaFactory$(GameActivity activity) {
        return new GameActivityTenRunnable(activity);
    }

    @Override
    public void run() {
        GameActivity.dispatchResetGameView(this.activity);
    }
}
