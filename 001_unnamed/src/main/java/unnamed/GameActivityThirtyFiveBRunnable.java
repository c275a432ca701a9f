package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$35;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable bound to one GameActivity$35 instance; run forwards it to
 * GameActivity$35.runShowResultScreen, and the owner cannot change after construction.
 */
public final class GameActivityThirtyFiveBRunnable implements Runnable {
    private final GameActivity$35 owner;

    private GameActivityThirtyFiveBRunnable(GameActivity$35 owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity$35 owner) {
        return new GameActivityThirtyFiveBRunnable(owner);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameActivity$35.runShowResultScreen(this.owner);
    }
}
