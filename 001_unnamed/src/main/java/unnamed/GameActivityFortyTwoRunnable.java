package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$42;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable bound to one GameActivity$42 instance; each run calls GameActivity$42.runResumeGame
 * with that owner, fixed at construction.
 */
public final class GameActivityFortyTwoRunnable implements Runnable {
    private final GameActivity$42 owner;

    private GameActivityFortyTwoRunnable(GameActivity$42 owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity$42 owner) {
        return new GameActivityFortyTwoRunnable(owner);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameActivity$42.runResumeGame(this.owner);
    }
}
