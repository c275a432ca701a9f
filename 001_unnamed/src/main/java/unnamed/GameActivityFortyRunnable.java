package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity$40;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable bound to one GameActivity$40 instance; each run calls GameActivity$40.runOpponentLost
 * with that owner, fixed at construction.
 */
public final class GameActivityFortyRunnable implements Runnable {
    private final GameActivity$40 owner;

    private GameActivityFortyRunnable(GameActivity$40 owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity$40 owner) {
        return new GameActivityFortyRunnable(owner);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameActivity$40.runOpponentLost(this.owner);
    }
}
