package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
import ir.talbetro.boom.ui.activity.GameActivity$35;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that holds a GameActivity, not a GameActivity$35, and passes it to
 * GameActivity$35.runEndRoundOnTick when run; the reference is fixed at creation.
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
    @LambdaForm$Hidden
    public void run() {
        GameActivity$35.runEndRoundOnTick(this.activity);
    }
}
