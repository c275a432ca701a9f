package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
import ir.talbetro.boom.ui.activity.GameCountdownListener;
/**
 * Runnable that keeps a GameActivity reference and, when run, passes it to
 * GameCountdownListener.runEndRoundOnFinish; the activity stays referenced until this is dropped.
 */
public final class GameActivityThirtyFiveRunnable implements Runnable {
    private final GameActivity activity;

    private GameActivityThirtyFiveRunnable(GameActivity activity) {
        this.activity = activity;
    }

    public static Runnable lambdaFactory$(GameActivity activity) {
        return new GameActivityThirtyFiveRunnable(activity);
    }

    @Override
    public void run() {
        GameCountdownListener.runEndRoundOnFinish(this.activity);
    }
}
