package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$26;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable bound to one GameActivity$26 instance; each run calls GameActivity$26.runGuessRefresh
 * with that same owner, never a different one.
 */
public final class GameActivityTwentySixRunnable implements Runnable {
    private final GameActivity$26 owner;

    private GameActivityTwentySixRunnable(GameActivity$26 owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity$26 owner) {
        return new GameActivityTwentySixRunnable(owner);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameActivity$26.runGuessRefresh(this.owner);
    }
}
