package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
import ir.talbetro.boom.ui.activity.GameActivity$35;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that holds a GameActivity, not a GameActivity$35, and passes it to
 * GameActivity$35.runEndRoundOnTimeout when run; the reference is fixed at creation.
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
    @LambdaForm$Hidden
    public void run() {
        GameActivity$35.runEndRoundOnTimeout(this.activity);
    }
}
