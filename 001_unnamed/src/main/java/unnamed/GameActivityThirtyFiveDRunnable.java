package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
import ir.talbetro.boom.ui.activity.GameCountdownListener;
/**
 * Runnable that holds a GameActivity, not a GameCountdownListener, and passes it to
 * GameCountdownListener.runEndRoundOnTimeout when run; the reference is fixed at creation.
 */
public final class GameActivityThirtyFiveDRunnable implements Runnable {
    private final GameActivity activity;

    private GameActivityThirtyFiveDRunnable(GameActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(GameActivity activity) {
        return new GameActivityThirtyFiveDRunnable(activity);
    }

    @Override
    public void run() {
        GameCountdownListener.runEndRoundOnTimeout(this.activity);
    }
}
