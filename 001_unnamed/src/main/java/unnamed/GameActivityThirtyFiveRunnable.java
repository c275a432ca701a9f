package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
import ir.talbetro.boom.ui.activity.GameActivity$35;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that keeps a GameActivity reference and, when run, passes it to
 * GameActivity$35.runEndRoundOnFinish; the activity stays referenced until this is dropped.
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
    @LambdaForm$Hidden
    public void run() {
        GameActivity$35.runEndRoundOnFinish(this.activity);
    }
}
