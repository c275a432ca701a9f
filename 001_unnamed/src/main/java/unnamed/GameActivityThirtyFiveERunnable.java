package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
import ir.talbetro.boom.ui.activity.GameCountdownListener;
/**
 * Runnable that holds a GameActivity, not a GameCountdownListener, and passes it to
 * GameCountdownListener.runEndRoundOnTick when run; the reference is fixed at creation.
 */
public final class GameActivityThirtyFiveERunnable implements Runnable {
    private final GameActivity activity;

    private GameActivityThirtyFiveERunnable(GameActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(GameActivity activity) {
        return new GameActivityThirtyFiveERunnable(activity);
    }

    @Override
    public void run() {
        GameCountdownListener.runEndRoundOnTick(this.activity);
    }
}
